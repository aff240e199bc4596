/*
 * Reports when the user scrolls this ScrollView to the very end of its content. On each scroll
 * change, onScrollChanged measures the gap between the last child's bottom edge and the bottom of
 * the visible area. When that gap is zero, a listener is registered and the bottomReached flag is
 * not yet set, it sets the flag and calls the listener with true.
 */
package com.norriro.helper.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class InteractiveScrollView extends ScrollView {
    private boolean bottomReached = false;
    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public interface OnBottomReachedListener {
        void onBottomReached(Boolean bottomReached);
    }

    OnBottomReachedListener bottomReachedListener;

    public OnBottomReachedListener getOnBottomReachedListener() {
        return bottomReachedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Gap in pixels below the visible area, e.g. child bottom 2000, height 800 and scrollY
        // 1200 give 2000 - (800 + 1200) = 0.
        int bottomDetector = (getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY()));

        if (bottomDetector == 0 && bottomReachedListener != null && !this.bottomReached) {
            this.bottomReached = true;
            bottomReachedListener.onBottomReached(true);
        }else{
            // Any other case, including the flag already being set, clears the flag.
            this.bottomReached = false;
        }
        // The base ScrollView handling still runs after the check, whatever branch was taken.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        bottomReachedListener = onBottomReachedListener;
    }
}
