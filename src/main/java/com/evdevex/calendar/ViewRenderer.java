/*
 * Builds the calendar's month grid or year grid as children of this FrameLayout and turns taps on
 * the month grid into selection changes and an optional inline event row. The month grid is
 * rowLayout_Month, a vertical list of week rows. Each row wraps a seven-column GridLayout of
 * MonthViewItem cells, and a date's position in visibleDatesCollection (row * 7 + column) is the
 * index that every selection method works with. Selection state lives partly on the shared
 * SfCalendar, in its selected, added and removed date lists, which these methods rewrite before
 * reporting through SelectionChanged and CalendarTapped. The rest lives in fields here:
 * calendarIndex, prevCalendarIndex, sameCellTapCount and the previous row and column carry state
 * from one tap to the next. getCellCoordinates therefore gives different results depending on the
 * taps that came before it.
 */
package com.evdevex.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evdevex.calendar.enums.SelectionMode;
import com.evdevex.calendar.enums.ViewMode;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Renders the month or year view of the calendar, including the inline event view and the date selection.
 */
public class ViewRenderer extends FrameLayout {

    /**
     * Dates shown in the month grid, in reading order, seven per week row: index i sits in row i /
     * 7, column i % 7. The constructor replaces this initial list with the caller's list.
     */
    ArrayList<Calendar> visibleDatesCollection = new ArrayList<Calendar>();
    /**
     * Months laid out by the year view. The constructor replaces the initial list with the
     * caller's list.
     */
    ArrayList<MonthArray> visibleMonthCollection = new ArrayList<MonthArray>();
    /**
     * Owner whose settings, sizes, date limits, selection lists and event callbacks every method
     * here reads or writes.
     */
    protected SfCalendar sfCalendar;
    /**
     * Year-view grid of month tiles, created anew by each getYearView call.
     */
    GridLayout grid;
    /**
     * The month list last passed to getYearView.
     */
    ArrayList<MonthArray> monthCollection;
    /**
     * Each visible date formatted with the month-view date format. getMonthView appends to this
     * list on every build.
     */
    ArrayList<String> datesText = new ArrayList<String>();
    Context mContext;
    ViewRenderer viewRenderer;
    /**
     * Frame that holds rowLayout_Month and, on top of it, monthCellSelectionLayout. init creates
     * it before refreshView builds the grid into it.
     */
    FrameLayout monthViewTimeSlotLayout;
    /**
     * Layer above the rows that single-selection drawing empties with removeAllViews before it
     * repaints.
     */
    FrameLayout monthCellSelectionLayout;
    /**
     * The inline row built by the latest inline tap, or null once removeInlineView has run.
     */
    View inLineView;
    View InlineView = null;
    /**
     * Grid indices currently painted as selected in multi-selection. Entries are added in the same
     * order as dates are added to sfCalendar.getSelectedDates(), and the methods below pair the
     * two lists by position.
     */
    ArrayList<Integer> selectedCellIndexes = new ArrayList<Integer>();


    /**
     * The method used to initialize the view and date collection
     *
     * @param sfCalendar        The instance of the SfCalendar
     * @param mDates            The instance of the array of calendar dates
     * @param monthViews        The instance of the array of month array
     * @param context           The instance of the context
     */
    ViewRenderer(Context context, SfCalendar sfCalendar, ArrayList<Calendar> mDates, ArrayList<MonthArray> monthViews) {
        // FrameLayout must be constructed with the context before any child view can be created
        // for it.
        super(context);
        this.sfCalendar = sfCalendar;
        // Both lists are kept by reference, so the indices used by the tap and selection methods
        // refer to whatever the caller's lists hold.
        this.visibleDatesCollection = mDates;
        this.visibleMonthCollection = monthViews;
        mContext = context;
        // Kept so that Inline objects and child views can be handed this renderer.
        viewRenderer = this;
        // init builds the whole view from the lists and the calendar, so those fields must be
        // assigned before this call.
        init();
    }

    /**
     * Removes the inline view from the month rows and shows the rows hidden for it again.
     */
    void removeInlineView() {
        // Takes every InlineLayout child out of the rows. removeViewAt shifts later children down
        // by one index. getCellCoordinates removes any existing inline before it adds one, so it
        // inserts at most one inline per tap.
        for (int i = 0; i < rowLayout_Month.getChildCount(); i++) {
            if (rowLayout_Month.getChildAt(i) instanceof InlineLayout) {
                rowLayout_Month.removeViewAt(i);
                inLineVisible = false;
            }
        }
        // Rows 0 and 1 are set to GONE when an inline opens under one of the last two weeks.
        // Showing them again restores the full grid. This step needs rowLayout_Month to hold at
        // least two children.
        if (rowLayout_Month.getChildAt(0).getVisibility() == View.GONE) {
            rowLayout_Month.getChildAt(0).setVisibility(View.VISIBLE);
            isLastRowSelected = true;
        }
        if (rowLayout_Month.getChildAt(1).getVisibility() == View.GONE) {
            rowLayout_Month.getChildAt(1).setVisibility(View.VISIBLE);
            isLastRowSelected = true;
        }
        // Nothing is open or hidden now, so the next tap is a fresh open on the rows as shown.
        isInLineTranslated = false;
        sameCellTapCount = 0;
        inLineView = null;
    }

    /**
     * The method used to initialize the array of week days and appointment changed listener.
     */
    private void init() {

        // Reads sfCalendar.locale, so sfCalendar must already be set.
        setWeekDays();
        // Links the data source and its events back to sfCalendar before the first build reads
        // appointments for each cell.
        setAppointmentCollectionChanged();
        viewRenderer = this;
        // Both frames must exist before refreshView: getMonthView adds the rows into the time-slot
        // frame, and refreshView then stacks the selection frame on top of them.
        monthViewTimeSlotLayout = new FrameLayout(mContext);
        monthCellSelectionLayout = new FrameLayout(mContext);
        refreshView();
    }

    /**
     * Handles a tap at the given position: updates the inline view and the date selection.
     * @param x             The x-axis of the cell.
     * @param y             The y-axis of the cell.
     */
    public void getCellCoordinates(float x, float y) {
        // The raw tap position. The inline branch below may move selectedRect_y up or down by two
        // cell heights so that it matches either the visible layout or the full grid.
        selectedRect_x = x;
        selectedRect_y = y;

        // Both branches compute the index the same way, from the tap position in the layout as it
        // is now shown. Only the inline branch then adjusts the previous index and the tap
        // counter.
        if (!sfCalendar.getShowEventsInline()) {
            calendarIndex = getCalendarIndex(selectedRect_x, selectedRect_y);
        } else {
            calendarIndex = getCalendarIndex(selectedRect_x, selectedRect_y);

            // With rows 0 and 1 hidden, the week on screen at row r is week r + 2, so
            // getCalendarIndex now returns indices 14 lower than the full-grid index kept in
            // prevCalendarIndex. For example, a previous tap stored as 29 (row 4, column 1)
            // appears at visible row 2, where getCalendarIndex gives 15 = 29 - 14. The test
            // against 27 limits the shift to indices in row 4 or later.
            if (rowLayout_Month.getChildAt(0).getVisibility() == View.GONE && rowLayout_Month.getChildAt(1).getVisibility() == View.GONE && prevCalendarIndex > 27)
                prevCalendarIndex = prevCalendarIndex - 14;
            // sameCellTapCount counts taps on the same cell. A tap on a different cell resets it,
            // so the branch further down treats the tap as a fresh open.
            if (prevCalendarIndex != calendarIndex)
                sameCellTapCount = 0;
        }

        // The inline row is handled only in single selection. Multi-selection taps go straight to
        // the painting steps at the end of this method.
        if (sfCalendar.getShowEventsInline() && sfCalendar.getSelectionMode() == SelectionMode.SingleSelection) {
            // One week row's height: the control height minus the header and the day-name strip,
            // split over rowCount rows. For example, (1000 - (100 + 60)) / 6 = 140.
            float cellHeight = (float) ((sfCalendar.controlHeight - (sfCalendar.getHeaderHeight() + sfCalendar.getMonthViewSettings().getDayHeight())) / rowCount);
            // Row i spans from dayHeight + i * cellHeight to dayHeight + (i + 1) * cellHeight.
            // With dayHeight 60 and cellHeight 140, y = 400 falls in row 2 (340 to 480). On a
            // shared edge the later row wins, and a y outside every row leaves selectedRow at its
            // previous value.
            for (int i = 0; i < rowCount; i++) {
                float startPosition = i * cellHeight + sfCalendar.getMonthViewSettings().getDayHeight();
                float endPosition = (i + 1) * cellHeight + sfCalendar.getMonthViewSettings().getDayHeight();
                if (selectedRect_y >= startPosition && selectedRect_y <= endPosition)
                    selectedRow = i;
            }

            // Columns are controlWidth / 7 wide. With a width of 700, x = 250 lands in column 2
            // (200 to 300).
            for (int i = 0; i < 7; i++) {
                float startPosition = (float) ((sfCalendar.controlWidth / 7.0) * i);
                float endPosition = (float) ((sfCalendar.controlWidth / 7.0) * (i + 1));
                if (selectedRect_x >= startPosition && selectedRect_x <= endPosition)
                    selectedColumn = i;
            }

            // An open inline row two cell heights tall sits under the previously tapped week and
            // pushes every lower week down by that height. A tap below it is therefore moved up by
            // 2 * cellHeight and its row is looked up again. For example, y = 680 becomes 400,
            // which is row 2. When the shift would give a y of zero or less, y stays as it was.
            if (inLineVisible == true && selectedRow > previousSelectedRow) {
                float shiftedY = selectedRect_y - (2 * cellHeight);
                selectedRect_y = (shiftedY > 0) ? shiftedY : selectedRect_y;
                for (int i = 0; i < rowCount; i++) {
                    float startPosition = i * cellHeight + sfCalendar.getMonthViewSettings().getDayHeight();
                    float endPosition = (i + 1) * cellHeight + sfCalendar.getMonthViewSettings().getDayHeight();
                    if (selectedRect_y >= startPosition && selectedRect_y <= endPosition)
                        selectedRow = i;
                }
            }

            // Rows 0 and 1 were hidden by the previous open, so they are shown again. Row and y
            // are converted to full-grid terms: a tap on visible row 3 becomes row 5, and y moves
            // down by two cell heights.
            if (isInLineTranslated) {
                rowLayout_Month.getChildAt(0).setVisibility(View.VISIBLE);
                rowLayout_Month.getChildAt(1).setVisibility(View.VISIBLE);
                selectedRow = selectedRow + 2;
                selectedRect_y = selectedRect_y + (2 * cellHeight);
                isInLineTranslated = false;
            }

            // Full-grid index of the tapped date. For example, row 2, column 2 gives 16.
            int cellIndex = selectedRow * 7 + selectedColumn;
            // Cloned, so the Inline object and the listener get their own Calendar instances and
            // the grid's list entry is not handed out.
            Calendar cell_calendar = (Calendar) visibleDatesCollection.get(cellIndex).clone();
            Inline inline = new Inline();
            inline.setCalendar((Calendar) cell_calendar.clone());
            inline.setSfCalendar(sfCalendar);
            inline.setViewRenderer(viewRenderer);
            // The listener receives the default InlineLayout and may return its own view. On null,
            // getInlineView is called again to build a fresh default, which also recomputes
            // inlineRow.
            View customInlineView = sfCalendar.getMonthViewSettings().InlineTapped(inline, getInlineView(inline));
            if (customInlineView != null)
                inLineView = customInlineView;
            else
                inLineView = getInlineView(inline);
            // Sizes the inline view as a full-width row two cell heights tall, the same height
            // that the y shifts above and below assume.
            View newInline = assignCellParams(inLineView, visibleDatesCollection, 2);
            // expandInlineControl writes getLayoutParams().height, so the layout params must be
            // set first by assignCellParams. The returned view is the one that gets animated and
            // inserted.
            expandInlineControl(newInline);
            inLineView = newInline;
            newInline.setBackgroundColor(Color.parseColor("#479DB1C1"));
            if (rowLayout_Month != null && inLineView != null) {
                // Closes any inline that is already open before deciding what this tap does. Each
                // removal is reported to InlineToggled with null appointments, and this tap's date
                // is recorded as the closed date.
                for (int i = 0; i < rowLayout_Month.getChildCount(); i++) {
                    if (rowLayout_Month.getChildAt(i) instanceof InlineLayout) {
                        rowLayout_Month.removeViewAt(i);
                        sfCalendar.InlineToggled(sfCalendar, null);
                        inLineVisible = false;
                        sfCalendar.inlineClosedDate = inline.calendar;
                    }
                }
                // Repeated tap on the same cell. Any existing inline view was removed just above,
                // so an even sameCellTapCount reopens it below the row and an odd one leaves it
                // closed.
                // This flips open and closed on every tap of that cell.
                if (selectedRow == previousSelectedRow && selectedColumn == previousSelectedColumn && sameCellTapCount != 0) {
                    // Trace on one cell: the first tap goes to the outer else branch and opens the
                    // inline, and the count becomes 1. The second tap sees 1, which is odd, so the
                    // inline stays closed, and the count becomes 2. The third tap sees 2, which is
                    // even, and reopens it.
                    if (sameCellTapCount % 2 == 0) {
                        rowLayout_Month.addView(newInline, selectedRow + 1);
                        inLineVisible = true;
                        sfCalendar.inlineOpenDate = inline.calendar;
                        // Hiding rows 0 and 1 frees two cell heights, exactly the inline's height.
                        // The grid's total height therefore stays the same when the inline opens
                        // under one of the last two weeks.
                        if (selectedRow == rowCount - 2 || selectedRow == rowCount - 1) {
                            rowLayout_Month.getChildAt(0).setVisibility(View.GONE);
                            rowLayout_Month.getChildAt(1).setVisibility(View.GONE);
                            isInLineTranslated = true;
                        }
                    } else {
                        inLineVisible = false;
                        sfCalendar.inlineClosedDate = inline.calendar;
                    }
                } else {
                    // Same room-making step as in the repeated-tap branch, done before the inline
                    // is inserted for a fresh open.
                    if (selectedRow == rowCount - 2 || selectedRow == rowCount - 1) {
                        rowLayout_Month.getChildAt(0).setVisibility(View.GONE);
                        rowLayout_Month.getChildAt(1).setVisibility(View.GONE);
                        isInLineTranslated = true;
                    }
                    // Any inline was removed above, so the children before this point are all week
                    // rows, including hidden ones. Inserting at selectedRow + 1 places the inline
                    // directly under the tapped week.
                    rowLayout_Month.addView(newInline, selectedRow + 1);
                    inLineVisible = true;
                    sfCalendar.inlineOpenDate = inline.calendar;
                }
            }
            // An open inline is reported with the events of the whole visible grid, taken from
            // getVisibleAppointments over all visible dates, not only the tapped day's events.
            if (inLineVisible)
                sfCalendar.InlineToggled(sfCalendar, getVisibleAppointments(visibleDatesCollection, sfCalendar.dataSource));
            // Updated after every inline tap, whether it opened or closed the inline. The next tap
            // compares its cell against these values.
            sameCellTapCount++;
            previousSelectedRow = selectedRow;
            previousSelectedColumn = selectedColumn;

            // When rows 0 and 1 are now hidden, y is moved back up two cell heights so that
            // selectedRect_y again refers to the layout as it is shown.
            if ((isInLineTranslated && selectedRow == rowCount - 1) || (isInLineTranslated && selectedRow == rowCount - 2)) {
                float shiftedY = selectedRect_y - (2 * cellHeight);
                selectedRect_y = (shiftedY > 0) ? shiftedY : selectedRect_y;
            }
            // Replaces the position-based index with the full-grid index. For example, with rows 0
            // and 1 hidden, a tap on visible row 3, column 1 gave 22 from getCalendarIndex, but
            // the date is 5 * 7 + 1 = 36.
            calendarIndex = selectedRow * 7 + selectedColumn;
        }

        // In single selection, a tap on the same index as the last handled tap skips repainting.
        // Any other tap clears the old selection and repaints through drawMonthSelectionRectangle.
        if (!(calendarIndex == prevCalendarIndex && sfCalendar.getSelectionMode() == SelectionMode.SingleSelection)) {
            drawMonthSelectionRectangle(calendarIndex);
        }
        // A new date, no current selected date, or day toggling switched off: treat the tap as a
        // selection. prevCalendarIndex is updated here, after drawMonthSelectionRectangle has
        // already compared against its old value.
        if (calendarIndex != prevCalendarIndex || sfCalendar.getSelectedDate() == null || !sfCalendar.getToggleDaySelection()) {
            prevCalendarIndex = calendarIndex;
            // calendarIndex must lie between 0 and the list size minus one. A tap outside the rows
            // makes getCalendarIndex return an index that the list get call rejects.
            Calendar tempCalendar = (Calendar) visibleDatesCollection.get(calendarIndex).clone();

            if (sfCalendar.needRefresh && sfCalendar.getSelectionMode() == SelectionMode.SingleSelection) {
                sfCalendar.setSelectedDate(tempCalendar);
            }
            sfCalendar.CalendarTapped(sfCalendar, tempCalendar, getSelectedDateAppointments(tempCalendar), null);
        } else {
            // The same date was tapped again while toggling is on and a date is selected, so the
            // tap works as a deselect.
            if (calendarIndex == prevCalendarIndex) {
                Calendar tempCalendar = (Calendar) visibleDatesCollection.get(calendarIndex).clone();
                if (sfCalendar.getSelectionMode() == SelectionMode.SingleSelection) {

                    if (sfCalendar.needRefresh) {
                        sfCalendar.setSelectedDate(tempCalendar);
                    }
                    // Removes the selected date from the added list. Once that list is empty, the
                    // removed list is reset to hold just that date.
                    sfCalendar.addedDatesCollection.remove(sfCalendar.getSelectedDate());
                    if(sfCalendar.addedDatesCollection.size() == 0) {
                            sfCalendar.removedDatesCollection.clear();
                            sfCalendar.removedDatesCollection.add( sfCalendar.getSelectedDate());
                    }
                    if (sfCalendar.getSelectionMode() == SelectionMode.MultiSelection) {
                        sfCalendar.SelectionChanged(sfCalendar, sfCalendar.removedDatesCollection, sfCalendar.addedDatesCollection);
                        sfCalendar.removedDatesCollection.clear();
                    }
                }
                // CalendarTapped still fires for the date that is being deselected, with that
                // day's events.
                sfCalendar.CalendarTapped(sfCalendar, tempCalendar, getSelectedDateAppointments(tempCalendar), null);
            }
            // Clearing the selected date means the next tap on this cell has getSelectedDate() ==
            // null and takes the selecting branch again, so taps alternate between select and
            // deselect.
            if (sfCalendar.needRefresh) {
                sfCalendar.setSelectedDate(null);
            }
        }
    }

