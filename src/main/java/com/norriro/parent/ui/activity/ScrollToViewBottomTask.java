/*
 * Scrolls the owner's scroll view to 1000 past the measured y; a view at y 300 gives scrollTo(0,
 * 1300).
 */
package com.norriro.parent.ui.activity;

class ScrollToViewBottomTask implements Runnable {
    final int[] location;
    final ScrollToViewBottom owner;

    ScrollToViewBottomTask(ScrollToViewBottom owner, int[] location) {
        this.owner = owner;
        this.location = location;
    }

    public void run() {
        this.owner.scrollView.scrollTo(0, this.location[1] + 1000);
    }
}
