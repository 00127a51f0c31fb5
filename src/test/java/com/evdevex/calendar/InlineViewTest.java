/*
 * Drives the inline appointment view of SfCalendar through Robolectric, using the taps and lookups
 * of CalendarTestSupport on a March 2026 page that holds three appointments set up before each
 * test. tapCell and tapView send a tap to the month scroller at grid or view coordinates, while
 * tapDate sends it through the window to where a cell is drawn. This lets tests tell a tap's grid
 * position from its drawn one once rows are hidden or an inline view shifts them. Both listeners
 * append lines to a shared log, and tests assert the log together with the child index at which
 * the inline view sits among the month rows.
 */
package com.evdevex.calendar;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.evdevex.calendar.CalendarTestSupport.*;
import static org.junit.Assert.*;

/**
 * Appointments shown inline under a tapped date of the month view (March 2026: 1 March is the
 * first cell, 10 March is in row 1, 30 March in row 4 of 6).
 */
@RunWith(RobolectricTestRunner.class)
public class InlineViewTest {

    private SfCalendar calendar;
    /**
     * Each listener call appends one line here, and tests clear it or read its last entry, so the
     * order of callbacks matters.
     */
    private final List<String> log = new ArrayList<>();

    @Before
    public void setUp() {
        calendar = show();
        // Inline mode is switched on and March 2026 shown before the data source is set; Calendar
        // months count from 0, so 2 is March.
        calendar.setShowEventsInline(true);
        calendar.setMoveToDate(date(2026, 2, 10));
        idle();
        CalendarEventCollection appointments = new CalendarEventCollection();
        appointments.add(appointment("Meet", date(2026, 2, 10), 9));
        appointments.add(appointment("Lunch", date(2026, 2, 10), 12));
        appointments.add(appointment("Gym", date(2026, 2, 30), 18));
        calendar.setDataSource(appointments);
        idle();
        // Logs the subjects of the collection it receives, or null when the view closes; the first
        // test shows it receives all three appointments, not only the tapped day's.
        calendar.setInlineEventToggledListener(new SfCalendar.InlineEventToggledListener() {
            @Override
            public void InlineToggled(Object sender, CalendarEventCollection events) {
                log.add("toggled " + (events == null ? null : subjects(events)));
            }
        });
        // Logs the tapped date, the subjects of that day's appointments, and the tapped
        // appointment's subject, or null for a tap on the date cell itself.
        calendar.setCalendarTappedListener(new SfCalendar.calendarTappedListener() {
            @Override
            public void onCalendarTapped(Object sender, Calendar date, CalendarEventCollection appointments,
                                         CalendarInlineEvent selected) {
                log.add("tapped " + text(date) + " " + subjects(appointments) + " "
                        + (selected == null ? null : selected.getSubject()));
            }
        });
    }

