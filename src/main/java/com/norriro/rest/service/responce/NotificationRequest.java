/*
 * Carries five notification preference switches (LED, marketing email, marketing push, sound and
 * vibration) as independent flags.
 */
package com.norriro.rest.service.responce;

public class NotificationRequest {

    /**
     * Boxed Booleans, so each flag can be null (not sent) as well as true or false; unboxing a
     * null into a boolean throws NullPointerException.
     */
    Boolean led;
    Boolean mktEmailNotification;
    Boolean mktPushNotification;
    Boolean soundNotification;
    Boolean vibrate;

    public Boolean getLed() {
        return led;
    }

    public Boolean getMktEmailNotification() {
        return mktEmailNotification;
    }

    public Boolean getMktPushNotification() {
        return mktPushNotification;
    }

    public Boolean getSoundNotification() {
        return soundNotification;
    }

    public Boolean getVibrate() {
        return vibrate;
    }

    public void setLed(Boolean led) {
        this.led = led;
    }

    public void setMktEmailNotification(Boolean mktEmailNotification) {
        this.mktEmailNotification = mktEmailNotification;
    }

    public void setMktPushNotification(Boolean mktPushNotification) {
        this.mktPushNotification = mktPushNotification;
    }

    public void setSoundNotification(Boolean soundNotification) {
        this.soundNotification = soundNotification;
    }

    public void setVibrate(Boolean vibrate) {
        this.vibrate = vibrate;
    }
}
