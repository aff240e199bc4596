package com.norriro.PermissionHelper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.child.ui.activity.PermissionFlow;

import java.util.ArrayList;

/**
 * Child-side permission screen: shows the next permission the device still lacks and, on the
 * button, lets PermissionFlow open its settings page. Results go back to the flow, which moves on
 * to the next permission and finally to the home screen.
 */
public class PermissionAccessActivity extends AppCompatActivity {
    private PermissionFlow permissionFlow;
    private TextView titleView, descriptionView;
    private ImageView iconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_access);
        permissionFlow = new PermissionFlow(this);
        titleView = findViewById(R.id.tvPermissionTitle);
        descriptionView = findViewById(R.id.tvPermissionDescription);
        iconView = findViewById(R.id.ivPermissionIcon);
        findViewById(R.id.btnGrantPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionFlow.requestNextPermission();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A separate flow for each check, since collectMissingPermissions never clears its lists.
        PermissionFlow check = new PermissionFlow(this);
        ArrayList<String> titles = check.collectMissingPermissions();
        if (!titles.isEmpty()) {
            titleView.setText(titles.get(0));
            descriptionView.setText(check.descriptions.get(0));
            iconView.setImageResource(check.iconResIds.get(0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionFlow.handlePermissionResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 600 is LocationHelper's location request; once granted the flow checks GPS and goes home.
        if (requestCode == 600) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    permissionFlow.navigateAfterPermissions();
                    return;
                }
            }
        }
    }
}
