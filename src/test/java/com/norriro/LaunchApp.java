/*
 * Runs the app's launch under Robolectric with native graphics. It starts SplashActivity with a
 * launcher intent and follows each screen started in turn, up to five. It then prints the class of
 * the screen reached and its visible texts, and renders its window into target/launch.png.
 */
package com.norriro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norriro.parent.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not a test (Surefire runs it only when named): launches SplashActivity
 * as Android's launcher would, follows the screens it starts, then prints the screen reached with its
 * visible texts and writes target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // At most five hops. The loop stops early once a screen, after idling, has started no
        // other, so screens that keep starting each other still end the run.
        for (int hop = 0; hop < 5; hop++) {
            idle(3000);
            if (started(activity) == null) break;
            activity = next(activity);
        }
        Thread.sleep(1000); // images load on Glide's own threads
        idle(100);
        System.out.println("Screen reached: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view is measured and laid out at exactly 1080x1920 so it fills the bitmap of
        // the same size drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is fully transparent, so areas the views leave undrawn come out
        // white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launch.png");
    }

    private static void printTexts(View view) {
        // Skips an invisible or gone view together with its whole subtree, so only texts that are
        // shown get printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextViews with empty text print nothing, which keeps blank labels and empty fields out
        // of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