    /**
     * Un-selects the selected dates in the month view.
     *
     * @param x
     *        Specifies the index of the date.
     */
    void UnSelectDates(int x) {
        // cc counts every child of every week grid, skipping inline rows. It equals the date's
        // index in visibleDatesCollection as long as each grid holds its seven dates in order, as
        // getMonthRow builds them.
        int cc = 0;
        // Shared state: calendarIndex is left pointing at x after this call.
        calendarIndex = x;
        for (int row = 0; row < rowLayout_Month.getChildCount(); row++) {
            if (rowLayout_Month.getChildAt(row) instanceof InlineLayout)
                continue;
            LinearLayout rowContainer = (LinearLayout) rowLayout_Month.getChildAt(row);
            GridLayout grid_layout = (GridLayout) rowContainer.getChildAt(0);
            for (int column = 0; column < grid_layout.getChildCount(); column++) {
                // s1 is the month of the cell being visited, s2 the month of the middle date of
                // the grid (index 21 for 42 dates), and targetDateText the day text of the date at
                // x. The two colour branches below apply the same colours either way.
                String s1 = new SimpleDateFormat("MM").format(visibleDatesCollection.get(cc).getTime());
                String targetDateText = new SimpleDateFormat("dd/MM/yyyy").format(visibleDatesCollection.get(x).getTime());
                String s2 = new SimpleDateFormat("MM").format(visibleDatesCollection.get((visibleDatesCollection.size() / 2)).getTime());

                if (grid_layout.getChildAt(column) instanceof MonthViewItem) {
                    MonthViewItem month_view_item = (MonthViewItem) grid_layout.getChildAt(column);
                    for (int k = 0; k < sfCalendar.getSelectedDates().size(); k++) {
                        // An untagged cell was not marked by a select path. The date at x is then
                        // matched by day text against every selected date, and each match is
                        // reported as removed while the cell's custom colours are restored.
                        if (month_view_item.dateText.getTag() == null) {

                            if (cc == x) {
                                for (int r = 0; r < sfCalendar.getSelectedDates().size(); r++) {
                                    String selectedDateText = new SimpleDateFormat("dd/MM/yyyy").format(sfCalendar.getSelectedDates().get(r).getTime());

                                    // The match uses only day, month and year text, so two
                                    // Calendars on the same day at different times count as equal.
                                    if (selectedDateText.equalsIgnoreCase(targetDateText)) {

                                        sfCalendar.removedDatesCollection.add(sfCalendar.getSelectedDates().get(r));
                                        if (Integer.parseInt(s1) >= Integer.parseInt(s2) && Integer.parseInt(s1) <= Integer.parseInt(s2)) {
                                                month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                            if (!month_view_item.isCurrentDay) {
                                                month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                                            } else {
                                                month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                                            }
                                        } else {
                                                month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                            if (!month_view_item.isCurrentDay) {
                                                month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                                            } else {
                                                month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                                            }
                                        }

                                        // Marks that a cell was cleared, which keeps the fallback
                                        // pass below from running.
                                        sfCalendar.needRefresh = false;
                                    }
                                }
                            }
                        } else {
                            // A tagged cell stores the grid index at which it was selected. A tag
                            // equal to x identifies the cell directly, whatever its position
                            // counter says. Clearing the tag returns it to the unselected state.
                            if (Integer.parseInt(month_view_item.dateText.getTag().toString()) == x) {
                                month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                if (!month_view_item.isCurrentDay) {
                                    month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                                } else {
                                    month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                                }
                                month_view_item.frameLayout.invalidate();
                                sfCalendar.needRefresh = false;
                                month_view_item.dateText.setTag(null);

                                // Reports the grid's own Calendar at x, not the entry from the
                                // selected-dates list.
                                sfCalendar.removedDatesCollection.add(visibleDatesCollection.get(x));
                            }
                        }
                        // One pass a cell, so each removed date is reported once.
                        break;
                    }
                }
                cc++;
            }
        }

        // This runs only when the first pass found nothing to clear but selectedCellIndexes still
        // lists x. It resets the cell's colours and reports the matching selected date as removed.
        if (sfCalendar.needRefresh == true && selectedCellIndexes.contains(x)) {
            // Fallback pass: restores the colours of the cell at position x and clears its tag.
            int cc1 = 0;
            for (int row = 0; row < rowLayout_Month.getChildCount(); row++) {
                if (rowLayout_Month.getChildAt(row) instanceof InlineLayout)
                    continue;
                LinearLayout rowContainer = (LinearLayout) rowLayout_Month.getChildAt(row);
                GridLayout grid_layout = (GridLayout) rowContainer.getChildAt(0);
                for (int column = 0; column < grid_layout.getChildCount(); column++) {
                    if (grid_layout.getChildAt(column) instanceof MonthViewItem) {
                        MonthViewItem month_view_item = (MonthViewItem) grid_layout.getChildAt(column);
                        if (cc1 == x) {
                            String s1 = new SimpleDateFormat("MM").format(visibleDatesCollection.get(cc1).getTime());
                            String s2 = new SimpleDateFormat("MM").format(visibleDatesCollection.get(7).getTime());
                            if (Integer.parseInt(s1) >= Integer.parseInt(s2) && Integer.parseInt(s1) <= Integer.parseInt(s2)) {
                                month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                if (!month_view_item.isCurrentDay) {
                                    month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                                } else {
                                    month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                                }
                            } else {
                                month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                if (!month_view_item.isCurrentDay) {
                                    month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                                } else {
                                    month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                                }
                            }
                            month_view_item.dateText.setTag(null);
                        }
                    }
                    cc1++;
                }
            }

            // selectedCellIndexes and getSelectedDates are read with the same i, which relies on
            // the two lists having been filled in step. The Integer entry is unboxed, so ==
            // compares values here.
            for (int i = 0; i < selectedCellIndexes.size(); i++) {
                if (selectedCellIndexes.get(i) == x) {
                    sfCalendar.removedDatesCollection.add(sfCalendar.getSelectedDates().get(i));
                }
            }
        }

    }

