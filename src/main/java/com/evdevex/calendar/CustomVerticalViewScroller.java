package com.evdevex.calendar;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Holds the year pages one above the other. After a swipe is released, startScrollerTask follows the
 * scroll until it stops and then aligns the page that shows most.
 */
public class CustomVerticalViewScroller extends ScrollView {
    private static final int CHECK_DELAY = 50;
    private int lastScrollY;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                startScrollerTask();
            } else if (getHeight() > 0) {
                int page = Math.round((float) getScrollY() / getHeight());
                smoothScrollTo(0, page * getHeight());
            }
        }
    };

    public CustomVerticalViewScroller(Context context, SfCalendar sfCalendar) {
        super(context);
    }

    public void customScrollPosition(int x, int y) {
        scrollTo(x, y);
    }

    public void startScrollerTask() {
        lastScrollY = getScrollY();
        removeCallbacks(scrollerTask);
        postDelayed(scrollerTask, CHECK_DELAY);
    }
}
