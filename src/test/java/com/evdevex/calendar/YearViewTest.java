/*
 * Exercises the SfCalendar year view under Robolectric. It covers entering it from the title or
 * the left arrow, swiping between years, tapping a month to go back to month view, and styling
 * through YearViewSettings and DrawYearCellListener. The helpers find a month by its index in the
 * grid inside currentView's first child. They split that month's mainLayout into a name label and
 * a grid of seven weekday labels followed by one label per day. Taps and drags go to
 * verticalScroller, with positions converted from window coordinates into the scroller's own.
 */
package com.evdevex.calendar;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.calendar.enums.ViewMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.evdevex.calendar.CalendarTestSupport.*;
import static org.junit.Assert.*;

/**
 * Year view: opened from the title or the left arrow, swiped by a year, a month tapped open, and
 * months drawn by DrawYearCellListener and YearViewSettings.
 */
@RunWith(RobolectricTestRunner.class)
public class YearViewTest {

    /** A calendar showing the year view of the given month's year, opened by a tap on the title. */
    private static SfCalendar yearView(int year, int month, List<String> log) {
        SfCalendar calendar = show();
        // Both listeners write into the caller's list, so tests can assert the order of mode
        // changes and year reports.
        calendar.setViewModeChangedListener((sender, mode) -> log.add(mode.toString()));
        calendar.setYearNavigatedListener((sender, date) -> log.add(text(date)));
        calendar.setMoveToDate(date(year, month, 10));
        idle();
        // The month page is built by the idle before the title is clicked, and the second idle
        // lets the year view be built.
        calendar.headerText.performClick();
        idle();
        return calendar;
    }

    private static MonthView month(SfCalendar calendar, int month) {
        // currentView's first child is a LinearLayout whose first child is the grid of twelve
        // months, indexed from 0 for January.
        GridLayout months = (GridLayout) ((LinearLayout) calendar.currentView.getChildAt(0)).getChildAt(0);
        return (MonthView) months.getChildAt(month);
    }

    private static TextView name(SfCalendar calendar, int month) {
        return (TextView) month(calendar, month).mainLayout.getChildAt(0);
    }

    /** The weekday labels and day numbers of a month. */
    private static GridLayout days(SfCalendar calendar, int month) {
        return (GridLayout) month(calendar, month).mainLayout.getChildAt(1);
    }

    /** The year view shows the twelve months of this year, each with its own days. */
    private static void assertYear(SfCalendar calendar, int year) {
        assertEquals(ViewMode.YearView, calendar.getViewMode());
        // In year view the title is just the year number.
        assertEquals(String.valueOf(year), calendar.headerText.getText().toString());
        for (int m = 0; m < 12; m++) {
            Calendar first = date(year, m, 1);
            // Month names are formatted with the calendar's own locale, so the check follows
            // whatever locale the test runs in.
            assertEquals(new SimpleDateFormat("MMMM", calendar.getLocale()).format(first.getTime()),
                    name(calendar, m).getText().toString());
            // Seven weekday labels plus one label per day: February 2024 gives 7 + 29 = 36
            // children.
            assertEquals(7 + first.getActualMaximum(Calendar.DAY_OF_MONTH), days(calendar, m).getChildCount());
        }
    }

    /** A tap at the centre of a month of the year view. */
    private static void tapMonth(SfCalendar calendar, int month, boolean release) {
        int[] at = new int[2];
        int[] scroller = new int[2];
        MonthView view = month(calendar, month);
        view.getLocationInWindow(at);
        calendar.verticalScroller.getLocationInWindow(scroller);
        // Subtracting the scroller's window position from the month's puts the touch at the
        // month's centre in the scroller's coordinates, which dispatching to the scroller needs.
        float x = at[0] - scroller[0] + view.getWidth() / 2f;
        float y = at[1] - scroller[1] + view.getHeight() / 2f;
        touch(calendar.verticalScroller, MotionEvent.ACTION_DOWN, x, y);
        // Without a release the press stays down, so a test can look at the pressed state first.
        if (release) {
            touch(calendar.verticalScroller, MotionEvent.ACTION_UP, x, y);
            idle();
        }
    }

