/*
 * Adds to BaseResponce a pushNotificationStatus object, read from the JSON key of the same name,
 * whose type is shared with the UpdateChildDetailResponse package so both responses parse it the
 * same way.
 */
package com.norriro.rest.service.responce.PushNotification;

import com.google.gson.annotations.SerializedName;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.rest.service.responce.UpdateChildDetailResponse.PushNotificationStatus;

public class PushNotificationResponce extends BaseResponce {
    @SerializedName("pushNotificationStatus")
    private PushNotificationStatus pushNotificationStatus;

    public PushNotificationStatus getPushNotificationStatus() {
        return pushNotificationStatus;
    }

    public void setPushNotificationStatus(PushNotificationStatus pushNotificationStatus) {
        this.pushNotificationStatus = pushNotificationStatus;
    }
}
