// Stand-in for com.google.firebase.messaging.FirebaseMessaging: this install's token (stub.fcm.PushDelivery); topic subscriptions complete and change nothing.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import stub.fcm.PushDelivery;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(PushDelivery.token(FirebaseApp.getInstance().getApplicationContext()));
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}
