package com.norriro.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norriro.AppTest;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.SplashActivity;

import org.robolectric.Robolectric;

import java.util.Collections;


/** Helpers of the parent-home tests. */
abstract class HomeTest extends AppTest {

    /** A parent of its own, signed in on this device. */
    static void parent(String email) throws Exception {
        signedInParent(email, "secret1");
    }

    /** The launcher with a signed-in parent: the parent home screen. */
    static ParentHomeActivity home() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle(3000);
        ParentHomeActivity home = next(splash);
        idle(500);
        return home;
    }

    /** Robolectric keeps no task list: tells the host which screen is in front, as Android reports it. */
    static void inFront(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, activity.getClass());
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
