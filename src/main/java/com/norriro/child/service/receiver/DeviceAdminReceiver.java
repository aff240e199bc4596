package com.norriro.child.service.receiver;

import android.content.Context;
import android.content.Intent;

import com.norriro.R;
import com.norriro.child.service.Admin;

import org.greenrobot.eventbus.EventBus;

/**
 * Device-admin component that protects the app from being uninstalled on the child device.
 */
public class DeviceAdminReceiver extends android.app.admin.DeviceAdminReceiver {

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        return context.getString(R.string.device_admin_disable_warning);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        EventBus.getDefault().postSticky(new Admin.ProtectionScreenEvent(true));
    }
}
