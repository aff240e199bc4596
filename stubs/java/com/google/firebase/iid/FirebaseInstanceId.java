// Stand-in for com.google.firebase.iid.FirebaseInstanceId: answers this install's token from stub.fcm.PushDelivery.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import stub.fcm.PushDelivery;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(PushDelivery.token(FirebaseApp.getInstance().getApplicationContext())));
    }
}
