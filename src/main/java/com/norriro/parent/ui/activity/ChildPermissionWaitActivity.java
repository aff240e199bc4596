/*
 * Waits after pairing for the child's device to grant its permissions, showing the name from the
 * "childName" extra. Either the skip button or a local "KEY_CHILD_PERMISSION_ADDED" broadcast
 * opens KidPairingSuccessActivity with that same name. The receiver is registered in onStart and
 * removed in onDestroy.
 */
package com.norriro.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norriro.Base.BaseActivity;
import com.norriro.R;

public class ChildPermissionWaitActivity extends BaseActivity {
    /**
     * Stays "" when no "childName" extra arrives. The header text then keeps its layout default,
     * and the success screen still gets a string.
     */
    String childName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_permission_wait);

        TextView headerText = findViewById(R.id.tv_header_2);
        TextView kidUsingText = findViewById(R.id.tvKidUsing);
        TextView skipButton = findViewById(R.id.tv_skip);
        if (getIntent().hasExtra("childName")) {
            childName = getIntent().getStringExtra("childName");
            headerText.setText(String.format("%s  is paired successfully!", childName));
            kidUsingText.setText(String.format("Waiting to grant all required permissions on %s's device ....", childName));
        }

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChildPermissionWaitActivity.this, KidPairingSuccessActivity.class);
                intent.putExtra("childName", childName);
                startActivity(intent);
            }
        });


    }

    /**
     * Reacts only to the permission-granted action. Because it stays registered from onStart until
     * onDestroy, a broadcast arriving while the screen is stopped still opens the success screen.
     */
    private BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("KEY_CHILD_PERMISSION_ADDED")) {
                Intent intentKidName = new Intent(ChildPermissionWaitActivity.this, KidPairingSuccessActivity.class);
                intentKidName.putExtra("childName", childName);
                startActivity(intentKidName);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(ChildPermissionWaitActivity.this).unregisterReceiver(permissionReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("KEY_CHILD_PERMISSION_ADDED");
        // Removing the receiver before adding it keeps each stop and start cycle from registering
        // it twice. The local broadcast manager ignores removal of a receiver that was never
        // registered.
        LocalBroadcastManager.getInstance(ChildPermissionWaitActivity.this).unregisterReceiver(permissionReceiver);
        LocalBroadcastManager.getInstance(ChildPermissionWaitActivity.this).registerReceiver(permissionReceiver, intentFilter);

    }
}
