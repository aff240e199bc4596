/*
 * Reads a view's on-screen position, then posts a task to the scroll view that scrolls to just
 * above it.
 */
package com.norriro.parent.ui.activity;

import android.view.View;

import androidx.core.widget.NestedScrollView;

class ScrollToViewTop implements Runnable {
    final View view;
    final NestedScrollView scrollView;

    ScrollToViewTop(FAQActivity activity, View view, NestedScrollView scrollView) {
        this.view = view;
        this.scrollView = scrollView;
    }

    public void run() {
        int[] location = new int[2];
        // The posted task scrolls by these screen coordinates, not by coordinates within the
        // scroll content.
        this.view.getLocationOnScreen(location);
        this.scrollView.post(new ScrollToViewTopTask(this, location));
    }
}