    @Test
    public void titleAndLeftArrowOpenYearViewInItsColours() {
        List<String> log = new ArrayList<>();
        SfCalendar calendar = yearView(2024, Calendar.MARCH, log);
        assertYear(calendar, 2024);
        assertEquals(Arrays.asList("YearView"), log);
        YearViewSettings settings = calendar.getYearViewSettings();
        // May, index 4, is compared with each colour the default settings report.
        assertEquals(settings.getMonthHeaderTextColor(), name(calendar, 4).getCurrentTextColor());
        assertEquals(settings.getMonthHeaderBackground(), background(name(calendar, 4)));
        assertEquals(settings.getMonthLayoutBackground(), background(month(calendar, 4).mainLayout));
        // Child 9 is the third day, after the seven weekday labels.
        assertEquals(settings.getDateTextColor(), ((TextView) days(calendar, 4).getChildAt(9)).getCurrentTextColor());

        // The arrows are not navigation buttons by default, so the left one opens the year too.
        SfCalendar other = show();
        other.setViewModeChangedListener((sender, mode) -> log.add(mode + " from arrow"));
        other.setMoveToDate(date(2025, Calendar.OCTOBER, 10));
        idle();
        // With no navigation buttons set, the left arrow acts like the title and opens year view.
        other.leftArrow.performClick();
        idle();
        assertYear(other, 2025);
        assertEquals("YearView from arrow", log.get(log.size() - 1));
    }

    @Test
    public void swipeUpAndDownChangesTheYear() {
        List<String> log = new ArrayList<>();
        SfCalendar calendar = yearView(2023, Calendar.MAY, log);
        log.clear();
        float x = (float) (calendar.controlWidth / 2);
        // Dragging up from y 300 to 100 shows the next year, and the reverse drag returns to the
        // previous one.
        drag(calendar.verticalScroller, x, 300, x, 100);
        assertYear(calendar, 2024);
        // After the swipe only one page remains in calendarLayout.
        assertEquals(1, calendar.calendarLayout.getChildCount());
        drag(calendar.verticalScroller, x, 100, x, 300);
        assertYear(calendar, 2023);
        // Each swipe gives one year report carrying a date in the year reached; the mode listener
        // logs nothing, as the view stays in year mode.
        assertEquals(2, log.size());
        assertTrue(log.get(0), log.get(0).startsWith("2024-"));
        assertTrue(log.get(1), log.get(1).startsWith("2023-"));
    }

    /** December lies in the last row, which the touch handler missed when it sized rows as in month view. */
    @Test
    public void tappingAMonthOpensItInMonthView() {
        List<String> log = new ArrayList<>();
        SfCalendar calendar = yearView(2026, Calendar.MARCH, log);
        // Press only, so December's pressed background can be seen before release.
        tapMonth(calendar, Calendar.DECEMBER, false);
        assertEquals(calendar.getYearViewSettings().getSelectionPressedbackground(),
                background(month(calendar, Calendar.DECEMBER).mainLayout));
        // The release lands at the origin, away from December, yet December opens, so the month is
        // chosen by the press.
        touch(calendar.verticalScroller, MotionEvent.ACTION_UP, 0, 0);
        idle();
        assertEquals(ViewMode.MonthView, calendar.getViewMode());
        assertEquals("December, 2026", calendar.headerText.getText().toString());
        // The mode log holds the entry into year view and the return to month view, in that order.
        assertEquals(Arrays.asList("YearView", "MonthView"), log);
        assertTrue(indexOf(calendar, date(2026, Calendar.DECEMBER, 15)) >= 0);
    }

    /**
     * Landscape qualifiers repeat a full tap, on May, under a different screen shape.
     */
    @Test
    @Config(qualifiers = "land")
    public void tappingAMonthInLandscapeOpensIt() {
        SfCalendar calendar = yearView(2026, Calendar.MARCH, new ArrayList<>());
        tapMonth(calendar, Calendar.MAY, true);
        assertEquals("May, 2026", calendar.headerText.getText().toString());
    }

