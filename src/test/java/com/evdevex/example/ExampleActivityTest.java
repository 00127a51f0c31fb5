/*
 * Starts ExampleActivity and taps the rating and the calendar with hand-built touch events, then
 * checks that the status line reports both. The views are found through the status field's parent,
 * by the order they were added: status, rating, calendar.
 */
package com.evdevex.example;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdevex.calendar.SfCalendar;
import com.evdevex.rating.SfRating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    private static void tap(View view, float x, float y) {
        // Down and up share one down time and the up comes 50 ms later, a short press; idling the
        // looper runs any work posted by the tap before the check.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsBothViewsAndReportsTheRatingAndTheTappedDate() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = (ViewGroup) activity.status.getParent();
        SfRating rating = (SfRating) layout.getChildAt(1);
        SfCalendar calendar = (SfCalendar) layout.getChildAt(2);
        // Both heights above zero show that the layout gave each widget room.
        assertTrue(rating.getHeight() > 0 && calendar.getHeight() > 0);

        // The centre of the third star: items and spacers alternate in the rating's row.
        View thirdStar = ((ViewGroup) rating.getChildAt(0)).getChildAt(4);
        // Child 4 is the third star, with stars at 0, 2 and 4. The tap's x is the star's left plus
        // half its width, in the rating's coordinates.
        tap(rating, thirdStar.getLeft() + thirdStar.getWidth() / 2f, thirdStar.getHeight() / 2f);
        assertEquals("Rating: 3.0", activity.status.getText().toString());

        // The centre of the fourth row's first date, below the header and the weekday strip.
        float top = (float) calendar.getHeaderHeight() + calendar.getMonthViewSettings().getDayHeight();
        // The space below the weekday strip is split into six equal rows.
        float rowHeight = (calendar.getHeight() - top) / 6;
        // Width / 14 is the centre of the first of seven columns. 3.5 rows down is the middle of
        // the fourth row, whose first cell is grid index 3 × 7 = 21.
        tap(calendar, calendar.getWidth() / 14f, top + rowHeight * 3.5f);
        Calendar expected = calendar.getVisibleDates().get(21);
        assertEquals("Selected: " + new SimpleDateFormat("yyyy-MM-dd").format(expected.getTime()),
                activity.status.getText().toString());
    }
}
