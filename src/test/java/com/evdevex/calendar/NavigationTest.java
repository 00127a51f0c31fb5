/*
 * Drives the SfCalendar month view under Robolectric: drag selection, navigation by code, arrows
 * and swipes in each transition mode, min and max bounds, and the drawing listeners. The helpers
 * build touch streams by hand and advance the main looper so the calendar rebuilds its page. They
 * then read cells from the single page left in calendarLayout, by row and column. Most tests start
 * from March 2020, whose grid begins on 1 March. Each compares one string against the constants:
 * the header title, the date of grid cell 15 and that cell's drawn day number. Listeners write
 * into lists so the order of navigation and change reports can be asserted.
 */
package com.evdevex.calendar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.calendar.enums.SelectionMode;
import com.evdevex.calendar.enums.TransitionMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.evdevex.calendar.CalendarTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Month view jobs 4 to 6: range selection by drag, navigation by code, arrows and swipes, and the
 * drawing hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Each string holds the header title, then the date and day text of grid cell 15. February's
     * grid starts on 26 January, so cell 15 is the 10th. March's starts on the 1st, giving the
     * 16th, and April's starts on 29 March, giving the 13th.
     */
    private static final String FEBRUARY = "February, 2020 2020-02-10 10";
    private static final String MARCH = "March, 2020 2020-03-16 16";
    private static final String APRIL = "April, 2020 2020-04-13 13";

    /** A swipe along the third row, from one fraction of the width to another, a frame per move. */
    private static void swipe(SfCalendar calendar, float from, float to) {
        View view = calendar.viewScroller;
        // The swipe runs across fractions of controlWidth, so from 0.8 to 0.2 moves right to left,
        // which the tests expect to show the next month.
        float x1 = (float) calendar.controlWidth * from, x2 = (float) calendar.controlWidth * to;
        // Cell 20 lies in row 20 / 7 = 2, the third row, so the whole gesture stays at one height
        // inside the grid.
        float y = cellY(calendar, 20);
        long down = SystemClock.uptimeMillis();
        send(view, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y, 0));
        // Five moves split the distance evenly: for 0.8 to 0.2 they land at 0.68, 0.56, 0.44, 0.32
        // and 0.2 of the width. Each comes after 16 ms of looper time, so the scroller sees a
        // finger moving over frames rather than a jump.
        for (int step = 1; step <= 5; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            send(view, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * step / 5, y, 0));
        }
        // The up event repeats the last move's position, and a full second of idle lets any settle
        // or spring-back animation finish before the caller reads the page.
        send(view, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void send(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched, so a caller must not hold on to it
        // after this call.
        event.recycle();
    }

    /** The cell at this index of the one page in the scroller, the page that the user sees. */
    private static MonthViewItem shownCell(SfCalendar calendar, int index) {
        // Idling first lets pending rebuilds after navigation land. The count check then makes
        // sure a swipe left only the settled page, not a neighbour still in place.
        idle();
        assertEquals(1, calendar.calendarLayout.getChildCount());
        ViewRenderer page = (ViewRenderer) calendar.calendarLayout.getChildAt(0);
        // Each row is a LinearLayout whose first child is a GridLayout of seven cells, so index 20
        // is row 2, column 6.
        LinearLayout row = (LinearLayout) page.rowLayout_Month.getChildAt(index / 7);
        return (MonthViewItem) ((GridLayout) row.getChildAt(0)).getChildAt(index % 7);
    }

    /** The title, the date of grid cell 15 and that cell's day text as the page shows it. */
    private static String shown(SfCalendar calendar) {
        // Joining the three parts lets one equality check the header, the model and the drawn text
        // together; a page whose dates moved but whose cells did not would fail on the last part.
        return calendar.headerText.getText() + " " + text(calendar.getVisibleDates().get(15)) + " "
                + shownCell(calendar, 15).dateText.getText();
    }

    private static String month(Calendar date) {
        // Year and month only, so a log entry ignores which day of the month the listener was
        // given.
        return new SimpleDateFormat("yyyy-MM").format(date.getTime());
    }

    private static List<String> monthLog(SfCalendar calendar) {
        final List<String> log = new ArrayList<>();
        // For each move the tests expect navigated to be logged before changed.
        calendar.setMonthNavigatedListener((sender, value) -> log.add("navigated " + month(value)));
        // A report from a sender other than the calendar carries that sender's text, so an
        // unexpected source shows up in a failing list instead of passing as the calendar's own.
        calendar.setMonthChangedListener((sender, months) -> log.add((sender == calendar ? "changed " : "changed by "
                + sender + " ") + month(months.getNewValue())));
        return log;
    }

    /** March 2020 with the 10th tapped, so the selection is the grid's own date. */
    private static SfCalendar showMarch() {
        SfCalendar calendar = show();
        // Months count from zero here as in Calendar, so 2 is March.
        calendar.setMoveToDate(date(2020, 2, 10));
        idle();
        // Cell 9 holds 10 March because March 2020 starts in the grid's first cell.
        tapCell(calendar, 9);
        return calendar;
    }

    /**
     * Native graphics makes arrow.draw fill the bitmap with real pixels, which the chevron check
     * reads back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dragSelectsRangeAndArrowsShow() {
        SfCalendar calendar = show();
        final List<String> log = new ArrayList<>();
        calendar.setSelectionChangedListener((sender, removed, dates) -> log.add(texts(removed) + " " + texts(dates)));
        calendar.setMoveToDate(date(2020, 2, 10));
        // Range mode is set before idling, so the rebuilt page treats drags as range selection.
        calendar.setSelectionMode(SelectionMode.RangeSelection);
        idle();
        // Each arrow is a chevron half the button width wide, centred, its tip pointing outwards.
        for (CalendarArrow arrow : new CalendarArrow[] {calendar.leftArrow, calendar.rightArrow}) {
            assertEquals(View.VISIBLE, arrow.getVisibility());
            Bitmap bitmap = Bitmap.createBitmap(arrow.getWidth(), arrow.getHeight(), Bitmap.Config.ARGB_8888);
            arrow.draw(new Canvas(bitmap));
            // The tip lies half the chevron's width from the centre, to the left for the left
            // arrow. The point mirrored across the centre falls outside the chevron and must be
            // fully transparent.
            int tip = Math.round(calendar.getNavigationButtonWidth() / 4) * (arrow == calendar.leftArrow ? -1 : 1);
            int x = arrow.getWidth() / 2, y = arrow.getHeight() / 2;
            assertEquals(calendar.getHeaderTextColor(), bitmap.getPixel(x + tip, y));
            assertEquals(0, Color.alpha(bitmap.getPixel(x - tip, y)));
        }

        int selection = calendar.getMonthViewSettings().getDateSelectionColor();
        // March 2020 starts on the grid's first cell, so cell i holds day i + 1.
        int[][] drags = {{10, 17}, {30, 26}};
        List<String> previous = null;
        for (int[] drag : drags) {
            log.clear();
            // Each drag goes from the centre of its start cell to the centre of its end cell, on
            // the scroller that takes the touches.
            drag(calendar.viewScroller, cellX(calendar, drag[0]), cellY(calendar, drag[0]),
                    cellX(calendar, drag[1]), cellY(calendar, drag[1]));
            // Ordering the ends makes the expected range independent of drag direction: {30, 26}
            // gives cells 26 to 30, which are 27 to 31 March.
            int first = Math.min(drag[0], drag[1]), last = Math.max(drag[0], drag[1]);
            List<String> range = new ArrayList<>();
            for (int i = first; i <= last; i++) {
                range.add(text(date(2020, 2, i + 1)));
            }
            assertEquals(range, texts(calendar.getSelectedRange()));
            // One report a drag: the previous range removed, the new one added.
            assertEquals(1, log.size());
            // Each entry is the removed dates, then the added ones; on the first drag only the
            // added part is checked.
            assertTrue(log.get(0), log.get(0).endsWith(" " + range));
            if (previous != null) {
                // On the second drag the removed part must be exactly the first range.
                assertEquals(previous + " " + range, log.get(0));
            }
            previous = range;
            // Cells 0 to 30 are 1 to 31 March, and only those inside the dragged range may carry
            // the selection colour.
            for (int i = 0; i < 31; i++) {
                assertEquals("cell " + i, i >= first && i <= last, background(shownCell(calendar, i).frameLayout) == selection);
            }
        }
    }

    @Test
    public void codeArrowsAndSwipesInEachModeChangeTheMonth() {
        SfCalendar calendar = showMarch();
        List<String> log = monthLog(calendar);
        // Code and arrow navigation each make one round trip, and each step should log navigated
        // then changed, so the expected list is that pair of pairs twice.
        calendar.forward();
        assertEquals(APRIL, shown(calendar));
        calendar.backward();
        assertEquals(MARCH, shown(calendar));
        // With navigation buttons shown, the arrows move by a month; without them the left arrow
        // opens year view, as the year view tests check.
        calendar.setShowNavigationButtons(true);
        calendar.rightArrow.performClick();
        assertEquals(APRIL, shown(calendar));
        calendar.leftArrow.performClick();
        assertEquals(MARCH, shown(calendar));
        List<String> twice = Arrays.asList("navigated 2020-04", "changed 2020-04",
                "navigated 2020-03", "changed 2020-03");
        List<String> expected = new ArrayList<>(twice);
        expected.addAll(twice);
        assertEquals(expected, log);

        // In every transition mode, a swipe over 0.6 of the width must reach April and one back
        // must return to March. Each pair must log the same reports as code navigation.
        for (TransitionMode mode : TransitionMode.values()) {
            calendar.setTransitionMode(mode);
            log.clear();
            swipe(calendar, 0.8f, 0.2f);
            assertEquals(mode.name(), APRIL, shown(calendar));
            swipe(calendar, 0.2f, 0.8f);
            assertEquals(mode.name(), MARCH, shown(calendar));
            assertEquals(mode.name(), twice, log);
        }

        // Month 8 is September. Only the title and the month of cell 15 are checked, because the
        // day in that cell differs from month to month. The second move goes a year later to the
        // same month.
        calendar.setMoveToDate(date(2020, 8, 1));
        assertTrue(shown(calendar).startsWith("September, 2020 2020-09-"));
        calendar.setMoveToDate(date(2021, 8, 1));
        assertTrue(shown(calendar).startsWith("September, 2021 2021-09-"));
    }

    @Test
    public void aYearForwardKeepsTheNewYear() {
        SfCalendar calendar = show();
        calendar.setMoveToDate(date(2025, 2, 10));
        idle();
        // The position of 10 March 2025 is looked up rather than derived, because that month's
        // first day does not sit in the grid's first cell.
        tapCell(calendar, indexOf(calendar, date(2025, 2, 10)));
        // Twelve forward steps cross the year end; the display date must land in March 2026, not
        // fall back into 2025.
        for (int i = 0; i < 12; i++) {
            calendar.forward();
        }
        assertEquals("2026-03", month(calendar.getDisplayDate()));
        // A further step after setNavigationEnable(true) must move both the title and the grid's
        // dates to April 2026.
        calendar.setNavigationEnable(true);
        calendar.forward();
        assertEquals("April, 2026", calendar.headerText.getText().toString());
        assertEquals("2026-04", month(calendar.getVisibleDates().get(15)));
    }

    @Test
    public void shortScrollSwipeSpringsBack() {
        SfCalendar calendar = showMarch();
        List<String> log = monthLog(calendar);
        // Less than a third of the width: the page that was shown stays, taps still mark its
        // cells, and MonthChanged is not raised.
        int selection = calendar.getMonthViewSettings().getDateSelectionColor();
        // Both directions are tried, each followed by a tap on a different cell (21 and then 20
        // March), to show the page still takes input after springing back.
        swipe(calendar, 0.4f, 0.6f);
        assertEquals(MARCH, shown(calendar));
        tapCell(calendar, 20);
        assertEquals(selection, background(shownCell(calendar, 20).frameLayout));
        swipe(calendar, 0.6f, 0.4f);
        assertEquals(MARCH, shown(calendar));
        tapCell(calendar, 19);
        assertEquals(selection, background(shownCell(calendar, 19).frameLayout));
        assertFalse(log.toString(), log.toString().contains("changed"));
        // With the selection toggled off, too.
        calendar.setToggleDaySelection(true);
        // With toggling on, tapping the selected 20 March again clears the selection, so the next
        // swipes run with no date selected.
        tapCell(calendar, 19);
        assertNull(calendar.getSelectedDate());
        swipe(calendar, 0.6f, 0.4f);
        swipe(calendar, 0.4f, 0.6f);
        assertEquals(MARCH, shown(calendar));
        // A swipe over 0.6 of the width does change page, back to February.
        swipe(calendar, 0.2f, 0.8f);
        assertEquals(FEBRUARY, shown(calendar));
    }

    @Test
    public void minAndMaxDatesBoundNavigationAndDisabledNavigationStopsSwipes() {
        SfCalendar calendar = showMarch();
        // Months count from zero, so the bounds are 20 February and 15 April 2020, and those two
        // months are the last pages reachable either way.
        calendar.setMinDate(date(2020, 1, 20));
        calendar.setMaxDate(date(2020, 3, 15));
        // The second forward step and the swipe left after it must both stay on April. Three
        // backward steps from April stop at February, and a swipe right there stays too.
        calendar.forward();
        calendar.forward();
        assertEquals(APRIL, shown(calendar));
        swipe(calendar, 0.8f, 0.2f);
        assertEquals(APRIL, shown(calendar));
        calendar.backward();
        calendar.backward();
        calendar.backward();
        assertEquals(FEBRUARY, shown(calendar));
        swipe(calendar, 0.2f, 0.8f);
        assertEquals(FEBRUARY, shown(calendar));

        List<String> log = monthLog(calendar);
        // With navigation disabled, a long swipe neither moves the page nor raises any report.
        calendar.setNavigationEnable(false);
        swipe(calendar, 0.8f, 0.2f);
        assertEquals(FEBRUARY, shown(calendar));
        assertEquals(new ArrayList<String>(), log);
        calendar.setNavigationEnable(true);
        swipe(calendar, 0.8f, 0.2f);
        assertEquals(MARCH, shown(calendar));
    }

    @Test
    public void hooksRecolourAndReplaceCellsAndHeaderAndSettingsRestyle() {
        // The calendar is built by hand and attached only after its listeners are set, so its
        // first build already uses them.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SfCalendar calendar = new SfCalendar(activity);
        final View[] header = new View[1];
        final List<Integer> given = new ArrayList<>();
        // Listeners run on every rebuild, so each gives a new view.
        calendar.setDrawMonthHeaderListener((sender, calendarHeader) -> {
            // A new TextView on each call; the test later checks that the header holds the one
            // from the latest call.
            header[0] = new TextView(activity);
            calendarHeader.setView(header[0]);
        });
        calendar.setDrawMonthCellListener((sender, cell) -> {
            // The listener matches on the day number alone, so days of other months in the grid
            // with the same number get the same treatment; the checks read only March's cells.
            int day = cell.getDate().get(Calendar.DAY_OF_MONTH);
            if (day == 13) {
                cell.setBackgroundColor(Color.RED);
                cell.setTextColor(Color.GREEN);
            } else if (day == 14) {
                TextView view = new TextView(activity);
                view.setText("*");
                cell.setMonthCellView(view);
            } else if (day == 18) {
                // Day 18 records the background the calendar hands the listener before any change;
                // the last recorded value is the one checked.
                given.add(cell.getBackgroundColor());
            }
        });
        calendar.setMonthViewItemChangedListener(item -> {
            // Only an item still holding a MonthViewItem is replaced. The plain TextView then sits
            // directly in the row's grid where the cell was.
            if (item.calendar.get(Calendar.DAY_OF_MONTH) == 15 && item.monthView instanceof MonthViewItem) {
                TextView view = new TextView(activity);
                view.setText("R");
                item.monthView = view;
            }
        });
        activity.setContentView(calendar);
        calendar.setMoveToDate(date(2020, 2, 10));
        idle();

        // The header listener's view must be the header's only child and actually visible.
        assertEquals(1, calendar.calendarHeader.getChildCount());
        assertSame(header[0], calendar.calendarHeader.getChildAt(0));
        assertTrue(header[0].isShown());

        // Cell 12 is 13 March and cell 13 is 14 March, whose replacement view becomes the first
        // child of that cell's frame.
        MonthViewItem thirteenth = shownCell(calendar, 12);
        assertEquals(Color.RED, background(thirteenth.frameLayout));
        assertEquals(Color.GREEN, thirteenth.dateText.getCurrentTextColor());
        assertEquals("*", ((TextView) shownCell(calendar, 13).frameLayout.getChildAt(0)).getText());
        ViewRenderer page = (ViewRenderer) calendar.calendarLayout.getChildAt(0);
        // 15 March is cell 14, row 2, column 0. Its replacement is no MonthViewItem, so it is read
        // straight from the row's grid rather than through shownCell.
        GridLayout thirdRow = (GridLayout) ((LinearLayout) page.rowLayout_Month.getChildAt(2)).getChildAt(0);
        assertEquals("R", ((TextView) thirdRow.getChildAt(0)).getText());
        assertEquals(calendar.getMonthViewSettings().getCurrentMonthBackgroundColor(),
                (int) given.get(given.size() - 1));
        // Taps after the replaced 15 March, and on it, mark the tapped date only.
        int selection = calendar.getMonthViewSettings().getDateSelectionColor();
        // Cell 21 is 22 March; checking that cell 22 stays unmarked catches a tap that lands one
        // cell off.
        tapCell(calendar, 21);
        assertEquals(selection, background(shownCell(calendar, 21).frameLayout));
        assertNotEquals(selection, background(shownCell(calendar, 22).frameLayout));
        // Tapping cell 14 selects 15 March although its view was replaced. Neither 16 March nor
        // the earlier 22 March may keep the selection colour.
        tapCell(calendar, 14);
        assertEquals("2020-03-15", text(calendar.getSelectedDate()));
        assertNotEquals(selection, background(shownCell(calendar, 15).frameLayout));
        assertNotEquals(selection, background(shownCell(calendar, 21).frameLayout));

        // New settings restyle the month shown, and the cell listener still has the last word.
        MonthViewSettings settings = new MonthViewSettings();
        settings.setCurrentMonthBackgroundColor(Color.BLUE);
        settings.setCurrentMonthTextColor(Color.MAGENTA);
        // New settings trigger a rebuild, which the idle lets finish before the cells are read.
        calendar.setMonthViewSettings(settings);
        idle();
        // Cell 17 is 18 March, which the cell listener leaves alone, so it shows the new
        // background and text colours.
        assertEquals(Color.BLUE, background(shownCell(calendar, 17).frameLayout));
        assertEquals(Color.MAGENTA, shownCell(calendar, 17).dateText.getCurrentTextColor());
        // 13 March keeps the listener's red over the new background, as the listener runs after
        // the settings are applied.
        assertEquals(Color.RED, background(shownCell(calendar, 12).frameLayout));
    }
}