    /**
     * Selects the date at the current calendar index in the month view.
     *
     * @param x
     *        Not used; the current calendar index is selected.
     */
    void SelectDates(int x) {
        // Paints the cell at calendarIndex as selected, tags it with that index and then reports
        // the whole selection.
        int cc11 = 0;
        for (int row = 0; row < rowLayout_Month.getChildCount(); row++) {
            if (rowLayout_Month.getChildAt(row) instanceof InlineLayout)
                continue;
            LinearLayout rowContainer = (LinearLayout) rowLayout_Month.getChildAt(row);
            GridLayout grid_layout = (GridLayout) rowContainer.getChildAt(0);
            for (int column = 0; column < grid_layout.getChildCount(); column++) {
                if (grid_layout.getChildAt(column) instanceof MonthViewItem) {
                    MonthViewItem month_view_item = (MonthViewItem) grid_layout.getChildAt(column);

                    // The selected cell comes from calendarIndex, not from x, which is never
                    // read.
                    if (cc11 == calendarIndex) {
                        // The second setBackgroundColor replaces the first, so the cell ends with
                        // the date selection colour.
                        month_view_item.frameLayout.setBackgroundColor(Color.WHITE);
                        month_view_item.frameLayout.setBackgroundColor(sfCalendar.getMonthViewSettings().getDateSelectionColor());
                        month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getSelectedDayTextColor());
                        // The tag lets UnSelectDates and drawMonthSelectionRectangle find this
                        // cell by index later.
                        month_view_item.dateText.setTag(calendarIndex);
                    }
                }
                cc11++;
            }
        }

        // These indices are only valid for the grid currently shown.
        selectedCellIndexes.add(calendarIndex);

