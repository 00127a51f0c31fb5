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

    public void customScrollPosition(int x, int y) {
        scrollTo(x, y);
    }

    public void startScrollerTask() {
        lastScrollX = getScrollX();
        removeCallbacks(scrollerTask);
        postDelayed(scrollerTask, CHECK_DELAY);
    }
}