    @Test
    public void drawYearCellListenerAndSettingsStyleTheMonths() {
        YearViewSettings settings = new YearViewSettings();
        settings.setMonthHeaderBackground(Color.BLUE);
        settings.setMonthLayoutBackground(Color.YELLOW);
        settings.setDateTextColor(Color.GREEN);
        settings.setYearLayoutBackground(Color.GRAY);
        final List<String> cells = new ArrayList<>();
        SfCalendar calendar = show();
        final TextView notes = new TextView(calendar.getContext());
        // Settings and the listener are both set before year view is entered, so both apply on its
        // first build.
        calendar.setYearViewSettings(settings);
        calendar.setDrawYearCellListener((sender, cell) -> {
            cells.add(text(cell.getDate()).substring(0, 7));
            // The listener sees the cell after the settings are applied, so its text colour is
            // already the settings' date colour.
            assertEquals(Color.GREEN, cell.getTextColor());
            if (cell.getDate().get(Calendar.MONTH) == Calendar.MARCH) {
                cell.setMonthHeaderTextColor(Color.RED);
                cell.setMonthLayoutBackgroundColor(Color.CYAN);
                cell.setFontAttribute(Typeface.BOLD);
            } else if (cell.getDate().get(Calendar.MONTH) == Calendar.JULY) {
                cell.setView(notes);
            }
        });
        calendar.setMoveToDate(date(2026, Calendar.MARCH, 10));
        idle();
        calendar.headerText.performClick();
        idle();

        // One call per month, in order from January to December.
        assertEquals(12, cells.size());
        assertEquals("2026-01", cells.get(0));
        assertEquals("2026-12", cells.get(11));
        // The year layout background belongs to the view that holds the month views.
        assertEquals(Color.GRAY, background((View) month(calendar, 0).getParent()));
        assertEquals(Color.BLUE, background(name(calendar, Calendar.JANUARY)));
        assertEquals(Color.YELLOW, background(month(calendar, Calendar.JANUARY).mainLayout));
        assertEquals(Color.GREEN, ((TextView) days(calendar, Calendar.JANUARY).getChildAt(10)).getCurrentTextColor());
        assertEquals(Color.RED, name(calendar, Calendar.MARCH).getCurrentTextColor());
        assertEquals(Color.BLUE, background(name(calendar, Calendar.MARCH)));
        assertEquals(Color.CYAN, background(month(calendar, Calendar.MARCH).mainLayout));
        assertEquals(Typeface.BOLD, name(calendar, Calendar.MARCH).getTypeface().getStyle());
        // setView replaces all of July's content with the one given view.
        assertEquals(1, month(calendar, Calendar.JULY).mainLayout.getChildCount());
        assertSame(notes, month(calendar, Calendar.JULY).mainLayout.getChildAt(0));
        // August keeps the settings' background, so the March and July changes stay on their own
        // months.
        assertEquals(Color.YELLOW, background(month(calendar, Calendar.AUGUST).mainLayout));
    }

    /**
     * The JVM's "EEEEE" gives full weekday names, which pushed the days out of the small months.
     * Text is measured with real fonts only in native graphics.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachMonthShowsItsWeekdayLettersAndDaysInsideItsBox() {
        SfCalendar calendar = yearView(2026, Calendar.MARCH, new ArrayList<>());
        for (int m = 0; m < 12; m++) {
            int[] box = new int[2];
            int[] at = new int[2];
            MonthView month = month(calendar, m);
            month.getLocationInWindow(box);
            GridLayout days = days(calendar, m);
            for (int i = 0; i < days.getChildCount(); i++) {
                TextView day = (TextView) days.getChildAt(i);
                day.getLocationInWindow(at);
                String where = m + "/" + day.getText();
                // Each label must lie inside its month's box, both horizontally and vertically.
                assertTrue(where, at[0] >= box[0] && at[0] + day.getWidth() <= box[0] + month.getWidth());
                assertTrue(where, at[1] >= box[1] && at[1] + day.getHeight() <= box[1] + month.getHeight());
                // The first seven children are the weekday labels, and each must be one letter.
                assertTrue(where, i >= 7 || day.getText().length() == 1);
            }
        }
    }

    /** With the selection toggled off, a tap opened today's month instead of the tapped one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tappingAMonthWithNoDateSelectedOpensIt() {
        SfCalendar calendar = show();
        // With toggling on, a second tap on the selected date clears it, so year view is entered
        // with no date selected.
        calendar.setToggleDaySelection(true);
        calendar.setMoveToDate(date(2020, Calendar.MARCH, 10));
        idle();
        MonthViewItem fifteenth = cell(calendar, indexOf(calendar, date(2020, Calendar.MARCH, 15)));
        tap(calendar, fifteenth);
        assertEquals("2020-03-15", text(calendar.getSelectedDate()));
        tap(calendar, fifteenth);
        assertNull(calendar.getSelectedDate());
        calendar.headerText.performClick();
        idle();
        // The month is tapped through the shared tap helper, and the title must then show that
        // month of the year being viewed.
        tap(calendar, month(calendar, Calendar.NOVEMBER));
        assertEquals("November, 2020", calendar.headerText.getText().toString());
    }
}
