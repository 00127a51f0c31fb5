/*
 * Checks SfCalendar's month page through Robolectric: the header, the weekday strip and the
 * 42-cell grid it draws, and how taps and code change the selection in single and multi modes.
 * Tests read cells by grid index through CalendarTestSupport. They compare the colours of a cell's
 * frameLayout background and date text with MonthViewSettings values. Listeners installed by
 * listen append to a shared log, so the order of selection-change and tap callbacks is asserted as
 * a list, and changes made before listen is called are not logged.
 */
package com.evdevex.calendar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.calendar.enums.SelectionMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.evdevex.calendar.CalendarTestSupport.*;
import static org.junit.Assert.*;

/**
 * Month view display, single selection and multi selection, driven through SfCalendar. March 2000
 * starts on a Wednesday: with Sunday first, grid cell 3 is 1 March and cell 33 is 31 March.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {

    /**
     * JUnit creates a new instance for each test, so this log starts empty every time and is
     * written only after listen.
     */
    private final List<String> log = new ArrayList<>();

    private static TextView label(SfCalendar calendar, int i) {
        // Child 0 of the month's parent layout is read as the weekday strip, and each label as the
        // first child of its column group; i runs 0 to 6 from the first day of the week.
        LinearLayout strip = (LinearLayout) calendar.currentView.parentLinearLayout_month.getChildAt(0);
        return (TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0);
    }

    /** The grid indices of the cells painted in the selection colour. */
    private static List<Integer> highlighted(SfCalendar calendar) {
        List<Integer> cells = new ArrayList<>();
        // All 42 cells are scanned, including those of the adjacent months; a cell counts only if
        // its background equals the selection colour exactly.
        for (int i = 0; i < 42; i++) {
            if (background(cell(calendar, i).frameLayout) == calendar.getMonthViewSettings().getDateSelectionColor()) {
                cells.add(i);
            }
        }
        return cells;
    }

    private void listen(SfCalendar calendar) {
        // Logs the removed and then the added dates as yyyy-MM-dd lists, and each tap with the
        // number of that day's appointments.
        calendar.setSelectionChangedListener((sender, removed, added) ->
                log.add("changed " + texts(removed) + " " + texts(added)));
        calendar.setCalendarTappedListener((sender, date, appointments, appointment) ->
                log.add("tapped " + text(date) + " " + appointments.size()));
    }

    @Test
    public void monthViewShowsHeaderWeekdaysAndDates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Calls the header date size setter on a second calendar that is never attached; the test
        // passes only if that call does not throw.
        new SfCalendar(activity).setCalendarHeaderDateSize(30);
        SfCalendar calendar = new SfCalendar(activity);
        calendar.setHeaderHeight(240);
        calendar.setHeaderBackgroundColor(Color.RED);
        calendar.setHeaderFontAttributes(Typeface.DEFAULT_BOLD);
        activity.setContentView(calendar);
        idle();
        MonthViewSettings settings = calendar.getMonthViewSettings();

        // Today keeps its mark once the selection moves to another day from code.
        int today = indexOf(calendar, Calendar.getInstance());
        // Picks cell 20, or cell 21 when today is cell 20, so the selection leaves today but stays
        // on the visible page; today keeps its own text colour and the current-month background.
        calendar.setSelectedDate((Calendar) calendar.getVisibleDates().get(today == 20 ? 21 : 20).clone());
        assertTrue(cell(calendar, today).isCurrentDay);
        assertEquals(settings.getTodayTextColor(), cell(calendar, today).dateText.getCurrentTextColor());
        assertEquals(settings.getCurrentMonthBackgroundColor(), background(cell(calendar, today).frameLayout));

        calendar.setMoveToDate(date(2000, 2, 10));
        idle();
        assertEquals("March, 2000", calendar.headerText.getText().toString());
        assertEquals("Sun", label(calendar, 0).getText().toString());
        assertEquals("Sat", label(calendar, 6).getText().toString());
        assertEquals(42, calendar.getVisibleDates().size());
        // March 2000 begins on a Wednesday, so cells 0 to 2 hold 27 to 29 February and cells 34 to
        // 41 hold 1 to 8 April; both spill regions use the previous-month colours.
        assertEquals("27", cell(calendar, 0).dateText.getText().toString());
        assertEquals("1", cell(calendar, 3).dateText.getText().toString());
        assertEquals("8", cell(calendar, 41).dateText.getText().toString());
        for (int i = 0; i < 42; i++) {
            MonthViewItem item = cell(calendar, i);
            boolean march = i >= 3 && i <= 33;
            assertEquals(march ? settings.getCurrentMonthBackgroundColor() : settings.getPreviousMonthBackgroundColor(),
                    background(item.frameLayout));
            assertEquals(march ? settings.getCurrentMonthTextColor() : settings.getPreviousMonthTextColor(),
                    item.dateText.getCurrentTextColor());
            assertFalse(item.isCurrentDay);
            // The cell fits in its row, so its day text is in view.
            assertEquals(((View) item.getParent()).getHeight(), item.getHeight());
        }

        // Header settings given before the calendar was laid out, and after.
        assertTrue(calendar.getHeaderHeight() > 80);
        // The header view is as high as the int part of getHeaderHeight, and the scroller starts
        // right where the header ends.
        assertEquals((int) calendar.getHeaderHeight(), calendar.calendarHeader.getHeight());
        assertEquals(calendar.calendarHeader.getHeight(), calendar.viewScroller.getTop());
        assertEquals(Color.RED, background(calendar.calendarHeader));
        assertSame(Typeface.DEFAULT_BOLD, calendar.headerText.getTypeface());
        calendar.setHeaderTextColor(Color.BLUE);
        calendar.setHeaderTextSize(26);
        assertEquals(Color.BLUE, calendar.headerText.getCurrentTextColor());
        // Text sizes given to these setters are taken as sp, hence the comparison with
        // applyDimension at a small tolerance.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26,
                activity.getResources().getDisplayMetrics()), calendar.headerText.getTextSize(), 0.01);
        // Hiding detaches the header from its parent, and showing it again re-inserts it as child
        // 0 of controlLinearLayout.
        calendar.setShowHeader(false);
        idle();
        assertNull(calendar.calendarHeader.getParent());
        assertEquals(0, calendar.viewScroller.getTop());
        calendar.setShowHeader(true);
        idle();
        assertEquals(calendar.calendarHeader, calendar.controlLinearLayout.getChildAt(0));
        assertEquals(calendar.calendarHeader.getHeight(), calendar.viewScroller.getTop());

        // First day, custom labels, the label setting and the title format apply on the rebuild
        // that setLocale makes.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Only two custom labels are given, and columns 2 to 6 fall back to the EEEE format in the
        // new locale; with Monday first, column 2 is Wednesday and column 6 is Sunday.
        calendar.setCustomDayLabels(new ArrayList<>(Arrays.asList("L1", "L2")));
        settings.getMonthViewLabelSetting().setDayFormat("EEEE");
        settings.getMonthViewLabelSetting().setDayLabelSize(15);
        settings.getMonthViewLabelSetting().setDateFormat("dd");
        calendar.setCalendarDateHeaderFormat("MMMM yyyy");
        calendar.setLocale(Locale.GERMAN);
        idle();
        assertEquals("M\u00e4rz 2000", calendar.headerText.getText().toString());
        assertEquals("L1", label(calendar, 0).getText().toString());
        assertEquals("L2", label(calendar, 1).getText().toString());
        assertEquals("Mittwoch", label(calendar, 2).getText().toString());
        assertEquals("Sonntag", label(calendar, 6).getText().toString());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                activity.getResources().getDisplayMetrics()), label(calendar, 2).getTextSize(), 0.01);
        // With Monday first, the grid starts on Monday 28 February and 1 March moves to cell 2,
        // shown as 01 by the dd format.
        assertEquals("2000-02-28", text(calendar.getVisibleDates().get(0)));
        assertEquals("01", cell(calendar, 2).dateText.getText().toString());

        // Changing only the header date size keeps the localized title and leaves the left arrow
        // in the same parent as the title.
        calendar.setCalendarHeaderDateSize(30);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
                activity.getResources().getDisplayMetrics()), calendar.headerText.getTextSize(), 0.01);
        assertEquals("M\u00e4rz 2000", calendar.headerText.getText().toString());
        assertSame(calendar.leftArrow.getParent(), calendar.headerText.getParent());
    }

    /**
     * In single selection a tap selects a day, logs the change before the tap, and repaints one
     * cell. Selecting from code logs a change but no tap, and with toggling on, a second tap on
     * the selected day clears it.
     */
    @Test
    public void singleSelectionByTapAndCodeWithToggle() {
        SfCalendar calendar = show();
        listen(calendar);
        CalendarEventCollection events = new CalendarEventCollection();
        CalendarInlineEvent meeting = new CalendarInlineEvent();
        // The meeting starts and ends at noon on 15 March, so a tap on that day reports one
        // appointment.
        Calendar start = date(2000, 2, 15);
        start.set(Calendar.HOUR_OF_DAY, 12);
        meeting.setStartTime(start);
        meeting.setEndTime(start);
        events.add(meeting);
        calendar.setDataSource(events);
        calendar.setMoveToDate(date(2000, 2, 10));
        idle();
        String before = text(calendar.getSelectedDate());

        // Cell 17 is 3 + 14, the Wednesday of row 2, which is 15 March.
        tapCell(calendar, 17);
        assertEquals("2000-03-15", text(calendar.getSelectedDate()));
        assertEquals(Arrays.asList(17), highlighted(calendar));
        assertEquals(calendar.getMonthViewSettings().getSelectedDayTextColor(),
                cell(calendar, 17).dateText.getCurrentTextColor());
        assertEquals(Arrays.asList("changed [" + before + "] [2000-03-15]", "tapped 2000-03-15 1"), log);

        log.clear();
        calendar.setSelectedDate(date(2000, 2, 20));
        assertEquals(Arrays.asList(22), highlighted(calendar));
        assertEquals(Arrays.asList("changed [2000-03-15] [2000-03-20]"), log);

        log.clear();
        calendar.setToggleDaySelection(true);
        // Cell 24 is 22 March. The second tap reports removed [22 March] and added [null], so the
        // added list holds a null rather than nothing, and the tap callback still fires.
        tapCell(calendar, 24);
        tapCell(calendar, 24);
        assertNull(calendar.getSelectedDate());
        assertTrue(highlighted(calendar).isEmpty());
        assertEquals(Arrays.asList("changed [2000-03-20] [2000-03-22]", "tapped 2000-03-22 0",
                "changed [2000-03-22] [null]", "tapped 2000-03-22 0"), log);
        // The weekday strip is labelled with nothing selected too.
        calendar.forward();
        idle();
        assertEquals("Sun", label(calendar, 0).getText().toString());
    }

    /**
     * Min 5 March, max 25 March and a blackout on 8 March; cells 10, 5 and 30 are 8, 3 and 28
     * March. A blackout cell gets the disabled background, while an out-of-range March date keeps
     * the previous-month one, and none of the three taps changes the selection or logs anything.
     */
    @Test
    public void blackoutAndOutOfRangeDatesCannotBeSelected() {
        SfCalendar calendar = show();
        calendar.setMinDate(date(2000, 2, 5));
        calendar.setMaxDate(date(2000, 2, 25));
        calendar.setBlackoutDates(new ArrayList<>(Arrays.asList(date(2000, 2, 8).getTime())));
        calendar.setMoveToDate(date(2000, 2, 10));
        idle();
        listen(calendar);
        MonthViewSettings settings = calendar.getMonthViewSettings();
        assertTrue(cell(calendar, 10).isBlackouted);
        assertEquals(settings.getDisabledBackgroundColor(), background(cell(calendar, 10).frameLayout));
        assertEquals(settings.getPreviousMonthBackgroundColor(), background(cell(calendar, 5).frameLayout));

        // 8 March (blackout), 3 March (before min), 28 March (after max)
        tapCell(calendar, 10);
        tapCell(calendar, 5);
        tapCell(calendar, 30);
        assertTrue(log.isEmpty());
        // The selection reads the max date here although no tap set it, and cell 27 (25 March) is
        // the only highlighted cell.
        assertEquals("2000-03-25", text(calendar.getSelectedDate()));
        assertEquals(Arrays.asList(27), highlighted(calendar));

        // Cell 7 is 5 March, the min date itself, so the lower bound is inclusive.
        tapCell(calendar, 7);
        assertEquals("2000-03-05", text(calendar.getSelectedDate()));
        assertEquals(Arrays.asList(7), highlighted(calendar));
    }

    /**
     * After AddDatesInPast, days of last month are blackout cells that ignore taps, days of next
     * month can be selected, and so can today. Cell 17 is in row 2, which holds a date of the
     * shown month whatever weekday that month starts on: day 12 to 18.
     */
    @Test
    public void pastDatesCannotBeSelectedAfterAddDatesInPast() {
        SfCalendar calendar = show();
        calendar.AddDatesInPast();
        listen(calendar);
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        calendar.setMoveToDate(month);
        idle();
        String before = text(calendar.getSelectedDate());
        tapCell(calendar, 17);
        assertTrue(cell(calendar, 17).isBlackouted);
        assertTrue(log.isEmpty());
        assertEquals(before, text(calendar.getSelectedDate()));

        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        calendar.setMoveToDate(next);
        idle();
        tapCell(calendar, 17);
        assertEquals(text(calendar.getVisibleDates().get(17)), text(calendar.getSelectedDate()));

        // Today itself stays selectable.
        Calendar today = Calendar.getInstance();
        calendar.setMoveToDate(today);
        idle();
        tapCell(calendar, indexOf(calendar, today));
        assertEquals(text(today), text(calendar.getSelectedDate()));
        assertEquals(Arrays.asList(indexOf(calendar, today)), highlighted(calendar));
    }

    /**
     * In multi selection, taps on cells 10, 12 and 30 add 8, 10 and 28 March, and the second tap
     * on cell 10 removes 8 March, leaving the others in tap order.
     */
    @Test
    public void multiSelectionTogglesAndAgreesWithSelectedDates() {
        SfCalendar calendar = show();
        calendar.setSelectionMode(SelectionMode.MultiSelection);
        calendar.setMoveToDate(date(2000, 2, 10));
        idle();

        tapCell(calendar, 10);
        tapCell(calendar, 12);
        tapCell(calendar, 30);
        tapCell(calendar, 10);
        assertEquals(Arrays.asList("2000-03-10", "2000-03-28"), texts(calendar.getSelectedDates()));
        assertEquals(Arrays.asList(12, 30), highlighted(calendar));

        // setSelectedDates replaces the earlier selection, so only 2 and 9 March (cells 4 and 11)
        // stay highlighted.
        calendar.setSelectedDates(new ArrayList<>(Arrays.asList(date(2000, 2, 2), date(2000, 2, 9))));
        assertEquals(Arrays.asList(4, 11), highlighted(calendar));
        tapCell(calendar, 4);
        assertEquals(Arrays.asList("2000-03-09"), texts(calendar.getSelectedDates()));
        assertEquals(Arrays.asList(11), highlighted(calendar));

        // The list that getSelectedDates gives, added to and handed back; then unselecting 9 March
        // keeps 9 April, a day of the same number in another month.
        ArrayList<Calendar> dates = calendar.getSelectedDates();
        // The returned list is edited and passed back, and the order given is kept, with 9 April
        // first.
        dates.add(0, date(2000, 3, 9));
        calendar.setSelectedDates(dates);
        assertEquals(Arrays.asList("2000-04-09", "2000-03-09"), texts(calendar.getSelectedDates()));
        // Cell 11 is 9 March, and 9 April survives its removal, so matching compares the whole
        // date, not the day number.
        tapCell(calendar, 11);
        assertEquals(Arrays.asList("2000-04-09"), texts(calendar.getSelectedDates()));
    }

    /**
     * Runs at xxhdpi density, where a touch through the window near a cell's lower edge must still
     * map to that cell's row, not the one below.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void tapLowInACellAtHighDensitySelectsThatCell() {
        SfCalendar calendar = show();
        calendar.setMoveToDate(date(2000, 2, 10));
        idle();
        // 22 March is cell 24, in the fourth row; the finger lands just above its bottom edge.
        MonthViewItem item = cell(calendar, 24);
        tap(calendar, item, item.getHeight() - 5);
        assertEquals("2000-03-22", text(calendar.getSelectedDate()));
    }
}
