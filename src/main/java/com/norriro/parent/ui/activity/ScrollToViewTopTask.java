/*
 * Scrolls the owner's scroll view to 20 above the measured y; a view at y 300 gives scrollTo(0,
 * 280).
 */
package com.norriro.parent.ui.activity;

class ScrollToViewTopTask implements Runnable {
    final int[] location;
    final ScrollToViewTop owner;

    ScrollToViewTopTask(ScrollToViewTop owner, int[] location) {
        this.owner = owner;
        this.location = location;
    }

    public void run() {
        this.owner.scrollView.scrollTo(0, this.location[1] - 20);
    }
}
