package com.norriro.child.PermissionTutorial;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.child.ui.activity.PermissionFlow;

/**
 * Shows how to turn on the permission named by the "permissionName" extra (ADMIN_PERMISSION,
 * ACCESSIBILITY_PERMISSION, APP_USAGE_PERMISSION or OVERLAY_PERMISSION).
 */
public class PermissionTutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_tutorial);
        String permissionName = String.valueOf(getIntent().getStringExtra("permissionName"));
        String title = PermissionFlow.questionnairePermissionTitle;
        int steps = R.string.tutorial_overlay_steps;
        switch (permissionName) {
            case "ADMIN_PERMISSION":
                title = PermissionFlow.uninstallProtectionTitle;
                steps = R.string.tutorial_admin_steps;
                break;
            case "ACCESSIBILITY_PERMISSION":
                title = PermissionFlow.accessibilityPermissionTitle;
                steps = R.string.tutorial_accessibility_steps;
                break;
            case "APP_USAGE_PERMISSION":
                title = PermissionFlow.usagePermissionTitle;
                steps = R.string.tutorial_app_usage_steps;
                break;
        }
        ((TextView) findViewById(R.id.tvTutorialTitle)).setText(title);
        ((TextView) findViewById(R.id.tvTutorialSteps)).setText(steps);
        findViewById(R.id.btnTutorialDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
