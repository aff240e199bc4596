/*
 * Wraps a platform Dialog whose only content is a ProgressBar on an untitled, transparent window.
 * show and showLoading open it; dismiss closes it only while it is showing, and hideLoading goes
 * through dismissSilently, which swallows any RuntimeException.
 */
package com.norriro.helpers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Modal spinner shown while a request runs.
 */
public class LoadingDialog {

    private final Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back presses and outside taps cannot close it, so each show needs a later dismiss or
        // hideLoading.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Dismisses without failing when the screen's window is already gone. */
    public void dismissSilently() {
        try {
            dismiss();
        } catch (RuntimeException ignored) {
        }
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        dismissSilently();
    }
}