    /**
     * Builds a one-hour appointment starting at hour:00 on the given day. Seconds and milliseconds
     * keep the clock's values, because date() starts from Calendar.getInstance(). For hour 9 the
     * inline text reads "Meet  09:00 - 10:00".
     */
    private static CalendarInlineEvent appointment(String subject, Calendar day, int hour) {
        CalendarInlineEvent event = new CalendarInlineEvent();
        event.setSubject(subject);
        // Cloned so the day passed in keeps its time; end is cloned from start for the same reason
        // before the hour is added.
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 1);
        event.setStartTime(start);
        event.setEndTime(end);
        return event;
    }

    private static List<String> subjects(CalendarEventCollection events) {
        List<String> subjects = new ArrayList<>();
        for (CalendarInlineEvent event : events) {
            subjects.add(event.getSubject());
        }
        return subjects;
    }

    /** The child index of the inline view among the month rows, or -1. */
    private int inlineRow() {
        // Scans every child because the inline view is inserted between row layouts, moving each
        // later row up by one index; the first match is returned.
        for (int i = 0; i < calendar.currentView.rowLayout_Month.getChildCount(); i++) {
            if (calendar.currentView.rowLayout_Month.getChildAt(i) instanceof InlineLayout) {
                return i;
            }
        }
        return -1;
    }

    /** The texts of the inline view's appointment views. */
    private List<String> inlineTexts() {
        // Precondition: an inline view is open, since with none, inlineRow gives -1 and no child
        // is found.
        InlineLayout inline = (InlineLayout) calendar.currentView.rowLayout_Month.getChildAt(inlineRow());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < inline.getChildCount(); i++) {
            // Each appointment view is read as a TextView, so a replaced view must be one too for
            // this to read it.
            texts.add(((TextView) inline.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private View inlineChild(int index) {
        return ((InlineLayout) calendar.currentView.rowLayout_Month.getChildAt(inlineRow())).getChildAt(index);
    }

    private boolean rowShown(int row) {
        // Rows hidden to make room for an inline view stay children of the layout, only not
        // VISIBLE, so the indices of the other children do not change.
        return calendar.currentView.rowLayout_Month.getChildAt(row).getVisibility() == View.VISIBLE;
    }

    /** A finger tap on the middle of a view inside the month scroller. */
    private void tapView(View view) {
        int[] at = new int[2];
        int[] scroller = new int[2];
        view.getLocationInWindow(at);
        calendar.viewScroller.getLocationInWindow(scroller);
        // Subtracting the scroller's window position turns window coordinates into the scroller's
        // own, which is where the touch is dispatched.
        float x = at[0] - scroller[0] + view.getWidth() / 2f;
        float y = at[1] - scroller[1] + view.getHeight() / 2f;
        touch(calendar.viewScroller, MotionEvent.ACTION_DOWN, x, y);
        touch(calendar.viewScroller, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** A finger tap through the window on the middle of a date's cell, where it is drawn. */
    private void tapDate(Calendar day) {
        // Lets pending layout finish first, so that getLocationInWindow in tap sees rows already
        // hidden or shifted by an inline view.
        idle();
        tap(calendar, cell(calendar, indexOf(calendar, day)));
    }

    /**
     * The first tap on the 10th (index 9, row 1) puts the inline view at child 2, right after row
     * 1; a second tap on the same cell closes it and reports null.
     */
    @Test
    public void tapOpensInlineUnderItsRowAndTapAgainClosesIt() {
        int tenth = indexOf(calendar, date(2026, 2, 10));
        tapCell(calendar, tenth);
        assertEquals(2, inlineRow());
        assertEquals("[Meet  09:00 - 10:00, Lunch  12:00 - 13:00]", inlineTexts().toString());
        // Checked with contains rather than equals because the tapped listener logs on the same
        // tap.
        assertTrue(log.contains("toggled [Meet, Lunch, Gym]"));

        log.clear();
        tapCell(calendar, tenth);
        assertEquals(-1, inlineRow());
        assertTrue(log.contains("toggled null"));

        // Row 4 of 6: rows 0 and 1 make room, and the inline view stays inside the calendar.
        int thirtieth = indexOf(calendar, date(2026, 2, 30));
        // Index 29 is in row 4, so the inline view lands at child 5.
        tapCell(calendar, thirtieth);
        assertEquals(5, inlineRow());
        assertFalse(rowShown(0) || rowShown(1));
        assertEquals("[Gym  18:00 - 19:00]", inlineTexts().toString());
        View inline = calendar.currentView.rowLayout_Month.getChildAt(5);
        int[] at = new int[2];
        int[] scroller = new int[2];
        inline.getLocationInWindow(at);
        calendar.viewScroller.getLocationInWindow(scroller);
        assertTrue(inline.isShown() && inline.getHeight() > 0);
        // The bottom edge of the view, in window coordinates, must not pass the scroller's bottom
        // edge.
        assertTrue(at[1] + inline.getHeight() <= scroller[1] + calendar.viewScroller.getHeight());

        // The 30th now sits two rows higher on screen; a tap there closes it.
        tapCell(calendar, thirtieth - 14);
        // tapCell aims by grid index alone, so index 29 - 14 = 15 lands where the 30th is now
        // drawn; that tap closes the view and rows 0 and 1 return.
        assertEquals(-1, inlineRow());
        assertTrue(rowShown(0) && rowShown(1));
    }

    /**
     * The tapped listener's last argument separates a tap on the date (null) from a tap on an
     * appointment in the open inline view. Both a touch on the scroller and performClick on the
     * child view report the appointment.
     */
    @Test
    public void calendarTappedGetsDateAppointmentsAndTappedAppointment() {
        tapCell(calendar, indexOf(calendar, date(2026, 2, 10)));
        assertEquals("tapped 2026-03-10 [Meet, Lunch] null", log.get(log.size() - 1));

        tapView(inlineChild(1));
        assertEquals("tapped 2026-03-10 [Meet, Lunch] Lunch", log.get(log.size() - 1));
        inlineChild(0).performClick();
        assertEquals("tapped 2026-03-10 [Meet, Lunch] Meet", log.get(log.size() - 1));

        // A day with no appointments still opens an inline view, holding a single "No events"
        // text, and the listener gets an empty collection.
        tapCell(calendar, indexOf(calendar, date(2026, 2, 4)));
        assertEquals("tapped 2026-03-04 [] null", log.get(log.size() - 1));
        assertEquals("[No events]", inlineTexts().toString());
    }

    /**
     * CollapseInlineView acts only on the date that is open, so collapsing the 11th leaves the
     * 10th's view at child 2. Expanding another date moves the one inline view instead of adding a
     * second: inlineRow, which returns the first match, then finds it at child 5.
     */
    @Test
    public void expandAndCollapseFromCode() {
        calendar.ExpandInlineView(date(2026, 2, 10));
        // Expansion is read after idle, while collapse is read at once.
        idle();
        assertEquals(2, inlineRow());
        assertEquals("[Meet  09:00 - 10:00, Lunch  12:00 - 13:00]", inlineTexts().toString());

        calendar.CollapseInlineView(date(2026, 2, 11));
        assertEquals(2, inlineRow());
        calendar.CollapseInlineView(date(2026, 2, 10));
        assertEquals(-1, inlineRow());

        calendar.ExpandInlineView(date(2026, 2, 10));
        idle();
        assertEquals(2, inlineRow());
        calendar.ExpandInlineView(date(2026, 2, 30));
        idle();
        assertEquals(5, inlineRow());
        assertEquals("[Gym  18:00 - 19:00]", inlineTexts().toString());
    }

    /**
     * DrawInlineView receives each appointment view and may restyle it, and the template listener
     * may swap in its own view with setView. The swapped-in view shows its own text and still
     * reports Lunch when tapped.
     */
    @Test
    public void drawInlineAndTemplateListenersRestyleOrReplaceAppointmentView() {
        calendar.setDrawInlineViewListener(new SfCalendar.DrawInlineListener() {
            @Override
            public void DrawInlineView(Object sender, AppointmentItem item) {
                ((TextView) item.getView()).setTextColor(Color.RED);
            }
        });
        calendar.setAppointmentTemplateChangedListener(new SfCalendar.appointmentTemplateChangedListener() {
            @Override
            public void onAppointmentTemplateChanged(AppointmentItem item) {
                // Only Lunch is replaced, so Meet keeps the built-in text and the red colour from
                // the draw listener.
                if (item.getAppointment().getSubject().equals("Lunch")) {
                    TextView view = new TextView(calendar.getContext());
                    view.setText("Own: Lunch");
                    item.setView(view);
                }
            }
        });
        tapCell(calendar, indexOf(calendar, date(2026, 2, 10)));

        assertEquals("[Meet  09:00 - 10:00, Own: Lunch]", inlineTexts().toString());
        assertEquals(Color.RED, ((TextView) inlineChild(0)).getCurrentTextColor());
        tapView(inlineChild(1));
        assertEquals("tapped 2026-03-10 [Meet, Lunch] Lunch", log.get(log.size() - 1));
    }

    /**
     * After the 30th is collapsed from code, rows 0 and 1 are visible again, so tapCell at index 3
     * (4 March, row 0) opens the view at child 1.
     */
    @Test
    public void tapsAfterCollapseFromCodeOpenTheTappedDate() {
        // Collapsing an inline view that had hidden rows 0 and 1: the next tap must not be
        // taken two rows lower.
        tapCell(calendar, indexOf(calendar, date(2026, 2, 30)));
        calendar.CollapseInlineView(date(2026, 2, 30));
        int fourth = indexOf(calendar, date(2026, 2, 4));
        tapCell(calendar, fourth);
        assertEquals(1, inlineRow());
        assertEquals("tapped 2026-03-04 [] null", log.get(log.size() - 1));

        // Collapsing from code, then tapping the same date, opens it again.
        calendar.CollapseInlineView(date(2026, 2, 4));
        assertEquals(-1, inlineRow());
        // The collapse from code also clears the open date, so this tap is taken as an opening
        // rather than as a second tap that closes.
        tapCell(calendar, fourth);
        assertEquals(1, inlineRow());
    }

    /**
     * After the 10th's view is collapsed, the 18th (index 17, row 2) is drawn where that view
     * stood, and a tap through the window there opens the 18th at child 3.
     */
    @Test
    public void tapWhereCollapsedInlineViewStoodOpensThatDate() {
        tapDate(date(2026, 2, 10));
        calendar.CollapseInlineView(date(2026, 2, 10));
        tapDate(date(2026, 2, 18));
        assertEquals("tapped 2026-03-18 [] null", log.get(log.size() - 1));
        assertEquals(3, inlineRow());
    }

    /**
     * Holiday starts at exactly 00:00:00.000 and Late at 23:59 of the 10th, and both count as that
     * day's appointments. They are added to the collection that getDataSource returns after
     * setDataSource, and the tap sees them in insertion order after Meet and Lunch.
     */
    @Test
    public void tappedDateAppointmentsIncludeThoseNearMidnight() {
        CalendarInlineEvent holiday = appointment("Holiday", date(2026, 2, 10), 0);
        holiday.getStartTime().set(Calendar.SECOND, 0);
        holiday.getStartTime().set(Calendar.MILLISECOND, 0);
        calendar.getDataSource().add(holiday);
        CalendarInlineEvent late = appointment("Late", date(2026, 2, 10), 23);
        late.getStartTime().set(Calendar.MINUTE, 59);
        calendar.getDataSource().add(late);
        tapDate(date(2026, 2, 10));
        assertEquals("tapped 2026-03-10 [Meet, Lunch, Holiday, Late] null", log.get(log.size() - 1));
    }

    /**
     * The blackout and max-date checks must use the date under the finger, even where hidden rows
     * or an open view change where dates are drawn. The blackout 20th, drawn in the top row, is
     * tapped: nothing is logged and the view under the 30th stays at child 5.
     */
    @Test
    public void blackoutAndMaxDateWhileInlineViewIsOpenAreCheckedAtTappedDate() {
        calendar.setBlackoutDates(new ArrayList<>(Arrays.asList(date(2026, 2, 20).getTime())));
        tapDate(date(2026, 2, 30));
        log.clear();
        // Rows 0 and 1 are hidden: the 20th is drawn in the top row.
        tapDate(date(2026, 2, 20));
        assertTrue(log.isEmpty());
        assertEquals(5, inlineRow());

        // The 24th, before the max date, is drawn below the view open under the 18th.
        calendar.setMaxDate(date(2026, 2, 25));
        // The 18th (row 2) opens at child 3, so the 24th (row 3) is drawn below it, and tapping it
        // opens the 24th at child 4.
        tapDate(date(2026, 2, 18));
        tapDate(date(2026, 2, 24));
        assertEquals("tapped 2026-03-24 [] null", log.get(log.size() - 1));
        assertEquals(4, inlineRow());
    }
}
