/*
 * Fills an app information screen with this app's version name, the date of its last update, and
 * its size in whole megabytes. onCreate reads the package info and then calls showAppSize.
 * showAppSize uses storage statistics on Android O and later, and the size of the installed APK
 * file on older versions.
 */
package com.norriro.parent.ui.activity;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppInfoActivity extends AppCompatActivity {
    TextView appSizeView;

    /**
     * Failures in either branch are only printed, which leaves the size text as the layout set it.
     */
    private void showAppSize(Context context, String pkgName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageStats storageStats = null;
            try {
                // The storage volume UUID comes from pkgName's ApplicationInfo, but the uid is
                // always this app's own uid.
                storageStats = storageStatsManager.queryStatsForUid(context.getPackageManager().getApplicationInfo(pkgName, 0).storageUuid, getApplicationInfo().uid);
                // On this path the size counts the app's installed code bytes, not its data or
                // cache.
                long appSize = storageStats.getAppBytes();
                // Integer division truncates: 15,728,640 bytes give 15 MB, and anything under
                // 1,048,576 bytes shows 0 MB.
                long appSizeInMB = appSize / 1024 / 1024;
                appSizeView.setText(appSizeInMB + " MB");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
                // Below O, the size is just the length of the public APK file at publicSourceDir.
                // File.length() returns 0 if that file can't be read.
                long combinedSize = new File(applicationInfo.publicSourceDir).length();
                long appSizeInMB = combinedSize / 1024 / 1024;
                appSizeView.setText(appSizeInMB + " MB");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_info);
        TextView version = findViewById(R.id.tvAppVersion);
        appSizeView = findViewById(R.id.tvAppSize);
        TextView lastUpdate = findViewById(R.id.tvLastUpdatedDate);
        TextView backBtn = findViewById(R.id.btnBack);
        backBtn.setText("< "+ getString(R.string.app_info));
        backBtn.setOnClickListener(view -> {
            finish();
        });

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText(pInfo.versionName);
            // Uses the default locale and time zone, so a lastUpdateTime in epoch milliseconds is
            // shown as a local day/month/year date.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            lastUpdate.setText(simpleDateFormat.format(new Date(pInfo.lastUpdateTime)));

            // Runs only if the package lookup above succeeded, because it sits inside the same
            // try.
            showAppSize(this, getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
