package com.evdevex.calendar;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Holds the month pages side by side. After a swipe is released, startScrollerTask follows the
 * scroll until it stops and then aligns the page that shows most.
 */
public class CustomHorizontalViewScroller extends HorizontalScrollView {
    private static final int CHECK_DELAY = 50;
    private int lastScrollX;
    private int pendingX = -1, pendingY;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() != lastScrollX) {
                startScrollerTask();
            } else if (getWidth() > 0) {
                int page = Math.round((float) getScrollX() / getWidth());
                smoothScrollTo(page * getWidth(), 0);
            }
        }
    };

    public CustomHorizontalViewScroller(Context context, SfCalendar sfCalendar) {
        super(context);
    }

    /**
     * A page added just before has no width until the next layout, and scrollTo clamps to the
     * width laid out so far, so the offset is applied again after that layout.
     */
    public void customScrollPosition(int x, int y) {
        scrollTo(x, y);
        pendingX = x;
        pendingY = y;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingX >= 0) {
            scrollTo(pendingX, pendingY);
            pendingX = -1;
        }
    }

    public void startScrollerTask() {
        lastScrollX = getScrollX();
        removeCallbacks(scrollerTask);
        postDelayed(scrollerTask, CHECK_DELAY);
    }
}
