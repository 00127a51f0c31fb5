package com.evdevex.calendar;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the calendar tests: an SfCalendar in an Activity, touches on its scrollers at
 * a date cell, and the cell views of the page shown.
 */
class CalendarTestSupport {

    static SfCalendar show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SfCalendar calendar = new SfCalendar(activity);
        activity.setContentView(calendar);
        idle();
        return calendar;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Calendar date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        return date;
    }

    static String text(Calendar date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
    }

    /** The colour of a view's plain background. */
    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The dates as yyyy-MM-dd, "null" for a missing one. */
    static List<String> texts(List<?> dates) {
        List<String> texts = new ArrayList<>();
        for (Object date : dates) {
            texts.add(date == null ? "null" : text((Calendar) date));
        }
        return texts;
    }

    /** The x of a grid column's centre. */
    static float cellX(SfCalendar calendar, int index) {
        return (float) (calendar.controlWidth / 7.0 * (index % 7 + 0.5));
    }

    /** The y of a grid row's centre, in the month scroller, below the weekday strip. */
    static float cellY(SfCalendar calendar, int index) {
        double cellHeight = (calendar.controlHeight - (calendar.getHeaderHeight()
                + calendar.getMonthViewSettings().getDayHeight())) / calendar.currentView.rowCount;
        return (float) (calendar.getMonthViewSettings().getDayHeight() + cellHeight * (index / 7 + 0.5));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on the date cell at this grid index of the month view. */
    static void tapCell(SfCalendar calendar, int index) {
        float x = cellX(calendar, index);
        float y = cellY(calendar, index);
        touch(calendar.viewScroller, MotionEvent.ACTION_DOWN, x, y);
        touch(calendar.viewScroller, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** A tap through the window at the centre of a view, where it is drawn. */
    static void tap(SfCalendar calendar, View view) {
        tap(calendar, view, view.getHeight() / 2f);
    }

    /** A tap through the window in the middle of a view's width, y below its top. */
    static void tap(SfCalendar calendar, View view, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = ((Activity) calendar.getContext()).getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + y);
        touch(window, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + y);
        idle();
    }

    /** A drag on a view from one point to another, in steps. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        for (int step = 1; step <= 5; step++) {
            SystemClock.sleep(10);
            touch(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 5, y1 + (y2 - y1) * step / 5);
        }
        touch(view, MotionEvent.ACTION_UP, x2, y2);
        idle();
    }

    /** The cell view at this grid index of the month page shown, skipping an inline view. */
    static MonthViewItem cell(SfCalendar calendar, int index) {
        LinearLayout rows = calendar.currentView.rowLayout_Month;
        int row = 0;
        for (int child = 0; child < rows.getChildCount(); child++) {
            if (rows.getChildAt(child) instanceof InlineLayout) {
                continue;
            }
            if (row == index / 7) {
                GridLayout grid = (GridLayout) ((LinearLayout) rows.getChildAt(child)).getChildAt(0);
                return (MonthViewItem) grid.getChildAt(index % 7);
            }
            row++;
        }
        return null;
    }

    /** The grid index of a date among the visible dates, or -1. */
    static int indexOf(SfCalendar calendar, Calendar date) {
        for (int i = 0; i < calendar.getVisibleDates().size(); i++) {
            if (text(calendar.getVisibleDates().get(i)).equals(text(date))) {
                return i;
            }
        }
        return -1;
    }
}
