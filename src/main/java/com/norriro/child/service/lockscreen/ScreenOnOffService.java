/*
 * IntentService named after its class; each delivered intent goes to onHandleIntent on the worker
 * thread, and the service stops itself once its queue is empty.
 */
package com.norriro.child.service.lockscreen;

import android.app.IntentService;
import android.content.Intent;

public class ScreenOnOffService extends IntentService {

    private static final String TAG = ScreenOnOffService.class.getSimpleName();

    public ScreenOnOffService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