        // The added list is rebuilt as a copy of every selected date, so listeners receive the
        // full current selection, not only the newly added date.
        sfCalendar.addedDatesCollection.clear();
        for (int i = 0; i < sfCalendar.getSelectedDates().size(); i++) {
            sfCalendar.addedDatesCollection.add(sfCalendar.getSelectedDates().get(i));
        }
        boolean isEqual = false;
        int index = 0;
        // == compares Calendar references, so a removed entry matches only when it is the same
        // object as a selected one, not merely the same date. If several entries match, only the
        // last matching j is removed.
        for (int i = 0; i < sfCalendar.addedDatesCollection.size(); i++) {
            for (int j = 0; j < sfCalendar.removedDatesCollection.size(); j++) {
                if (sfCalendar.addedDatesCollection.get(i) == sfCalendar.removedDatesCollection.get(j)) {
                    isEqual = true;
                    index = j;
                }
            }
        }
        if (isEqual == true) {
            sfCalendar.removedDatesCollection.remove(index);
        }
        // Listeners receive the removed list and the full added list built above.
        sfCalendar.SelectionChanged(sfCalendar, sfCalendar.removedDatesCollection, sfCalendar.addedDatesCollection);
    }



    /**
     * Displays the grid layout in day cell with the active selection in month view.
     *
     * @param x
     *        Specifies the index of the date.
     */
    private void drawMonthSelectionRectangle(int x) {
        // Single selection starts from an empty state: every list is cleared except the removed
        // list, which is reset to hold the date selected before this tap.
        if (sfCalendar.getSelectionMode() == SelectionMode.SingleSelection) {
            if (monthCellSelectionLayout != null) {
                monthCellSelectionLayout.removeAllViews();
            }

            sfCalendar.selectedDatesCollection.clear();
            sfCalendar.removedDatesCollection.clear();
            sfCalendar.removedDatesCollection.add(sfCalendar.getSelectedDate());
            sfCalendar.addedDatesCollection.clear();
            sfCalendar.getSelectedDates().clear();
        }

        // Shared state: later steps and other methods read calendarIndex as the cell being drawn.
        calendarIndex = x;
        sfCalendar.getMonthViewSettings().getDateSelectionColor();
        // Multi-selection toggles date x. The first pass clears x if it is already selected, and
        // if nothing was cleared, x is added.
        if (sfCalendar.getSelectionMode() == SelectionMode.MultiSelection) {


            // The first pass finds an existing selection of x in two ways: untagged cells by
            // matching day text, and tagged cells by a tag equal to x. Either way the cell is
            // repainted, its date leaves the selected list and needRefresh becomes false.
            int cc = 0;
            for (int row = 0; row < rowLayout_Month.getChildCount(); row++) {
                if (rowLayout_Month.getChildAt(row) instanceof InlineLayout)
                    continue;
                LinearLayout rowContainer = (LinearLayout) rowLayout_Month.getChildAt(row);
                GridLayout grid_layout = (GridLayout) rowContainer.getChildAt(0);
                for (int column = 0; column < grid_layout.getChildCount(); column++) {
                    String s1 = new SimpleDateFormat("MM").format(visibleDatesCollection.get(cc).getTime());
                    String targetDateText = new SimpleDateFormat("dd/MM/yyyy").format(visibleDatesCollection.get(x).getTime());
                    String s2 = new SimpleDateFormat("MM").format(visibleDatesCollection.get((visibleDatesCollection.size() / 2)).getTime());

                    if (grid_layout.getChildAt(column) instanceof MonthViewItem) {
                        MonthViewItem month_view_item = (MonthViewItem) grid_layout.getChildAt(column);
                        for (int k = 0; k < sfCalendar.getSelectedDates().size(); k++) {
                            if (month_view_item.dateText.getTag() == null) {

                                if (cc == x) {
                                    for (int r = 0; r < sfCalendar.getSelectedDates().size(); r++) {
                                        String selectedDateText = new SimpleDateFormat("dd/MM/yyyy").format(sfCalendar.getSelectedDates().get(r).getTime());

                                        if (selectedDateText.equalsIgnoreCase(targetDateText)) {
                                            // Removes the selected entry whose day matches the
                                            // date at x.
                                            sfCalendar.getSelectedDates().remove(r);
                                            if (Integer.parseInt(s1) >= Integer.parseInt(s2) && Integer.parseInt(s1) <= Integer.parseInt(s2)) {
                                                 month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                                if (!month_view_item.isCurrentDay) {
                                                    month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                                                } else {
                                                    month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                                                }
                                            } else {
                                                 month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                                if (!month_view_item.isCurrentDay) {
                                                    month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                                                } else {
                                                    month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                                                }
                                            }

                                            sfCalendar.needRefresh = false;
                                        }
                                    }
                                }
                            } else {

                                if (Integer.parseInt(month_view_item.dateText.getTag().toString()) == x) {
                                    month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                    if (!month_view_item.isCurrentDay) {
                                        month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                                    } else {
                                        month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                                    }
                                    month_view_item.frameLayout.invalidate();
                                    sfCalendar.needRefresh = false;
                                    month_view_item.dateText.setTag(null);

                                    // The grid's date at x is reported as removed, and the
                                    // selected entries with the same day text are then dropped.
                                    sfCalendar.removedDatesCollection.add(visibleDatesCollection.get(x));

                                    for (int z = 0; z < sfCalendar.getSelectedDates().size(); z++) {
                                        Date tempsDate = sfCalendar.getSelectedDates().get(z).getTime();
                                        if (new SimpleDateFormat("dd/MM/yyyy").format(tempsDate).equals(targetDateText)) {
                                            sfCalendar.getSelectedDates().remove(z);
                                        }
                                    }
                                    selectedCellIndexes.remove(visibleDatesCollection.get(x));
                                }
                            }
                        }

                        // Runs once for each MonthViewItem cell. Because i is an int, remove(i)
                        // removes by position, not by value.
                        for (int i = 0; i < selectedCellIndexes.size(); i++) {
                            if (selectedCellIndexes.get(i) == x) {
                                selectedCellIndexes.remove(i);
                            }
                        }
                    }
                    cc++;
                }
            }

            // needRefresh still true means the first pass cleared nothing for x, so x is now
            // selected, unless its index is still listed.
            if (sfCalendar.needRefresh == true) {


                if (selectedCellIndexes.contains(x)) {
                    int cc1 = 0;
                    for (int row = 0; row < rowLayout_Month.getChildCount(); row++) {
                        if (rowLayout_Month.getChildAt(row) instanceof InlineLayout)
                            continue;
                        LinearLayout rowContainer = (LinearLayout) rowLayout_Month.getChildAt(row);
                        GridLayout grid_layout = (GridLayout) rowContainer.getChildAt(0);
                        for (int column = 0; column < grid_layout.getChildCount(); column++) {
                            if (grid_layout.getChildAt(column) instanceof MonthViewItem) {
                                MonthViewItem month_view_item = (MonthViewItem) grid_layout.getChildAt(column);
                                if (cc1 == x) {
                                    String s1 = new SimpleDateFormat("MM").format(visibleDatesCollection.get(cc1).getTime());
                                    String s2 = new SimpleDateFormat("MM").format(visibleDatesCollection.get(7).getTime());
                                    if (Integer.parseInt(s1) >= Integer.parseInt(s2) && Integer.parseInt(s1) <= Integer.parseInt(s2)) {
                                        month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                        if (!month_view_item.isCurrentDay) {
                                            month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                                        } else {
                                            month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                                        }
                                    } else {
                                        month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                        if (!month_view_item.isCurrentDay) {
                                            month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                                        } else {
                                            month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                                        }
                                    }
                                    month_view_item.dateText.setTag(null);
                                }
                            }
                            cc1++;
                        }
                    }

                    // Positions in selectedCellIndexes and getSelectedDates are paired. The date
                    // at the same i is reported as removed and then dropped, so the two lists stay
                    // aligned.
                    for (int i = 0; i < selectedCellIndexes.size(); i++) {
                        if (selectedCellIndexes.get(i) == x) {
                            selectedCellIndexes.remove(i);

                            sfCalendar.removedDatesCollection.add(sfCalendar.getSelectedDates().get(i));
                            sfCalendar.getSelectedDates().remove(i);
                        }
                    }

                } else if (!selectedCellIndexes.contains(x)) {
                    // calendarIndex equals x here, since it was assigned from x above.
                    sfCalendar.getSelectedDates().add(visibleDatesCollection.get(calendarIndex));
                    // Paints x as selected and tags it. The index is recorded after the date was
                    // added above, so both lists grow together.
                    int cc1 = 0;
                    for (int row = 0; row < rowLayout_Month.getChildCount(); row++) {
                        if (rowLayout_Month.getChildAt(row) instanceof InlineLayout)
                            continue;
                        LinearLayout rowContainer = (LinearLayout) rowLayout_Month.getChildAt(row);
                        GridLayout grid_layout = (GridLayout) rowContainer.getChildAt(0);
                        for (int column = 0; column < grid_layout.getChildCount(); column++) {
                            if (grid_layout.getChildAt(column) instanceof MonthViewItem) {
                                MonthViewItem month_view_item = (MonthViewItem) grid_layout.getChildAt(column);
                                if (cc1 == x) {
                                    month_view_item.frameLayout.setBackgroundColor(Color.WHITE);
                                    month_view_item.frameLayout.setBackgroundColor(sfCalendar.getMonthViewSettings().getDateSelectionColor());
                                    month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getSelectedDayTextColor());
                                    month_view_item.dateText.setTag(calendarIndex);
                                }
                            }
                            cc1++;
                        }
                    }
                    selectedCellIndexes.add(calendarIndex);
                }
            }

            // Same reporting as in SelectDates: the added list becomes the whole current
            // selection, and a removed entry that is the same object as a selected one is dropped
            // before listeners are called.
            sfCalendar.addedDatesCollection.clear();
            for (int i = 0; i < sfCalendar.getSelectedDates().size(); i++) {
                sfCalendar.addedDatesCollection.add(sfCalendar.getSelectedDates().get(i));
            }
            boolean isEqual = false;
            int index = 0;
            for (int i = 0; i < sfCalendar.addedDatesCollection.size(); i++) {
                for (int j = 0; j < sfCalendar.removedDatesCollection.size(); j++) {
                    if (sfCalendar.addedDatesCollection.get(i) == sfCalendar.removedDatesCollection.get(j)) {
                        isEqual = true;
                        index = j;
                    }
                }
            }
            if (isEqual == true) {
                sfCalendar.removedDatesCollection.remove(index);
            }
            sfCalendar.SelectionChanged(sfCalendar, sfCalendar.removedDatesCollection, sfCalendar.addedDatesCollection);
        } else {
            // Single selection repaints the whole grid. Every cell that is not blacked out first
            // returns to its custom colours. The cell at x then gets selection colours, or every
            // other cell has its normal colours worked out again by the same rules getMonthRow
            // uses.
            int cc = 0;
            for (int row = 0; row < rowLayout_Month.getChildCount(); row++) {
                if (rowLayout_Month.getChildAt(row) instanceof InlineLayout)
                    continue;
                LinearLayout rowContainer = (LinearLayout) rowLayout_Month.getChildAt(row);
                GridLayout grid_layout = (GridLayout) rowContainer.getChildAt(0);
                for (int column = 0; column < grid_layout.getChildCount(); column++) {
                    if (grid_layout.getChildAt(column) instanceof MonthViewItem) {
                        MonthViewItem month_view_item = (MonthViewItem) grid_layout.getChildAt(column);
                        // Blacked-out cells keep their look, but cc still advances so that
                        // positions stay aligned with dates.
                        if (month_view_item.isBlackouted) {
                            cc++;
                            continue;
                        }
                        String s1 = new SimpleDateFormat("MM").format(visibleDatesCollection.get(cc).getTime());
                        String s2 = new SimpleDateFormat("MM").format(visibleDatesCollection.get(15).getTime());
                        if (Integer.parseInt(s1) >= Integer.parseInt(s2) && Integer.parseInt(s1) <= Integer.parseInt(s2)) {
                                month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                            if (!month_view_item.isCurrentDay) {
                                month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                            } else {
                                month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                            }
                        } else {
                                month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                            if (!month_view_item.isCurrentDay) {
                                month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                            } else {
                                month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                            }
                        }
                        // prevCalendarIndex still holds the previous tap's index at this point,
                        // because getCellCoordinates updates it only after this call returns.
                        if (cc == x && (prevCalendarIndex != calendarIndex || sfCalendar.getSelectedDate() == null)) {
                            month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getSelectedDayTextColor());
                            month_view_item.frameLayout.setBackgroundColor(sfCalendar.getMonthViewSettings().getDateSelectionColor());
                            month_view_item.dateText.setTag(calendarIndex);
                        } else if (prevCalendarIndex == calendarIndex || sfCalendar.getSelectedDate() == null) {
                            boolean isDisabledDates = false;
                            String dayText = new SimpleDateFormat("EEEE").format(sfCalendar.getVisibleDates().get(cc).getTime());

                            String text = new SimpleDateFormat("d").format(sfCalendar.getVisibleDates().get(cc).getTime());

                            String temptext = new SimpleDateFormat("dd/MM/yyyy").format(sfCalendar.getVisibleDates().get(cc).getTime());

                            Calendar _date_calendar = (Calendar) sfCalendar.getVisibleDates().get(cc).clone();

                            // Each blackout entry is turned into day/month/year text from its
                            // year, month + 1 and date fields, since the Date month field counts
                            // from zero. One-digit day and month get a leading zero before the
                            // text is compared with the cell's day text.
                            for (int j = 0; j < sfCalendar.getBlackoutDates().size(); j++) {
                                String yr = String.valueOf(sfCalendar.getBlackoutDates().get(j).getYear());
                                String mn = String.valueOf(sfCalendar.getBlackoutDates().get(j).getMonth() + 1);
                                String dt = String.valueOf(sfCalendar.getBlackoutDates().get(j).getDate());

                                if (dt.length() == 1) {
                                    dt = "0" + dt;
                                }

                                if (mn.length() == 1) {
                                    mn = "0" + mn;
                                }

                                String blackoutText = dt + "/" + mn + "/" + yr;

                                if (temptext.equalsIgnoreCase(blackoutText)) {
                                    isDisabledDates = true;
                                }
                            }

                            // Dates before now are disabled, and today is then enabled again by
                            // comparing day, month and year. For example, today's cell at 00:00 is
                            // before the current time and gets disabled by the first check, but
                            // the second check clears it.
                            if (sfCalendar.isDisablePast) {
                                Date dd = sfCalendar.getVisibleDates().get(cc).getTime();
                                if (dd.before(Calendar.getInstance().getTime())) {
                                    isDisabledDates = true;
                                }
                                int dt = Integer.parseInt(temptext.substring(0, 2));
                                int mn = Integer.parseInt(temptext.substring(3, 5));
                                int yr = Integer.parseInt(temptext.substring(6));
                                String s = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                                int dt1 = Integer.parseInt(s.substring(0, 2));
                                int mn1 = Integer.parseInt(s.substring(3, 5));
                                int yr1 = Integer.parseInt(s.substring(6));

                                if (dt == dt1 && mn1 == mn && yr1 == yr) {
                                    isDisabledDates = false;
                                }
                            }

                            // v1 is the cell's month and v2 the month of the middle date. The >=
                            // and <= pair below is an equality test on these two numbers.
                            String v1 = new SimpleDateFormat("MM").format(sfCalendar.getVisibleDates().get(cc).getTime());
                            String v2 = new SimpleDateFormat("MM").format(visibleDatesCollection.get((visibleDatesCollection.size() / 2)).getTime());
                            if (!isDisabledDates) {
                                // These flags mark a cell on the same day as the min or max date,
                                // so the limit's time of day cannot push that day out of range.
                                // For example, with a min date of today at 15:00, today's cell at
                                // 00:00 is before the limit but stays in range.
                                boolean istrueMin = false;
                                boolean istrueMax = false;
                                Date dd = sfCalendar.getVisibleDates().get(cc).getTime();
                                String s = new SimpleDateFormat("dd/MM/yyyy").format(dd);
                                int dt = Integer.parseInt(s.substring(0, 2));
                                int mn = Integer.parseInt(s.substring(3, 5));
                                int yr = Integer.parseInt(s.substring(6));

                                if (sfCalendar.getMinDate() != null) {
                                    String s4 = new SimpleDateFormat("dd/MM/yyyy").format(sfCalendar.getMinDate().getTime());
                                    int dt1 = Integer.parseInt(s4.substring(0, 2));
                                    int mn1 = Integer.parseInt(s4.substring(3, 5));
                                    int yr1 = Integer.parseInt(s4.substring(6));

                                    if (dt == dt1 && mn1 == mn && yr1 == yr) {
                                        istrueMin = true;
                                    }
                                }
                                if (sfCalendar.getMaxDate() != null) {
                                    String s4 = new SimpleDateFormat("dd/MM/yyyy").format(sfCalendar.getMaxDate().getTime());
                                    int dt1 = Integer.parseInt(s4.substring(0, 2));
                                    int mn1 = Integer.parseInt(s4.substring(3, 5));
                                    int yr1 = Integer.parseInt(s4.substring(6));

                                    if (dt == dt1 && mn1 == mn && yr1 == yr) {
                                        istrueMax = true;
                                    }
                                }

                                // Out-of-range dates get previous-month colours, which
                                // drawMonthCellListener may replace before they are applied.
                                if ((!istrueMin && sfCalendar.getMinDate() != null && sfCalendar.getMinDate().getTime().after(dd))
                                        || (!istrueMax && sfCalendar.getMaxDate() != null && dd.after(sfCalendar.getMaxDate().getTime()))) {
                                    tempDate = sfCalendar.getVisibleDates().get(cc);
                                    tempBackgroundColor = (sfCalendar.getMonthViewSettings().getPreviousMonthBackgroundColor());
                                    tempTextColor = sfCalendar.getMonthViewSettings().getPreviousMonthTextColor();

                                    if (sfCalendar.drawMonthCellListener != null) {
                                        MonthCell monthCell = new MonthCell(tempDate);
                                        monthCell.setBackgroundColor(tempBackgroundColor);
                                        monthCell.setTextColor(tempTextColor);
                                        sfCalendar.drawMonthCellListener.DrawMonthCell(sfCalendar, monthCell);
                                        tempBackgroundColor = monthCell.getBackgroundColor();
                                        tempTextColor = monthCell.getTextColor();
                                    }
                                } else {
                                    if (Integer.parseInt(v1) >= Integer.parseInt(v2) && Integer.parseInt(v1) <= Integer.parseInt(v2)) {
                                        tempDate = sfCalendar.getVisibleDates().get(cc);
                                        tempBackgroundColor = (sfCalendar.getMonthViewSettings().getCurrentMonthBackgroundColor());
                                        tempTextColor = sfCalendar.getMonthViewSettings().getCurrentMonthTextColor();

                                        if (sfCalendar.drawMonthCellListener != null) {
                                            MonthCell monthCell = new MonthCell(tempDate);
                                            monthCell.setBackgroundColor(tempBackgroundColor);
                                            monthCell.setTextColor(tempTextColor);
                                            sfCalendar.drawMonthCellListener.DrawMonthCell(sfCalendar, monthCell);
                                            tempBackgroundColor = monthCell.getBackgroundColor();
                                            tempTextColor = monthCell.getTextColor();
                                        }
                                    } else {
                                        // Dates of other months get previous-month colours. A
                                        // weekend date takes the weekend background when it is not
                                        // -1. SimpleDateFormat without a locale names days in the
                                        // default locale, and the names are compared with Sunday
                                        // and Saturday.
                                        tempDate = sfCalendar.getVisibleDates().get(cc);
                                        tempBackgroundColor = (sfCalendar.getMonthViewSettings().getPreviousMonthBackgroundColor());
                                        tempTextColor = sfCalendar.getMonthViewSettings().getPreviousMonthTextColor();
                                        if (dayText.equalsIgnoreCase("Sunday") || dayText.equalsIgnoreCase("Saturday")) {
                                            if (sfCalendar.getMonthViewSettings().getWeekEndBackgroundColor() != -1)
                                                tempBackgroundColor = sfCalendar.getMonthViewSettings().getWeekEndBackgroundColor();
                                        }

                                        if (sfCalendar.drawMonthCellListener != null) {
                                            MonthCell monthCell = new MonthCell(tempDate);
                                            monthCell.setBackgroundColor(tempBackgroundColor);
                                            monthCell.setTextColor(tempTextColor);
                                            sfCalendar.drawMonthCellListener.DrawMonthCell(sfCalendar, monthCell);
                                            tempBackgroundColor = monthCell.getBackgroundColor();
                                            tempTextColor = monthCell.getTextColor();
                                        }
                                    }
                                }
                            } else {
                                // Disabled dates skip the listener and take the disabled colours
                                // directly.
                                tempBackgroundColor = (sfCalendar.getMonthViewSettings().getDisabledBackgroundColor());
                                tempTextColor = sfCalendar.getMonthViewSettings().getDisabledTextColor();
                            }

                            // The current day keeps the today text colour whatever colour was
                            // worked out above.
                            month_view_item.frameLayout.setBackgroundColor(tempBackgroundColor);
                            if (!month_view_item.isCurrentDay) {
                                month_view_item.dateText.setTextColor(tempTextColor);
                            } else {
                                month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                            }
                        }
                    }
                    cc++;
                }
            }
        }

    }

    /**
     * Returns the index of calendar.
     *
     * @param x
     *        Specifies the value of x-axis.
     * @param y
     *        Specifies the value of y-axis.
     * @return The index of calendar.
     */
    public int getCalendarIndex(float x, float y) {
        // Same row-height formula as getCellCoordinates, so both methods agree on where rows begin
        // and end.
        float cellHeight = (float) ((sfCalendar.controlHeight - (sfCalendar.getHeaderHeight() + sfCalendar.getMonthViewSettings().getDayHeight())) / rowCount);
        int row = 0;
        for (int i = 0; i < rowCount; i++) {
            float startPosition = i * cellHeight + sfCalendar.getMonthViewSettings().getDayHeight();
            float endPosition = (i + 1) * cellHeight + sfCalendar.getMonthViewSettings().getDayHeight();

            // The row number is 1-based, 0 is kept for no match, and the last matching row wins on
            // a shared edge.
            if (y >= startPosition && y <= endPosition)
                row = (i + 1);

        }

        int column = 0;
        for (int i = 0; i < 7; i++) {
            float startPosition = (float) ((sfCalendar.controlWidth / 7.0) * i);
            float endPosition = (float) ((sfCalendar.controlWidth / 7.0) * (i + 1));

            // An x beyond controlWidth leaves column at 0. Row 3 with column 0 then gives (3 - 1)
            // * 7 + 0 - 1 = 13, the last cell of the row above.
            if (x >= startPosition && x <= endPosition)
                column = (i + 1);
        }

        // row and column are 1-based, and 0 means no row or column matched. Row 3, column 4 gives
        // (3 - 1) * 7 + 4 - 1 = 17. A y above the first row leaves row at 0, which gives a negative
        // index.
        calendarIndex = ((row - 1) * 7) + column - 1;
        // The result is also left in the calendarIndex field, so calling this method changes the
        // shared tap state.
        return calendarIndex;
    }

    /**
     * Displays the selection to next calendars in month view.
     *
     * @param x1
     *        Specifies the value of x1-axis.
     * @param y1
     *        Specifies the value of y1-axis.
     * @param x2
     *        Specifies the value of x2-axis.
     * @param y2
     *        Specifies the value of y2-axis.
     * @param j
     *        Specifies the value of index.
     */
    public void drawMultipleMonthSelectionRectangle(float x1, float y1, float x2, float y2, int j) {
        RectF rectF = new RectF(100, 100, 200, 300);
        rectF.top = y1;
        rectF.bottom = y2;
        rectF.left = x1;
        rectF.right = x2;
        // Only j decides which cell is painted. The cell at index j gets selection colours and is
        // tagged with j.
        calendarIndex = j;
        int cc = 0;
        for (int row = 0; row < rowLayout_Month.getChildCount(); row++) {
            if (rowLayout_Month.getChildAt(row) instanceof InlineLayout)
                continue;
            LinearLayout rowContainer = (LinearLayout) rowLayout_Month.getChildAt(row);
            GridLayout grid_layout = (GridLayout) rowContainer.getChildAt(0);
            for (int column = 0; column < grid_layout.getChildCount(); column++) {
                if (grid_layout.getChildAt(column) instanceof MonthViewItem) {
                    MonthViewItem month_view_item = (MonthViewItem) grid_layout.getChildAt(column);
                    if (cc == calendarIndex) {
                        // The cell ends with the date selection colour, because the later
                        // setBackgroundColor call replaces the white one.
                        month_view_item.frameLayout.setBackgroundColor(Color.WHITE);
                        month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getSelectedDayTextColor());
                        month_view_item.frameLayout.setBackgroundColor(sfCalendar.getMonthViewSettings().getDateSelectionColor());
                        month_view_item.dateText.setTag(calendarIndex);
                    }
                }
                cc++;
            }
        }
    }

    /**
     * Retains the selection to previous calendar in month view.
     *
     * @param x1
     *        Specifies the value of x1-axis.
     * @param y1
     *        Specifies the value of y1-axis.
     * @param x2
     *        Specifies the value of x2-axis.
     * @param y2
     *        Specifies the value of y2-axis.
     * @param j
     *        Specifies the value of index.
     */
    public void RetainMonthSelectionRectangle(float x1, float y1, float x2, float y2, int j) {
        int cc = 0;
        if (sfCalendar.getSelectionMode() == SelectionMode.SingleSelection) {
            // Single selection clears the selected-date list and repaints every cell in its custom
            // colours, the current day's text in the today colour.
            sfCalendar.getSelectedDates().clear();
            // rowLayout_Month is set only when a month view is built, so in year view it stays
            // null and the repaint is skipped.
            if (rowLayout_Month != null) {
                for (int row = 0; row < rowLayout_Month.getChildCount(); row++) {
                    if (rowLayout_Month.getChildAt(row) instanceof InlineLayout)
                        continue;
                    LinearLayout rowContainer = (LinearLayout) rowLayout_Month.getChildAt(row);
                    GridLayout grid_layout = (GridLayout) rowContainer.getChildAt(0);
                    for (int column = 0; column < grid_layout.getChildCount(); column++) {
                        if (grid_layout.getChildAt(column) instanceof MonthViewItem) {
                            MonthViewItem month_view_item = (MonthViewItem) grid_layout.getChildAt(column);

                            month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());

                            if (!month_view_item.isCurrentDay) {
                                month_view_item.dateText.setTextColor(month_view_item.getCustomTextColor());
                            } else {
                                month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getTodayTextColor());
                            }
                        }
                    }
                }
            }


        }

        // For each selected date, its text goes into selectedDateTexts and every listed index is
        // unselected from the end backwards. Going backwards keeps remove(k) from shifting entries
        // not yet visited. UnSelectDates runs before each removal because its fallback pass checks
        // selectedCellIndexes.contains(x). After the first date the list is empty, so later
        // iterations only collect texts.
        if (sfCalendar.getSelectionMode() == SelectionMode.MultiSelection) {
            selectedDateTexts = new ArrayList<String>();
            for (int i = 0; i < sfCalendar.getSelectedDates().size(); i++) {
                Calendar sCalendar = sfCalendar.getSelectedDates().get(i);
                String s = new SimpleDateFormat("dd/MM/yyyy").format(sCalendar.getTime());
                selectedDateTexts.add(s);

                for (int k = selectedCellIndexes.size() - 1; k >= 0; k--) {
                    UnSelectDates(selectedCellIndexes.get(k));
                    selectedCellIndexes.remove(k);

                }

            }
        }


        // Single selection then repaints the cell at j, with or without day toggling.
        if (sfCalendar.getSelectionMode() == SelectionMode.SingleSelection) {
            RectF rectF = new RectF(100, 100, 200, 300);
            rectF.top = y1;
            rectF.bottom = y2;
            rectF.left = x1;
            rectF.right = x2;
            calendarIndex = j;
            sfCalendar.getMonthViewSettings().getDateSelectionColor();


            cc = 0;
            // Without toggling, the cell at j is painted as selected and prevCalendarIndex records
            // it.
            if (sfCalendar.getToggleDaySelection() == false) {
                if (rowLayout_Month != null) {
                    for (int row = 0; row < rowLayout_Month.getChildCount(); row++) {
                        if (rowLayout_Month.getChildAt(row) instanceof InlineLayout)
                            continue;
                        LinearLayout rowContainer = (LinearLayout) rowLayout_Month.getChildAt(row);
                        GridLayout grid_layout = (GridLayout) rowContainer.getChildAt(0);
                        for (int column = 0; column < grid_layout.getChildCount(); column++) {
                            if (grid_layout.getChildAt(column) instanceof MonthViewItem) {
                                MonthViewItem month_view_item = (MonthViewItem) grid_layout.getChildAt(column);
                                if (cc == calendarIndex) {
                                    if (prevCalendarIndex != calendarIndex || sfCalendar.getToggleDaySelection() == false) {
                                        month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getSelectedDayTextColor());
                                        month_view_item.frameLayout.setBackgroundColor(sfCalendar.getMonthViewSettings().getDateSelectionColor());
                                        month_view_item.dateText.setTag(calendarIndex);
                                        prevCalendarIndex = calendarIndex;
                                    }
                                }
                            }
                            cc++;
                        }
                    }
                }
            } else {
                // With toggling, j alternates between painted and skipped. For example, the first
                // call with j = 10 paints and sets prevToggledIndex to 10, the second skips and
                // resets it to -1, and the third paints again.
                if (prevToggledIndex != -1 && prevToggledIndex == calendarIndex) {
                    if (prevToggledIndex == calendarIndex)
                        prevToggledIndex = -1;
                } else {
                    if (rowLayout_Month != null) {
                        for (int row = 0; row < rowLayout_Month.getChildCount(); row++) {
                            if (rowLayout_Month.getChildAt(row) instanceof InlineLayout)
                                continue;
                            LinearLayout rowContainer = (LinearLayout) rowLayout_Month.getChildAt(row);
                            GridLayout grid_layout = (GridLayout) rowContainer.getChildAt(0);
                            for (int column = 0; column < grid_layout.getChildCount(); column++) {
                                if (grid_layout.getChildAt(column) instanceof MonthViewItem) {
                                    MonthViewItem month_view_item = (MonthViewItem) grid_layout.getChildAt(column);
                                    if (cc == calendarIndex) {
                                        month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getSelectedDayTextColor());
                                        month_view_item.frameLayout.setBackgroundColor(sfCalendar.getMonthViewSettings().getDateSelectionColor());
                                        month_view_item.dateText.setTag(calendarIndex);
                                        // When isNextMonthDateSelected is set, prevToggledIndex is
                                        // not recorded, so the next call with the same j paints
                                        // again instead of skipping.
                                        if (!sfCalendar.isNextMonthDateSelected)
                                            prevToggledIndex = calendarIndex;
                                        prevCalendarIndex = calendarIndex;
                                    }
                                }
                                cc++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Last tap position. The inline branch of getCellCoordinates may leave y moved by two cell
     * heights.
     */
    float selectedRect_x = 0;
    float selectedRect_y = 0;

    /**
     * Builds the month or year view and adds it to this layout.
     */
    void refreshView() {
        // The view mode decides which builder runs. The month builder also sets rowLayout_Month,
        // rowCount and the week rows that every tap method walks.
        View view = null;
        if (sfCalendar.getViewMode() == ViewMode.MonthView)
            view = getMonthView(visibleDatesCollection);
        else
            view = getYearView(visibleMonthCollection);
        addView(view);
        // Added after getMonthView has filled the time-slot frame, so the selection layer sits
        // above the rows. In year view the time-slot frame receives this layer but is not part of
        // the returned view.
        if (monthCellSelectionLayout != null)
            monthViewTimeSlotLayout.addView(monthCellSelectionLayout);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cell sizes come from sfCalendar.controlWidth and controlHeight rather than w and h, so a
        // size change alone does not rebuild the grid.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Vertical list of week rows and, while open, one InlineLayout. Child indices match week rows
     * only until an inline is inserted, which is why every walk skips InlineLayout children.
     */
    LinearLayout rowLayout_Month;
    /**
     * Localised short day names from DateFormatSymbols. Entries 1 to 7 line up with
     * Calendar.SUNDAY to Calendar.SATURDAY.
     */
    String[] weekDays;

    int backColor = Color.WHITE;
    int textColor = Color.BLACK;
    /**
     * Number of week rows. getMonthRow and assignCellParams reset it to the number of visible
     * dates divided by 7, for example 42 / 7 = 6, and every cell-height formula divides by it.
     */
    int rowCount = 5;
    LinearLayout parentLinearLayout_month;
    /**
     * -1 means no cell is recorded as the last toggled one.
     */
    int prevToggledIndex = -1;
    /**
     * calendarIndex is the grid index being handled now. prevCalendarIndex is the last one
     * recorded by a tap or by RetainMonthSelectionRectangle.
     */
    int calendarIndex, prevCalendarIndex;

    /**
     * Row and column of the last inline-branch tap, in full-grid terms.
     */
    int selectedRow = 0, selectedColumn = 0;
    int previousSelectedRow = selectedRow, previousSelectedColumn = selectedColumn;
    /**
     * True while an inline row is inserted under a week row.
     */
    boolean inLineVisible = false;

    /**
     * Taps in a row on the same cell. The parity of this count decides whether the inline reopens.
     */
    int sameCellTapCount = 0;


    /**
     * Scratch colours and date shared by the repaint in drawMonthSelectionRectangle. They are kept
     * only between a listener call and the paint that follows it.
     */
    private int tempBackgroundColor;
    private int tempTextColor;
    private Calendar tempDate;
    /**
     * Scratch year-tile styles, reset from the year settings for each month before the listener
     * may change them.
     */
    private int tempMonthHeaderBackgroundColor;
    private int tempMonthHeaderTextColor;
    private int tempDateTextColor;
    private int tempDateTextFontAttribute;
    private int tempMonthLayoutBackgroundColor;
    /**
     * Holds the view from the most recent DrawYearCell call and is passed to every MonthView built
     * after it.
     */
    private View tempView;

    /**
     * The method used to add the tiles for dates and append the view in month view.
     *
     * @param mVisibleDate
     *        The selected visible dates.
     * @return View
     *        Returns value of view.
     */
    private View getMonthView(ArrayList<Calendar> mVisibleDate) {
        FrameLayout mainLayout = new FrameLayout(mContext);
        String dayText = "";

        parentLinearLayout_month = new LinearLayout(mContext);
        parentLinearLayout_month.setOrientation(LinearLayout.VERTICAL);
        TextView weekDay;
        LinearLayout monthHeaderLayout = new LinearLayout(mContext);
        monthHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
        int reducedWidth = 0;
        // Builds seven day-name labels, each in its own TableRow. Label i comes from the custom
        // labels when there are enough of them, and otherwise from the i-th visible date. The
        // header therefore follows the first week's order, which needs at least seven visible
        // dates.
        for (int i = 0; i < 7; i++) {
            TableRow tableRow = new TableRow(mContext);
            weekDay = new TextView(mContext);
            tableRow.addView(weekDay);
            weekDay.setTextColor(sfCalendar.getMonthViewSettings().getWeekDayTextColor());
            weekDay.setBackgroundColor(sfCalendar.getMonthViewSettings().getWeekDayBackgroundColor());
            weekDay.setGravity(Gravity.CENTER);

            float density = getResources().getDisplayMetrics().density;
            // The strip is dayHeight tall at every density, the offset that the grid and the tap
            // math leave for it.
            if (density >= 3) {
                weekDay.setHeight(sfCalendar.getMonthViewSettings().getDayHeight());
            } else {
                weekDay.setHeight(sfCalendar.getMonthViewSettings().getDayHeight());
            }
            // Each label is limited to a seventh of the control width, so the header columns line
            // up with the grid columns below.
            weekDay.setMaxWidth((int) sfCalendar.controlWidth / 7);
            weekDay.setMinimumWidth((int) (sfCalendar.controlWidth  - reducedWidth) / 7);
            weekDay.setTextSize(sfCalendar.getMonthViewSettings().getMonthViewLabelSetting().getDayLabelSize());

            dayViewDayFormat = sfCalendar.getMonthViewSettings().getMonthViewLabelSetting().getDayFormat();

            if (sfCalendar != null) {

                if (sfCalendar.getCustomDayLabels() != null && i < sfCalendar.getCustomDayLabels().size()) {
                    dayText = sfCalendar.getCustomDayLabels().get(i).toString();
                } else {
                    // Formatted with the configured day format and sfCalendar.locale, so the names
                    // follow the calendar's locale.
                    dayText = new SimpleDateFormat(dayViewDayFormat, sfCalendar.locale).format(mVisibleDate.get(i + 0).getTime());
                }
            }
            weekDay.setTypeface(sfCalendar.getMonthViewSettings().getDayHeaderFontAttribute());
            weekDay.setText(dayText);
            monthHeaderLayout.addView(tableRow);
        }
        monthViewDateFormat = sfCalendar.getMonthViewSettings().getMonthViewLabelSetting().getDateFormat();
        // One text per visible date, in grid order.
        for (Calendar date : mVisibleDate) {
            datesText.add(new SimpleDateFormat(monthViewDateFormat).format(date.getTime()));
        }

        ArrayList<Calendar> row1 = new ArrayList<Calendar>();
        ArrayList<Calendar> row2 = new ArrayList<Calendar>();
        ArrayList<Calendar> row3 = new ArrayList<Calendar>();
        ArrayList<Calendar> row4 = new ArrayList<Calendar>();
        ArrayList<Calendar> row5 = new ArrayList<Calendar>();
        ArrayList<Calendar> row6 = new ArrayList<Calendar>();

        // Splits the dates into weeks of seven clones. Up to six weeks are used and dates past
        // index 41 are dropped. For example, 35 dates fill rows 1 to 5 and row 6 stays empty and
        // is not added.
        for (int i = 0; i < mVisibleDate.size(); i++) {
            if (i >= 0 && i < 7)
                row1.add((Calendar) mVisibleDate.get(i).clone());
            else if (i >= 7 && i < 14)
                row2.add((Calendar) mVisibleDate.get(i).clone());
            else if (i >= 14 && i < 21)
                row3.add((Calendar) mVisibleDate.get(i).clone());
            else if (i >= 21 && i < 28)
                row4.add((Calendar) mVisibleDate.get(i).clone());
            else if (i >= 28 && i < 35)
                row5.add((Calendar) mVisibleDate.get(i).clone());
            else if (i >= 35 && i < 42)
                row6.add((Calendar) mVisibleDate.get(i).clone());
        }
        rowLayout_Month = new LinearLayout(mContext);
        rowLayout_Month.setOrientation(LinearLayout.VERTICAL);
        rowLayout_Month.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View _rowView;
        // Each non-empty week becomes a row one cell height tall (x = 1), so child r of
        // rowLayout_Month is week r.
        if (row1 != null && row1.size() > 0) {
            _rowView = getMonthRow(row1);
            rowLayout_Month.addView(assignCellParams(_rowView, mVisibleDate, 1));
        }
        if (row2 != null && row2.size() > 0) {
            _rowView = getMonthRow(row2);
            rowLayout_Month.addView(assignCellParams(_rowView, mVisibleDate, 1));
        }
        if (row3 != null && row3.size() > 0) {
            _rowView = getMonthRow(row3);
            rowLayout_Month.addView(assignCellParams(_rowView, mVisibleDate, 1));
        }
        if (row4 != null && row4.size() > 0) {
            _rowView = getMonthRow(row4);
            rowLayout_Month.addView(assignCellParams(_rowView, mVisibleDate, 1));
        }
        if (row5 != null && row5.size() > 0) {
            _rowView = getMonthRow(row5);
            rowLayout_Month.addView(assignCellParams(_rowView, mVisibleDate, 1));
        }
        if (row6 != null && row6.size() > 0) {
            _rowView = getMonthRow(row6);
            rowLayout_Month.addView(assignCellParams(_rowView, mVisibleDate, 1));
        }

        // Resulting tree: main frame, then a vertical layout holding the day-name strip and, below
        // it, the time-slot frame with the week rows.
        monthViewTimeSlotLayout.addView(rowLayout_Month);
        parentLinearLayout_month.addView(monthHeaderLayout);
        parentLinearLayout_month.addView(monthViewTimeSlotLayout);
        mainLayout.addView(parentLinearLayout_month);

        return mainLayout;
    }

    /**
     * The method used to add the twelve months in year view.
     *
     * @param monthViews
     *        The selected visible month views.
     * @return View
     *         Returns value of view.
     */
    public View getYearView(ArrayList<MonthArray> monthViews) {
        monthCollection = monthViews;
        LinearLayout complete_Year = null;
        TextView year_textView = new TextView(mContext);
        // The year comes from date 15 of the sixth month. This needs at least six months with at
        // least sixteen dates each.
        year_textView.setText(new SimpleDateFormat("yyyy").format(monthCollection.get(5).mDatesCollection.get(15).getTime()));
        // Tablets get a taller label with larger text than phones.
        if (sfCalendar != null && SfCalendar.isTablet(getContext())) {
            year_textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            year_textView.setTextSize(22);
        } else {
            year_textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 35));
            year_textView.setTextSize(18);
        }
        year_textView.setGravity(Gravity.CENTER_VERTICAL);
        year_textView.setTextColor(sfCalendar.getYearViewSettings().getYearHeaderTextColor());
        year_textView.setBackgroundColor(sfCalendar.getYearViewSettings().getYearHeaderBackground());
        complete_Year = new LinearLayout(mContext);
        complete_Year.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        complete_Year.setOrientation(LinearLayout.VERTICAL);
        // setGravity replaces the CENTER_VERTICAL value set above.
        year_textView.setGravity(Gravity.LEFT);
        complete_Year.setPadding(0, 10, 0, 0);
        grid = new GridLayout(mContext);

        // Twelve slots either way: four rows of three in portrait, three rows of four otherwise.
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            grid.setRowCount(4);
            grid.setColumnCount(3);
        } else {
            grid.setRowCount(3);
            grid.setColumnCount(4);
        }

        // Grid height is the control height minus the header and 10 px, the same 10 as the top
        // padding set above.
        grid.setLayoutParams(new ViewGroup.LayoutParams((int) sfCalendar.controlWidth, (int) (sfCalendar.controlHeight - (sfCalendar.headerHeight + 10.0))));
        for (MonthArray month : monthCollection) {
            // Date 15 of each month stands for the month when the listener is asked to style its
            // tile.
            Calendar tempdate = month.mDatesCollection.get(15);
            tempMonthHeaderBackgroundColor = sfCalendar.getYearViewSettings().getMonthHeaderBackground();
            tempMonthHeaderTextColor = sfCalendar.getYearViewSettings().getMonthHeaderTextColor();
            tempMonthLayoutBackgroundColor = sfCalendar.getYearViewSettings().getMonthLayoutBackground();
            tempDateTextFontAttribute = sfCalendar.getYearViewSettings().getFontAttribute();
            tempDateTextColor = sfCalendar.getYearViewSettings().getDateTextColor();
            // The listener may change any tile colour or the font and may supply its own view for
            // the tile.
            if (sfCalendar.drawYearCellListener != null) {
                YearCell yearCell = new YearCell(tempdate);
                yearCell.setMonthHeaderTextColor(tempMonthHeaderTextColor);
                yearCell.setMonthHeaderBackgroundColor(tempMonthHeaderBackgroundColor);
                yearCell.setMonthLayoutBackgroundColor(tempMonthLayoutBackgroundColor);
                yearCell.setTextColor(tempDateTextColor);
                yearCell.setFontAttribute(tempDateTextFontAttribute);
                sfCalendar.drawYearCellListener.DrawYearCell(sfCalendar, yearCell);
                tempMonthHeaderBackgroundColor = yearCell.getMonthHeaderBackgroundColor();
                tempMonthHeaderTextColor = yearCell.getMonthHeaderTextColor();
                tempMonthLayoutBackgroundColor = yearCell.getMonthLayoutBackgroundColor();
                tempDateTextColor = yearCell.getTextColor();
                tempDateTextFontAttribute = yearCell.getFontAttribute();
                tempView = yearCell.getView();
            }
            MonthView monthView = new MonthView(viewRenderer.mContext, month.mDatesCollection, sfCalendar, tempMonthHeaderBackgroundColor,
                    tempMonthHeaderTextColor, tempMonthLayoutBackgroundColor, tempDateTextColor, tempDateTextFontAttribute, tempView);

            int orientationMonth = mContext.getResources().getConfiguration().orientation;
            if (orientationMonth == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait each tile is a third of the width and a quarter of the grid height.
                // For example, a 900 by 1200 grid gives 300 by 300 tiles.
                monthView.setLayoutParams(new FrameLayout.LayoutParams((int) sfCalendar.controlWidth / 3, grid.getLayoutParams().height / 4, Gravity.CENTER));
            } else {
                monthView.setLayoutParams(new FrameLayout.LayoutParams((int) sfCalendar.controlWidth / 4, grid.getLayoutParams().height / 3, Gravity.CENTER));
            }

            grid.addView(monthView);
        }
        grid.setBackgroundColor(sfCalendar.getYearViewSettings().getYearLayoutBackground());
        complete_Year.addView(grid);
        return  complete_Year;

    }


    /**
     * Loads the localised short week day names.
     */

    private void setWeekDays() {
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(sfCalendar.locale);
        weekDays = dateFormatSymbols.getShortWeekdays();
    }

    /**
     * Returns visible appointment collection.
     *
     * @param mVisibleDate
     *        Specifies the value of visibleDate.
     * @param appointmentCollections
     *        Specifies the value of appointmentCollections.
     * @return
     *        Returns value of calendarEvenCollection.
     */
    CalendarEventCollection getVisibleAppointments(ArrayList<Calendar> mVisibleDate, CalendarEventCollection appointmentCollections) {
        // Builds a new collection, so the result never shares its list with the data source.
        CalendarEventCollection visibleAppointments = new CalendarEventCollection();
        visibleAppointments.clear();
        int datesCount = mVisibleDate.size();
        // With two or more dates, an event is kept when its start lies between the first and last
        // visible dates, both included. Whole Calendar instants are compared, so an event later on
        // the last day than that date's own time of day falls outside.
        if (datesCount > 1) {
            Calendar _start = (Calendar) mVisibleDate.get(0).clone();
            Calendar _end = (Calendar) mVisibleDate.get(datesCount - 1).clone();
            for (int i = 0; i < appointmentCollections.size(); i++) {
                if ((appointmentCollections.get(i).getStartTime().after(_start) || appointmentCollections.get(i).getStartTime().equals(_start))
                        && (appointmentCollections.get(i).getStartTime().before(_end) || appointmentCollections.get(i).getStartTime().equals(_end))) {
                    visibleAppointments.add(appointmentCollections.get(i));
                }
            }
        } else if (datesCount == 1) {
            for (int i = 0; i < appointmentCollections.size(); i++) {
                if (appointmentCollections.get(i).getStartTime().get(Calendar.MONTH) == appointmentCollections.get(i).getEndTime().get(Calendar.MONTH)) {
                    if (appointmentCollections.get(i).getStartTime().get(Calendar.DATE) <= mVisibleDate.get(0).get(Calendar.DATE) && appointmentCollections.get(i).getEndTime().get(Calendar.DATE) >= mVisibleDate.get(0).get(Calendar.DATE) && appointmentCollections.get(i).getStartTime().get(Calendar.MONTH) == mVisibleDate.get(0).get(Calendar.MONTH) && appointmentCollections.get(i).getStartTime().get(Calendar.YEAR) == mVisibleDate.get(0).get(Calendar.YEAR) || appointmentCollections.get(i).getEndTime().get(Calendar.DATE) >= mVisibleDate.get(0).get(Calendar.DATE) && appointmentCollections.get(i).getStartTime().get(Calendar.DATE) <= mVisibleDate.get(0).get(Calendar.DATE) && appointmentCollections.get(i).getEndTime().get(Calendar.MONTH) == mVisibleDate.get(0).get(Calendar.MONTH) && appointmentCollections.get(i).getEndTime().get(Calendar.YEAR) == mVisibleDate.get(0).get(Calendar.YEAR)) {
                        visibleAppointments.add(appointmentCollections.get(i));
                    }
                } else {
                    if (appointmentCollections.get(i).getStartTime().get(Calendar.MONTH) == mVisibleDate.get(0).get(Calendar.MONTH) && appointmentCollections.get(i).getStartTime().get(Calendar.DATE) <= mVisibleDate.get(0).get(Calendar.DATE) || appointmentCollections.get(i).getEndTime().get(Calendar.MONTH) == mVisibleDate.get(0).get(Calendar.MONTH) && appointmentCollections.get(i).getEndTime().get(Calendar.DATE) >= mVisibleDate.get(0).get(Calendar.DATE)) {
                        visibleAppointments.add(appointmentCollections.get(i));
                    }
                }
            }
        }
        return visibleAppointments;
    }

    /**
     * Returns date appointment.
     *
     * @param mselectedDate
     *        Specifies value of selectedDate.
     * @return Returns value of selectedDateAppointment.
     */
    private CalendarEventCollection getSelectedDateAppointments(Calendar mselectedDate) {
        // The window is the date's whole day: from 00:00 (included) to 00:00 of the next day
        // (excluded), whatever the time of day the date holds.
        Calendar _start = (Calendar) mselectedDate.clone();
        _start.set(Calendar.HOUR_OF_DAY, 0);
        _start.set(Calendar.MINUTE, 0);
        _start.set(Calendar.SECOND, 0);
        _start.set(Calendar.MILLISECOND, 0);
        Calendar _end = (Calendar) _start.clone();
        _end.add(Calendar.DATE, 1);

        CalendarEventCollection selectedDateAppointments = new CalendarEventCollection();

        // With no data source the result is empty.
        if (sfCalendar.getDataSource() != null) {
            for (int i = 0; i < sfCalendar.getDataSource().size(); i++) {

                // For example, an event starting at 23:30 on the date is included, and one
                // starting at 00:00 the next day is not.
                if (!sfCalendar.getDataSource().get(i).getStartTime().before(_start) && sfCalendar.getDataSource().get(i).getStartTime().before(_end)) {
                    selectedDateAppointments.add(sfCalendar.getDataSource().get(i));
                }
            }
        }

        return selectedDateAppointments;
    }


    /**
     * Perform the appointment changed listener.
     */
    private void setAppointmentCollectionChanged() {
        // Gives the collection and each event already in it a link to sfCalendar. The listener's
        // methods are all empty, so later changes to the collection trigger nothing here.
        if (sfCalendar.getDataSource() != null) {
            sfCalendar.getDataSource().sfCalendar = sfCalendar;
            for (CalendarInlineEvent appointment : sfCalendar.getDataSource()) {
                 appointment.sfCalendar = sfCalendar;
            }
            sfCalendar.getDataSource().setOnCollectionChangedListener(new ObservableArrayList.OnCollectionChangedListener() {
                @Override
                public void onAddAll(int length) {

                }

                @Override
                public void onAddObject(Object object) {

                }

                @Override
                public void onRemoveObject(Object object) {

                }

                @Override
                public void onAddIndex(int index, Object object) {

                }

                @Override
                public void onSetObject(int index, Object object) {

                }

                @Override
                public void onRemoveIndex(int index, Object object) {

                }

                @Override
                public void onClearList() {
                }
            });
		}
    }

    /**
     * Returns a copy of the appointment collection.
     *
     * @param originalAppCollection
     *        Specifies the original appointment collections.
     * @return
     *        Returns value of calendarEventCollection.
     */
    CalendarEventCollection copyAppointments(CalendarEventCollection originalAppCollection) {
        // A new collection holding the same event objects, so a change made to an event shows
        // through both collections.
        CalendarEventCollection tempAppCollection = new CalendarEventCollection();

        for (CalendarInlineEvent appointment : originalAppCollection) {
            tempAppCollection.add(appointment);
        }
        return tempAppCollection;
    }

    /**
     * Day texts of the selected dates, rebuilt on each multi-selection
     * RetainMonthSelectionRectangle call.
     */
    ArrayList selectedDateTexts;
    /**
     * Both formats are read again from the label settings on each month build.
     */
    String monthViewDateFormat = null;
    String dayViewDayFormat = null;

    /**
     * Returns rows.
     *
     * @param mVisibleDate
     *        Specifies the value of visibleDate.
     * @return
     *        Returns value of getMonthRowView.
     */
    private View getMonthRow(ArrayList<Calendar> mVisibleDate) {
        // A week row is a horizontal layout whose first child is the seven-column grid. The
        // walkers depend on getChildAt(0) being that grid.
        LinearLayout main_LinearLayout = new LinearLayout(mContext);
        main_LinearLayout.setOrientation(LinearLayout.HORIZONTAL);


        LinearLayout WeekNumber_LinearLayout = new LinearLayout(mContext);
        WeekNumber_LinearLayout.setOrientation(LinearLayout.VERTICAL);
        GridLayout gridLayout = new GridLayout(mContext);

        gridLayout.removeAllViews();
        gridLayout.setColumnCount(7);
        gridLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        boolean isDisabledDates;
        MonthViewItem monthViewItem;
        monthViewDateFormat = sfCalendar.getMonthViewSettings().getMonthViewLabelSetting().getDateFormat();
        // For each date the cell style is chosen in this order: blackout or past gives disabled;
        // otherwise outside the min/max range gives previous-month colours; otherwise the
        // displayed month gives today's or normal colours; otherwise other-month colours. A second
        // blackout pass may then replace the cell.
        for (int i = 0; i < mVisibleDate.size(); i++) {
            isDisabledDates = false;

            String dayText = new SimpleDateFormat("EEEE").format(mVisibleDate.get(i).getTime());
            String text = new SimpleDateFormat(monthViewDateFormat).format(mVisibleDate.get(i).getTime());

            String temptext = new SimpleDateFormat("dd/MM/yyyy").format(mVisibleDate.get(i).getTime());

            // mVisibleDate here is one row of seven dates; the row count comes from the whole grid.
            rowCount = visibleDatesCollection.size() / 7;
            Calendar _date_calendar = (Calendar) mVisibleDate.get(i).clone();

            // Same blackout text match as in drawMonthSelectionRectangle. A match marks the date
            // as disabled.
            for (int j = 0; j < sfCalendar.getBlackoutDates().size(); j++) {
                String yr = String.valueOf(sfCalendar.getBlackoutDates().get(j).getYear());
                String mn = String.valueOf(sfCalendar.getBlackoutDates().get(j).getMonth() + 1);
                String dt = String.valueOf(sfCalendar.getBlackoutDates().get(j).getDate());

                if (dt.length() == 1) {
                    dt = "0" + dt;
                }

                if (mn.length() == 1) {
                    mn = "0" + mn;
                }

                String blackoutText = dt + "/" + mn + "/" + yr;

                if (temptext.equalsIgnoreCase(blackoutText)) {
                    isDisabledDates = true;
                }
            }



            // Same past-date rule as in drawMonthSelectionRectangle: dates before now are
            // disabled, and today is then enabled again.
            if (sfCalendar.isDisablePast) {
                Date dd = mVisibleDate.get(i).getTime();
                if (dd.before(Calendar.getInstance().getTime())) {
                    isDisabledDates = true;
                }
                int dt = Integer.parseInt(temptext.substring(0, 2));
                int mn = Integer.parseInt(temptext.substring(3, 5));
                int yr = Integer.parseInt(temptext.substring(6));
                String s = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                int dt1 = Integer.parseInt(s.substring(0, 2));
                int mn1 = Integer.parseInt(s.substring(3, 5));
                int yr1 = Integer.parseInt(s.substring(6));

                if (dt == dt1 && mn1 == mn && yr1 == yr) {
                    isDisabledDates = false;
                }
            }

            int tempColor;
            int tempTextColor;
            int tempBorderColor;
            View monthCellView;
            int tempFontAttribute;

            // s1 is this cell's month and s2 the month of the grid's middle date. The branches
            // below treat equal months as the displayed month.
            String s1 = new SimpleDateFormat("MM").format(mVisibleDate.get(i).getTime());
            String s2 = new SimpleDateFormat("MM").format(visibleDatesCollection.get((visibleDatesCollection.size() / 2)).getTime());
            // Same-day checks for the min and max dates, as in drawMonthSelectionRectangle, so a
            // limit's time of day cannot exclude its own day.
            if (!isDisabledDates) {
                        boolean istrueMin = false;
                        boolean istrueMax = false;
                        Date dd = mVisibleDate.get(i).getTime();
                        String s = new SimpleDateFormat("dd/MM/yyyy").format(dd);
                        int dt = Integer.parseInt(s.substring(0, 2));
                        int mn = Integer.parseInt(s.substring(3, 5));
                        int yr = Integer.parseInt(s.substring(6));

                        if (sfCalendar.getMinDate() != null) {
                            String s1m = new SimpleDateFormat("dd/MM/yyyy").format(sfCalendar.getMinDate().getTime());
                            int dt1m = Integer.parseInt(s1m.substring(0, 2));
                            int mn1m = Integer.parseInt(s1m.substring(3, 5));
                            int yr1m = Integer.parseInt(s1m.substring(6));

                            if (dt == dt1m && mn1m == mn && yr1m == yr) {
                                istrueMin = true;
                            }
                        }
                        if (sfCalendar.getMaxDate() != null) {
                            String s1M = new SimpleDateFormat("dd/MM/yyyy").format(sfCalendar.getMaxDate().getTime());
                            int dt1M = Integer.parseInt(s1M.substring(0, 2));
                            int mn1M = Integer.parseInt(s1M.substring(3, 5));
                            int yr1M = Integer.parseInt(s1M.substring(6));

                            if (dt == dt1M && mn1M == mn && yr1M == yr) {
                                istrueMax = true;
                            }
                        }


                        if ((!istrueMin && sfCalendar.getMinDate() != null && sfCalendar.getMinDate().getTime().after(dd)) || (!istrueMax && sfCalendar.getMaxDate() != null && dd.after(sfCalendar.getMaxDate().getTime()))) {
                            // Outside the min/max date range
                            tempColor = (sfCalendar.getMonthViewSettings().getPreviousMonthBackgroundColor());
                            tempTextColor = sfCalendar.getMonthViewSettings().getPreviousMonthTextColor();
                            tempBorderColor = sfCalendar.getMonthViewSettings().getBorderColor();
                            tempFontAttribute = sfCalendar.getMonthViewSettings().getFontAttribute();
                            monthCellView = null;
                            if (sfCalendar.drawMonthCellListener != null) {
                                MonthCell monthCell = new MonthCell(mVisibleDate.get(i));
                                monthCell.setBackgroundColor(tempColor);
                                monthCell.setTextColor(tempTextColor);
                                monthCell.setBorderColor(tempBorderColor);
                                monthCell.setFontAttribute(tempFontAttribute);
                                sfCalendar.drawMonthCellListener.DrawMonthCell(sfCalendar, monthCell);
                                tempColor = monthCell.getBackgroundColor();
                                tempTextColor = monthCell.getTextColor();
                                tempBorderColor = monthCell.getBorderColor();
                                monthCellView = monthCell.getMonthCellView();
                                tempFontAttribute = monthCell.getFontAttribute();

                            }

                            monthViewItem = new MonthViewItem(mContext, false, rowCount, text, tempColor,
                                    tempTextColor, sfCalendar, _date_calendar, this, false, tempColor, tempTextColor, tempBorderColor, monthCellView, tempFontAttribute);

                        } else if (Integer.parseInt(s1) >= Integer.parseInt(s2) && Integer.parseInt(s1) <= Integer.parseInt(s2)) {
                            // Current month
                            if (mVisibleDate.get(i).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) &&
                                    mVisibleDate.get(i).get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) &&
                                    mVisibleDate.get(i).get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                                tempColor = (sfCalendar.getMonthViewSettings().getCurrentMonthBackgroundColor());
                                tempTextColor = (sfCalendar.getMonthViewSettings().getCurrentMonthTextColor());
                                tempBorderColor = sfCalendar.getMonthViewSettings().getBorderColor();
                                tempFontAttribute = sfCalendar.getMonthViewSettings().getFontAttribute();
                                monthCellView = null;
                                // In the displayed month a weekend can override both the
                                // background and the text colour. Each override applies only when
                                // its setting is not -1.
                                if (dayText.equalsIgnoreCase("Sunday") || dayText.equalsIgnoreCase("Saturday")) {
                                    if (sfCalendar.getMonthViewSettings().getWeekEndBackgroundColor() != -1)
                                        tempColor = sfCalendar.getMonthViewSettings().getWeekEndBackgroundColor();
                                    if (sfCalendar.getMonthViewSettings().getWeekEndTextColor() != -1)
                                        tempTextColor = sfCalendar.getMonthViewSettings().getWeekEndTextColor();
                                }

                                if (sfCalendar.drawMonthCellListener != null) {
                                    MonthCell monthCell = new MonthCell(mVisibleDate.get(i));
                                    monthCell.setBackgroundColor(tempColor);
                                    monthCell.setTextColor(tempTextColor);
                                    monthCell.setBorderColor(tempBorderColor);
                                    monthCell.setFontAttribute(tempFontAttribute);
                                    sfCalendar.drawMonthCellListener.DrawMonthCell(sfCalendar, monthCell);
                                    tempColor = monthCell.getBackgroundColor();
                                    tempTextColor = monthCell.getTextColor();
                                    tempBorderColor = monthCell.getBorderColor();
                                    tempFontAttribute = monthCell.getFontAttribute();
                                    monthCellView = monthCell.getMonthCellView();
                                }

                                monthViewItem = new MonthViewItem(mContext, true, rowCount, text, tempColor, Color.WHITE, sfCalendar, _date_calendar, this, false, tempColor, tempTextColor, tempBorderColor, monthCellView, tempFontAttribute);

                            } else {
                                // Other days of the current month
                                tempColor = (sfCalendar.getMonthViewSettings().getCurrentMonthBackgroundColor());
                                tempTextColor = sfCalendar.getMonthViewSettings().getCurrentMonthTextColor();
                                tempBorderColor = sfCalendar.getMonthViewSettings().getBorderColor();
                                tempFontAttribute = sfCalendar.getMonthViewSettings().getFontAttribute();
                                monthCellView = null;

                                if (dayText.equalsIgnoreCase("Sunday") || dayText.equalsIgnoreCase("Saturday")) {
                                    if (sfCalendar.getMonthViewSettings().getWeekEndBackgroundColor() != -1)
                                        tempColor = sfCalendar.getMonthViewSettings().getWeekEndBackgroundColor();
                                    if (sfCalendar.getMonthViewSettings().getWeekEndTextColor() != -1)
                                        tempTextColor = sfCalendar.getMonthViewSettings().getWeekEndTextColor();
                                }

                                if (sfCalendar.drawMonthCellListener != null) {
                                    MonthCell monthCell = new MonthCell(mVisibleDate.get(i));
                                    monthCell.setBackgroundColor(tempColor);
                                    monthCell.setTextColor(tempTextColor);
                                    monthCell.setBorderColor(tempBorderColor);
                                    monthCell.setFontAttribute(tempFontAttribute);
                                    sfCalendar.drawMonthCellListener.DrawMonthCell(sfCalendar, monthCell);
                                    tempColor = monthCell.getBackgroundColor();
                                    tempTextColor = monthCell.getTextColor();
                                    tempBorderColor = monthCell.getBorderColor();
                                    tempFontAttribute = monthCell.getFontAttribute();
                                    monthCellView = monthCell.getMonthCellView();
                                }
                                monthViewItem = new MonthViewItem(mContext, false, rowCount, text, tempColor, tempTextColor,
                                        sfCalendar, _date_calendar, this, false, tempColor, tempTextColor, tempBorderColor, monthCellView, tempFontAttribute);
                            }
                        } else {
                            // Other-month weekends override only the background, not the text
                            // colour.
                            tempColor = sfCalendar.getMonthViewSettings().getPreviousMonthBackgroundColor();
                            tempTextColor = sfCalendar.getMonthViewSettings().getPreviousMonthTextColor();
                            tempBorderColor = sfCalendar.getMonthViewSettings().getBorderColor();
                            tempFontAttribute = sfCalendar.getMonthViewSettings().getFontAttribute();
                            monthCellView = null;
                            if (dayText.equalsIgnoreCase("Sunday") || dayText.equalsIgnoreCase("Saturday")) {
                                if (sfCalendar.getMonthViewSettings().getWeekEndBackgroundColor() != -1)
                                    tempColor = sfCalendar.getMonthViewSettings().getWeekEndBackgroundColor();
                            }

                            if (sfCalendar.drawMonthCellListener != null) {
                                MonthCell monthCell = new MonthCell(mVisibleDate.get(i));
                                monthCell.setBackgroundColor(tempColor);
                                monthCell.setTextColor(tempTextColor);
                                monthCell.setBorderColor(tempBorderColor);
                                monthCell.setFontAttribute(tempFontAttribute);
                                sfCalendar.drawMonthCellListener.DrawMonthCell(sfCalendar, monthCell);
                                tempColor = monthCell.getBackgroundColor();
                                tempTextColor = monthCell.getTextColor();
                                tempBorderColor = monthCell.getBorderColor();
                                tempFontAttribute = monthCell.getFontAttribute();
                                monthCellView = monthCell.getMonthCellView();
                            }
                            monthViewItem = new MonthViewItem(mContext, false, rowCount, text, tempColor, tempTextColor, sfCalendar, _date_calendar, this, false, tempColor, tempTextColor, tempBorderColor, monthCellView, tempFontAttribute);
                        }
            } else {
                // Disabled cells are built without consulting drawMonthCellListener.
                tempColor = sfCalendar.getMonthViewSettings().getDisabledBackgroundColor();
                tempTextColor = sfCalendar.getMonthViewSettings().getDisabledTextColor();
                tempBorderColor = sfCalendar.getMonthViewSettings().getBorderColor();
                tempFontAttribute = sfCalendar.getMonthViewSettings().getFontAttribute();
                monthCellView = null;
                monthViewItem = new MonthViewItem(mContext, false, rowCount, text, sfCalendar.getMonthViewSettings().getDisabledBackgroundColor(), sfCalendar.getMonthViewSettings().getDisabledTextColor(), sfCalendar, _date_calendar, this, true, tempColor, tempTextColor, tempBorderColor, monthCellView, tempFontAttribute);
            }

            // Second blackout match, by formatting each entry with yyyy, MM and dd. A match
            // rebuilds the cell as disabled, replacing whatever the branches above produced.
            for (int j = 0; j < sfCalendar.getBlackoutDates().size(); j++) {
                String yr = new SimpleDateFormat("yyyy").format(sfCalendar.getBlackoutDates().get(j).getTime());
                String mn = new SimpleDateFormat("MM").format(sfCalendar.getBlackoutDates().get(j).getTime());
                String dt = new SimpleDateFormat("dd").format(sfCalendar.getBlackoutDates().get(j).getTime());
                if (dt.length() == 1) {
                    dt = "0" + dt;
                }
                if (mn.length() == 1) {
                    mn = "0" + mn;
                }
                if (mn.equals("00")) {
                    mn = "12";
                    yr = String.valueOf(sfCalendar.getBlackoutDates().get(j).getYear());
                }

                String blackoutText = dt + "/" + mn + "/" + yr;
                if (temptext.equalsIgnoreCase(blackoutText)) {
                    tempColor = (sfCalendar.getMonthViewSettings().getDisabledBackgroundColor());
                    tempTextColor = sfCalendar.getMonthViewSettings().getDisabledTextColor();
                    tempBorderColor = sfCalendar.getMonthViewSettings().getBorderColor();
                    tempFontAttribute = sfCalendar.getMonthViewSettings().getFontAttribute();
                    monthCellView = null;
                    monthViewItem = new MonthViewItem(mContext, false, rowCount, text, sfCalendar.getMonthViewSettings().getDisabledBackgroundColor(), sfCalendar.getMonthViewSettings().getDisabledTextColor(), sfCalendar, _date_calendar, this, true, tempColor, tempTextColor, tempBorderColor, monthCellView, tempFontAttribute);
                }
            }
            // Appointments of the date
            Calendar calendar = (Calendar) mVisibleDate.get(i).clone();
            // The cell's events for its whole day are passed with the cell to
            // MonthViewItemChanged. The listener may replace monthView, and the view added to the
            // grid is whatever monthObj.monthView holds afterwards.
            CalendarEventCollection appointments = getSelectedDateAppointments(calendar);
            MonthItem monthObj = new MonthItem();
            monthObj.sfcalendar = sfCalendar;
            monthObj.monthView = monthViewItem;
            monthObj.appointments = appointments;
            monthObj.calendar = calendar;
            sfCalendar.MonthViewItemChanged(monthObj);
            View cellView = monthObj.monthView;
            // With controlWidth 700 and the heights used above, each cell is 100 by 140.
            float cellHeight = (float) ((sfCalendar.controlHeight - (sfCalendar.getHeaderHeight() + sfCalendar.getMonthViewSettings().getDayHeight())) / rowCount);
            // Every cell is controlWidth / 7 wide and one grid row tall.
            cellView.setLayoutParams(new ViewGroup.LayoutParams((int) (sfCalendar.controlWidth / 7.0), (int) cellHeight));
            gridLayout.addView(cellView);
        }

        main_LinearLayout.addView(gridLayout);
        return main_LinearLayout;
    }


    /**
     * The method used to set the view parameters.
     *
     * @param mView         The current view
     * @param mVisibleDate  The collection of selected dates
     * @param x             The number of rows the view spans
     */
    private View assignCellParams(View mView, ArrayList<Calendar> mVisibleDate, int x) {
        // rowCount is taken again from the list passed in, and the row is x rows tall. For
        // example, 42 dates give 6 rows, (1000 - (60 + 100)) / 6 = 140, and x = 2 gives 280. The
        // int cast drops any fraction.
        rowCount = mVisibleDate.size() / 7;
        int cellHeight = (int) ((sfCalendar.controlHeight - (sfCalendar.getMonthViewSettings().getDayHeight() + sfCalendar.headerHeight)) / rowCount);
        cellHeight = x * cellHeight;
        mView.setLayoutParams(new AbsListView.LayoutParams((int) sfCalendar.controlWidth, cellHeight));
        return mView;
    }

    /**
     * 1-based week of the latest inline tap, or -1, as set by getInlineView.
     */
    int inlineRow = -1;
    /**
     * True while rows 0 and 1 are hidden to make room for an inline under one of the last two
     * weeks.
     */
    boolean isInLineTranslated = false;
    boolean isLastRowSelected = false;
    Date tempDates = new Date(4020, 12, 1);
    boolean istempDate = false;
    int inlineIndex = 0;
    int previousRow = 0;

    /**
     * Returns the inline view.
     *
     * @param inline
     *        Specifies the value of inline.
     * @return returns the value view.
     */
    private View getInlineView(Inline inline) {
        // inlineRow is the 1-based row of the tapped cell, and -1 when the same cell was tapped
        // again. Index 17 gives 17 / 7 + 1 = 3.
        if (calendarIndex != prevCalendarIndex) {
            // Compared before getCellCoordinates updates prevCalendarIndex, so the test sees the
            // previous tap's index.
            inlineRow = calendarIndex / 7;
            inlineRow += 1;
        } else
            inlineRow = -1;
        // Builds a new InlineLayout for the tapped date on every call. The caller decides whether
        // to use it.
        return new InlineLayout(mContext, inline.calendar, inline.sfCalendar, inline.viewRenderer);
    }

    /**
     * Expand the inline view.
     *
     * @param inline_view
     *        Specifies the value of view.
     */
    void expandInlineControl(View inline_view) {
        // The open height is two cell heights, the same height assignCellParams gives the inline
        // row with x = 2.
        final int targetHeight = (int) (2.0 * ((sfCalendar.controlHeight - (sfCalendar.getHeaderHeight() + sfCalendar.getMonthViewSettings().getDayHeight())) / rowCount));
        inline_view.measure(ViewGroup.LayoutParams.MATCH_PARENT, targetHeight);
        // The view starts 1 px tall so that it opens from nearly closed.
        inline_view.getLayoutParams().height = 1;
        inline_view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly with time, and the final frame sets the exact target so no
                // truncated value is left. For example, a target of 280 at half time gives 140.
                inline_view.getLayoutParams().height = interpolatedTime == 1 ? targetHeight : (int) (targetHeight * interpolatedTime);
                inline_view.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // About one millisecond per density-independent pixel. For example, 280 px at density 2
        // lasts 140 ms.
        a.setDuration((int) (targetHeight / inline_view.getContext().getResources().getDisplayMetrics().density));
        inline_view.startAnimation(a);

    }

    /**
     * Collapse the inline view.
     *
     * @param inlineView
     *        Specifies the value of view.
     */
    void collapseInlineControl(View inlineView) {
        // Starts from the same two-cell-height value that expandInlineControl opens to.
        final int initialHeight = (int) (2.0 * ((sfCalendar.controlHeight - (sfCalendar.getHeaderHeight() + sfCalendar.getMonthViewSettings().getDayHeight())) / rowCount));
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view with GONE instead of setting its height to zero.
                if (interpolatedTime == 1) {
                    inlineView.setVisibility(View.GONE);
                } else {
                    inlineView.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    inlineView.requestLayout();
                }
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Same duration rule as expandInlineControl: the height in pixels divided by the density,
        // in milliseconds.
        a.setDuration((int) (initialHeight / inlineView.getContext().getResources().getDisplayMetrics().density));
        inlineView.startAnimation(a);
    }

}
