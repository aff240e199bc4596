package com.norriro.Common.UI.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.R;
import com.norriro.child.service.Admin;
import com.norriro.utility.prefs.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Shown when a monitoring permission was revoked on the child device. It stays until the
 * permissions are granted again; while it shows, leaving the app brings it back
 * (AppLifecycleListener), except after the button sent the user to grant them.
 */
public class UninstallProctectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_proctection);
        findViewById(R.id.btnRestoreProtection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsHelper.putBoolean("REQUEST_ADMIN_PERMISSION_FOR_UNINSTALL_PROTECTION", true);
                startActivity(new Intent(UninstallProctectionActivity.this, PermissionAccessActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumed here, so home screens subscribing later do not open this screen again.
        EventBus.getDefault().removeStickyEvent(Admin.ProtectionScreenEvent.class);
        PrefsHelper.putBoolean("SHOWING_UNINSTALL_PROCTECTION_SCREEN", true);
        PrefsHelper.putBoolean("REQUEST_ADMIN_PERMISSION_FOR_UNINSTALL_PROTECTION", false);
    }

    @Override
    public void onBackPressed() {
        // Back does not dismiss the notice.
    }
}
