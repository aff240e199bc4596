/*
 * Reads a view's position on screen, then posts a task to the scroll view that scrolls 1000 pixels
 * below that position.
 */
package com.norriro.parent.ui.activity;

import android.view.View;

import androidx.core.widget.NestedScrollView;

class ScrollToViewBottom implements Runnable {
    final View view;
    final NestedScrollView scrollView;

    ScrollToViewBottom(FAQActivity activity, View view, NestedScrollView scrollView) {
        this.view = view;
        this.scrollView = scrollView;
    }

    public void run() {
        int[] location = new int[2];
        // location[1] is the view's top y on screen. It is measured now and used later by the
        // posted task.
        this.view.getLocationOnScreen(location);
        this.scrollView.post(new ScrollToViewBottomTask(this, location));
    }
}
