/*
 * Hosts a calendar control built on FrameLayout: a header row of two arrows around a title, above
 * a page that shows either one month as a 42-day grid or a year as twelve month grids. moveToDate
 * fills visibleDates, and in year view monthViews, from a target date. setView or the navigation
 * methods then wrap those lists in a new ViewRenderer page inside calendarLayout, which sits in a
 * horizontal scroller for months and in a vertical one for years. Arrow clicks, title taps and the
 * two touch listeners from calendarInteractions drive navigation and selection, and each step
 * reports through optional listener fields. Selection state lives in mSelectedDate, selectedDates,
 * selectedRange and the added and removed collections, and calculateDateStates and
 * assignSelectedDate redraw it onto the current page. The constructors run initialize before init,
 * and onSizeChanged rebuilds the tree once the control is at least 20 pixels each way, because
 * pages are only built when the height is above 10.
 */
package com.evdevex.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.calendar.enums.SelectionMode;
import com.evdevex.calendar.enums.TransitionMode;
import com.evdevex.calendar.enums.ViewMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Keeps nearly all state in package-private fields, and passes itself to CalendarArrow,
 * CalendarHeader, both scrollers and ViewRenderer when it builds them.
 */
public class SfCalendar extends FrameLayout {

    /**
     * Set to this at the end of init. Selection drawing and the touch handlers read shared state
     * through it, so it must be set before anything reaches calculateDateStates,
     * assignSelectedDate or a touch handler.
     */
    SfCalendar sfCalendar;
    /**
     * move, oldMonth and newMonth are written by the drag swipes and read later by the release
     * handler when it reports the month change.
     */
    Calendar previousMonth, move, oldMonth, newMonth;
    private MonthViewSettings monthViewSettings;
    private YearViewSettings yearViewSettings;
    CalendarArrow leftArrow;

    CalendarArrow rightArrow;
    CalendarHeader calendarHeader;
    TextView headerText;
    private LinearLayout headerLayout;
    CalendarEventCollection dataSource;
    protected SimpleDateFormat dateFormat;
    /**
     * Date lists handed to SelectionChanged listeners. In range selection, a press turns the last
     * added dates into the removed list.
     */
    ArrayList<Calendar> removedDatesCollection, selectedDatesCollection, addedDatesCollection;
    private ArrayList<Calendar> selectedRange;
    private ArrayList<Calendar> selectedDates;
    /**
     * In month view visibleDates holds the 42 grid days in row-major order, starting on
     * firstDayOfWeek, with the month's 1st in row 0. In year view it holds one date, the middle
     * cell of June's grid. Many methods read its middle entry, index size/2, as the shown month or
     * year.
     */
    ArrayList<Calendar> visibleDates, nextVisibleDates, previousVisibleDates, tempSelectedDates, tempCurrentDatesCollection;
    /**
     * Month pages live in the horizontal scroller and year pages in the vertical one.
     * updateViewMode attaches only the scroller for the current mode.
     */
    CustomHorizontalViewScroller viewScroller;
    CustomVerticalViewScroller verticalScroller;
    ArrayList<View> viewsCollection;
    /**
     * controlLinearLayout stacks the header above the active scroller. calendarLayout holds the
     * pages: one at rest, and two while a page change runs.
     */
    LinearLayout controlLinearLayout, calendarLayout;
    /**
     * Pixel size of the control, set by onSizeChanged. Both are 0 until the first size change,
     * which keeps page building off until then.
     */
    protected double controlHeight, controlWidth;
    /**
     * Header height in pixels. setHeaderHeight scales its argument by half the display density.
     */
    double headerHeight = 80;
    ViewRenderer currentView;
    /**
     * Renderer page reused by setView and updateView. Setting it to null makes the next build
     * create a new one.
     */
    View cachedPage;
    /**
     * Copy of the selection, taken after each SelectionChanged.
     */
    Calendar tempSelectedDate = Calendar.getInstance();
    Calendar displayDate, moveToDate;
    ViewMode viewMode = ViewMode.MonthView;
    SelectionMode selectionMode = SelectionMode.SingleSelection;
    TransitionMode transitionMode = TransitionMode.Scroll;
    /**
     * The twelve month grids of year view, in month order. moveToDate clears it on every call.
     */
    ArrayList<MonthArray> monthViews = new ArrayList<MonthArray>();
    /**
     * Press and release cell indexes of the last range gesture, one pair at a time.
     */
    List<Integer> start = new ArrayList<Integer>();
    List<Integer> end = new ArrayList<Integer>();
    Context context;
    /**
     * Touch point of the last press or release in the touch handlers.
     */
    float selectedRect_x = 0;
    float selectedRect_y = 0;
    /**
     * Cleared on each month-view press and set when a tap passes every check and selects a cell.
     */
    boolean isTapped = false;
    private int headerTextColor = Color.BLACK;
    private int headerBackgroundColor = Color.parseColor("#FFE9E9E9");
    /**
     * Days that cannot be selected. Only day, month and year are compared, so the time part of
     * each Date does not matter.
     */
    ArrayList<Date> blackoutDates = new ArrayList<Date>();
    private boolean showEventsInline = false;
    /**
     * When false, drags do not navigate.
     */
    boolean navigationEnable = true;
    private boolean showHeader;
    int previousIndex;
    /**
     * One tracker shared by both touch handlers. It is obtained on first use and fed every event.
     */
    VelocityTracker velocityTracker;
    VelocityTracker velocityTrackerVertical;

    /**
     * Told of month changes from arrow and button navigation in month view, from a committed drag
     * swipe, and from setSelectedDate when it moves to the selected date's month. The arguments
     * hold the old and new dates.
     */
    public interface MonthChangedListener {
        void MonthChanged(Object sender, MonthListenerArgs months);
    }

    public interface InlineEventToggledListener {
        void InlineToggled(Object sender, CalendarEventCollection eventsCollection);
    }

    /**
     * Called by init before the header is attached, so an implementation can set a custom view on
     * the header that init then uses in place of the arrows and title.
     */
    public interface DrawMonthHeaderListener {
        void DrawMonthHeader(Object sender, CalendarHeader header);
    }

    public interface DrawMonthCellListener {
        void DrawMonthCell(Object sender, MonthCell selectedDate);
    }

    public interface DrawYearCellListener {
        void DrawYearCell(Object sender, YearCell selectedDate);
    }

    public interface appointmentTemplateChangedListener {
        void onAppointmentTemplateChanged(AppointmentItem appointmentItem);
    }

    public interface DrawInlineListener {
        void DrawInlineView(Object sender, AppointmentItem appointmentItem);
    }

    /**
     * Called from every setViewMode with the mode just set, even when the mode did not change.
     */
    public interface ViewModeChangedListener {
        void TypeChanged(Object sender, ViewMode value);
    }

    /**
     * Receives removed and added dates. In single selection each list holds one entry, and either
     * entry may be null; in range selection the added list holds the kept dates of the new range.
     */
    public interface SelectionChangedListener {
       void onDateSelected(Object sender, ArrayList dateRemoved, ArrayList dateAdded);
    }

    /**
     * Called with the target date on each month-view navigation step, as soon as a drag swipe
     * starts, and when setSelectedDate moves to another month.
     */
    public interface MonthNavigatedListener {
          void onMonthNavigated(Object sender, Calendar value);
    }


    /**
     * Year-view counterpart of the month listener, called with the target year's date.
     */
    public interface YearNavigatedListener {
           void onYearNavigated(Object sender, Calendar value);
    }

    public interface monthViewItemChangedListener {
           void onMonthViewItemChanged(MonthItem monthItem);
    }

    /**
     * Receives a tapped date, its appointments and the inline event, forwarded through
     * CalendarTapped.
     */
    public interface calendarTappedListener {
        void onCalendarTapped(Object sender, Calendar calendar, CalendarEventCollection appointments, CalendarInlineEvent selectedAppointment);
    }

    /**
     * Each listener stays null until its setter runs, and its forwarder does nothing while it is
     * null.
     */
    calendarTappedListener calendarTappedListener;
    MonthChangedListener monthChangedListener;
    InlineEventToggledListener inlineEventToggledListener;
    DrawMonthHeaderListener drawMonthHeaderListener;
    DrawMonthCellListener drawMonthCellListener;
    DrawInlineListener drawInlineListener;
    DrawYearCellListener drawYearCellListener;
    appointmentTemplateChangedListener  appointmentTemplateChangedListener;
    ViewModeChangedListener viewModeChangedListener;
    SelectionChangedListener selectionChangedListener;
    MonthNavigatedListener monthNavigatedListener;
    YearNavigatedListener yearNavigatedListener;
    monthViewItemChangedListener monthViewItemChangedListener;


    /**
     * The last settings given to setMonthViewSettings. onSizeChanged applies them again after init
     * has rebuilt the tree.
     */
    MonthViewSettings modifiedSettings;
    /**
     * The date whose inline view is open, and the date last closed by CollapseInlineView, which
     * ExpandInlineView may reopen.
     */
    Calendar inlineClosedDate, inlineOpenDate;
    /**
     * Cell indexes under the press (start) and the release (end) of a range gesture, from
     * getCalendarIndex.
     */
    int rangeEndIndex, rangeStartIndex;
    /**
     * Set by AddDatesInPast. Taps and range cells before the current moment are then refused,
     * except today's.
     */
    boolean isDisablePast = false;
    /**
     * navigateToMonthOnInActiveDatesSelection makes setSelectedDate move to a date outside the
     * shown month. isSelectionRetain makes the next setSelectedDate skip its SelectionChanged
     * event, and that call resets it.
     */
    boolean navigateToMonthOnInActiveDatesSelection, isSelectionRetain;
    /**
     * Set when setSelectedDate causes the month change itself, so MonthChanged clears it instead
     * of selecting the date again.
     */
    boolean isNextMonthDateSelected;

    public boolean getNavigateToMonthOnInActiveDatesSelection() {
        return navigateToMonthOnInActiveDatesSelection;
    }

    public void setNavigateToMonthOnInActiveDatesSelection(boolean navigateToMonthOnInActiveDatesSelection) {
        this.navigateToMonthOnInActiveDatesSelection = navigateToMonthOnInActiveDatesSelection;
    }

    /**
     * With this on, setting the selected date to the same instant again clears the selection.
     */
    boolean toggleDaySelection = false;

    public boolean getToggleDaySelection() {
        return toggleDaySelection;
    }

    public void setToggleDaySelection(boolean toggleDaySelection) {
        this.toggleDaySelection = toggleDaySelection;
    }

    double getCalendarHeight() {
        return controlHeight;
    }

    void setCalendarHeight(double calendarHeight) {
        this.controlHeight = calendarHeight;
    }

    double getCalendarWidth() {
        return controlWidth;
    }

    void setCalendarWidth(double calendarWidth) {
        this.controlWidth = calendarWidth;
    }

    public double getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Scales the value by half the display density, so 40 at density 3.0 gives 60 pixels. The page
     * and dates are then rebuilt for the new height.
     */
    public void setHeaderHeight(double headerHeight) {
        this.headerHeight = (getResources().getDisplayMetrics().density / 2) * headerHeight;
        updateCalendar();
        refreshCalendar();

    }

    /**
     * Keeps controlWidth and controlHeight equal to the view's pixel size, and rebuilds the tree
     * when it is at least 20 by 20 pixels. The flags decide whether the next page build reuses
     * cachedPage. The first qualifying change only sets isInitialLoad, and later ones set
     * isSizeChanged, which makes setView or updateView create a fresh renderer.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // && binds tighter than ||, so this holds when the width changed, or when a view-mode
        // switch came with any size change. A height-only change outside a mode switch keeps the
        // cached page.
        if (w != oldw || isViewModeChanged && (w != oldw || h != oldh)) {
            if (!isInitialLoad) {
                isSizeChanged = false;
                isInitialLoad = true;
            } else {
                isSizeChanged = true;
            }
            isViewModeChanged = false;
        }
        setCalendarWidth(w);
        setCalendarHeight(h);
        if (w >= 20 && h >= 20) {
            // On API level 17 (JELLY_BEAN_MR1) the tree is not rebuilt here. Only refreshCalendar
            // runs, on the tree the constructor built.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
                init();
                updateCalendar();
            }
            refreshCalendar();
            // init replaced the pages, so month settings passed earlier are applied to the new
            // ones.
            if (modifiedSettings != null) {
                setMonthViewSettings(modifiedSettings);
            }
        }
    }

    public Calendar getDisplayDate() {
        return displayDate;
    }

    void setDisplayDate(Calendar displayDate) {
        this.displayDate = displayDate;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    /**
     * Stores the flag. Once init has built calendarHeader, it adds the header at index 0 of
     * controlLinearLayout or removes it, checking its parent so it is never added twice. Before
     * init only the flag is kept, and init reads it. Returns the value passed in.
     */
    public boolean setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        if (calendarHeader != null) {
            if (!isShowHeader()) {
                if (calendarHeader.getParent() != null) {
                    controlLinearLayout.removeView(calendarHeader);
                }
            } else if (calendarHeader.getParent() == null) {
                controlLinearLayout.addView(calendarHeader, 0);
            }
        }
        return showHeader;
    }

    public void setCalendarTappedListener(calendarTappedListener val) {
        calendarTappedListener = val;
    }

    /**
     * Forwards to calendarTappedListener. With no listener the call does nothing.
     */
    void CalendarTapped(Object sender, Calendar calendar, CalendarEventCollection appointments, CalendarInlineEvent selectedAppointment) {
        if (calendarTappedListener != null) {
            calendarTappedListener.onCalendarTapped(sender, calendar, appointments, selectedAppointment);
        }
    }

    public void setMonthChangedListener(MonthChangedListener val) {
          monthChangedListener = val;
    }

    /**
     * Notifies the listener, then re-applies the selection when the new month is the selected
     * date's own month and year.
     */
    private void MonthChanged(Object sender , MonthListenerArgs months) {
        if(monthChangedListener != null){
             monthChangedListener.MonthChanged(sender,months);
        }

        // The date is selected again only when both the new month and the new year match the
        // selected date's.
        if(mSelectedDate!=null) {
            if (months.getNewValue().get(Calendar.MONTH) == mSelectedDate.get(Calendar.MONTH)
                    && months.getNewValue().get(Calendar.YEAR) == mSelectedDate.get(Calendar.YEAR)) {
                setDisplayDate(mSelectedDate);
                // When setSelectedDate caused this change, the date is already stored, so the flag
                // is only cleared. Otherwise the date is set again with isSelectionRetain, which
                // skips the SelectionChanged event and only redraws the mark.
                if (isNextMonthDateSelected) {
                    isNextMonthDateSelected = false;
                } else {
                    isSelectionRetain = true;
                    setSelectedDate(mSelectedDate);
                }
            }
        }

        // Dates are compared as dd/MM/yyyy strings, so times of day are ignored. When the selected
        // day is on the page but in a month other than displayDate's, as in a leading or trailing
        // cell, assignSelectedDate redraws its mark.
        if(mSelectedDate!=null){
            String s = new SimpleDateFormat("dd/MM/yyyy").format(mSelectedDate.getTime());

            for(int j=0;j<visibleDates.size();j++) {
                String s1 = new SimpleDateFormat("dd/MM/yyyy").format(visibleDates.get(j).getTime());
                if(s.equalsIgnoreCase(s1)) {
                  if(mSelectedDate.get(Calendar.MONTH)!=displayDate.get(Calendar.MONTH))
                    assignSelectedDate();
                }
            }
        }
    }

    public void setInlineEventToggledListener(InlineEventToggledListener val) {
         inlineEventToggledListener = val;
    }

    void InlineToggled(Object sender , CalendarEventCollection eventsCollection) {
        if(inlineEventToggledListener != null){
             inlineEventToggledListener.InlineToggled(sender,eventsCollection);
        }
    }


    public void setDrawMonthHeaderListener(DrawMonthHeaderListener val) {
         drawMonthHeaderListener = val;
    }

    private void DrawMonthHeader(Object sender , CalendarHeader header) {
        if(drawMonthHeaderListener != null){
            drawMonthHeaderListener.DrawMonthHeader(sender,header);
        }
    }

    public void setDrawMonthCellListener(DrawMonthCellListener val) {
         drawMonthCellListener =val;
    }

    private void DrawMonthCell(Object sender , MonthCell selectedDate) {
        if(drawMonthCellListener != null){
            drawMonthCellListener.DrawMonthCell(sender,selectedDate);
        }
    }

    public void setDrawYearCellListener(DrawYearCellListener val) {
         drawYearCellListener = val;
    }

    private void DrawYearCell(Object sender , YearCell selectedDate) {
        if(drawYearCellListener!=null){
            drawYearCellListener.DrawYearCell(sender,selectedDate);
        }
    }

    public void setAppointmentTemplateChangedListener(appointmentTemplateChangedListener val) {
        appointmentTemplateChangedListener = val;
    }

    void AppointmentTemplateChanged(AppointmentItem appointmentItem) {

        if(appointmentTemplateChangedListener != null){
          appointmentTemplateChangedListener.onAppointmentTemplateChanged(appointmentItem);
        }
    }

    public void setDrawInlineViewListener(DrawInlineListener val) {
        drawInlineListener = val;
    }

    void DrawInlineView(Object sender , AppointmentItem appointmentItem) {
        if(drawInlineListener != null) {
            drawInlineListener.DrawInlineView(sender, appointmentItem);
        }
    }



    public void setViewModeChangedListener(ViewModeChangedListener val) {
          viewModeChangedListener = val;
    }

    /**
     * Set by each ViewModeChanged call and cleared by onSizeChanged when its outer test holds, so
     * a size change that follows a mode switch counts as a resize.
     */
    Boolean isViewModeChanged = false;
    /**
     * After notifying, in month view this selects mSelectedDate again with isSelectionRetain when
     * its month number equals displayDate's. The year is not compared, and Date.getMonth is
     * 0-based like Calendar.MONTH. Unless day toggling is on, updateCalendar then refreshes the
     * header and the marks.
     */
    private void ViewModeChanged(Object sender , ViewMode value) {
         isViewModeChanged=true;
        if (viewModeChangedListener != null) {
            viewModeChangedListener.TypeChanged(sender, value);
        }
        if (getViewMode() == ViewMode.MonthView) {
            if (mSelectedDate != null && getDisplayDate()!=null)
                if (mSelectedDate.getTime().getMonth() == getDisplayDate().getTime().getMonth()) {
                    isSelectionRetain = true;
                    setSelectedDate(mSelectedDate);
                    if(!getToggleDaySelection())
                        updateCalendar();
                }
        }
    }

    public void setSelectionChangedListener(SelectionChangedListener val) {
         selectionChangedListener = val;
    }


    /**
     * Forwards the removed and added lists, then copies the current selection into
     * tempSelectedDate.
     */
    void SelectionChanged(Object sender,ArrayList dateRemoved,ArrayList dateAdded)
    {
        if (selectionChangedListener != null) {
            selectionChangedListener.onDateSelected(sender,dateRemoved,dateAdded);

        }
        tempSelectedDate = getSelectedDate();
    }

    public void setMonthNavigatedListener(MonthNavigatedListener val) {
        monthNavigatedListener = val;
    }

    private void  MonthNavigated(Object sender,Calendar value) {
       if(monthNavigatedListener != null){
             monthNavigatedListener.onMonthNavigated(sender,value);
       }
    }

    public void setYearNavigatedListener(YearNavigatedListener val) {
        yearNavigatedListener = val;
    }
    private void YearNavigated(Object sender,Calendar value)
    {
        if(yearNavigatedListener != null){
              yearNavigatedListener.onYearNavigated(sender,value);
        }
    }

    public void setMonthViewItemChangedListener   (monthViewItemChangedListener val) {
            monthViewItemChangedListener = val;
    }

    void MonthViewItemChanged(MonthItem monthItem) {
        if (monthViewItemChangedListener != null) {
            monthViewItemChangedListener.onMonthViewItemChanged(monthItem);
        }
    }

    /**
     * Returns the field itself, so callers see moveToDate clear and refill it on each navigation.
     */
    public ArrayList<Calendar> getVisibleDates() {
        return visibleDates;
    }

    public boolean isNavigationEnable() {
        return navigationEnable;
    }

    /**
     * Only the touch handlers read this flag: when it is false, ACTION_MOVE ends before any swipe
     * starts. Arrow clicks call next and previous without checking it.
     */
    public void setNavigationEnable(boolean navigationEnable) {
        this.navigationEnable = navigationEnable;
        refreshCalendar();
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Clearing cachedPage makes the next updateCalendar build a new renderer. The title uses this
     * locale from the next setHeaderDate on.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        cachedPage = null;
        updateCalendar();
    }

    /**
     * Locale for header titles. It defaults to the device's.
     */
    Locale locale = Locale.getDefault();

    public ViewMode getViewMode() {
        return viewMode;
    }

    /**
     * Clearing cachedPage on a real change forces a new renderer. The page is then emptied,
     * listeners are told, and the layout is rebuilt once init() has created calendarLayout.
     */
    public void setViewMode(ViewMode mViewMode) {
        if (viewMode != mViewMode) {
            cachedPage = null;
        }
        viewMode = mViewMode;

        if (calendarLayout != null && calendarLayout.getChildCount() > 0) {
            calendarLayout.removeAllViews();
        }
        ViewModeChanged(this,getViewMode());
        if (calendarLayout != null) {
            initializeViewMode();
        }
    }

    /**
     * Month pages sit side by side, matching the horizontal scroller, and year pages are stacked
     * for the vertical one. updateViewMode then moves calendarLayout into the matching scroller,
     * refreshCalendar rebuilds the dates and the page, and updateHeaderLayout shows or hides the
     * arrows for the mode.
     */
    void initializeViewMode() {
        if (viewMode == ViewMode.MonthView) {
            calendarLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            calendarLayout.setOrientation(LinearLayout.VERTICAL);
        }

        updateViewMode();
        refreshCalendar();
        updateHeaderLayout();
    }

    public CalendarEventCollection getDataSource() {
        return dataSource;
    }

    /**
     * Stores the events and drops cachedPage, so updateCalendar builds a page from them once the
     * control has a height.
     */
    public void setDataSource(CalendarEventCollection appointments) {
        this.dataSource = appointments;
        cachedPage = null;
        updateCalendar();
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    /**
     * Applies the colour to the title and to both arrows if they exist. init reads the stored
     * value when it builds new ones.
     */
    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
        if (headerText != null) {
            headerText.setTextColor(headerTextColor);
        }
        if (leftArrow != null) {
            leftArrow.setArrowColor(headerTextColor);
        }
        if (rightArrow != null) {
            rightArrow.setArrowColor(headerTextColor);
        }
    }

    public int getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    /**
     * The stored colour is also what a later header rebuild would need, since only an existing
     * header is repainted here.
     */
    public void setHeaderBackgroundColor(int headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
        if (calendarHeader != null) {
            this.calendarHeader.setBackgroundColor(headerBackgroundColor);
        }
    }

    public TransitionMode getTransitionMode() {
        return transitionMode;
    }

    /**
     * Read at each navigation. Scroll makes drags call swipeGestureToNext or
     * swipeGestureToPrevious and finish on release; other modes call next or previous right away
     * and run the matching page animation.
     */
    public void setTransitionMode(TransitionMode transitionMode) {
        this.transitionMode = transitionMode;
    }

    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    /**
     * Set to true when a month-view tap passes the blackout and date-bound checks.
     */
    boolean needRefresh = false;

    /**
     * Needs at least one entry in visibleDates. The middle date is copied before the mode changes,
     * moveToDate rebuilds that same month under the new mode, and updateHeaderLayout shows the
     * arrows when the new mode is range selection.
     */
    public void setSelectionMode(SelectionMode selectionMode) {
        getSelectedDate();
        Calendar move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
        this.selectionMode = selectionMode;
        moveToDate(move);
        updateHeaderLayout();
    }

    /**
     * Title size in scaled pixels, the unit that TextView.setTextSize(float) uses.
     */
    private double headerTextSize = 20;
    public double getHeaderTextSize() {
        return headerTextSize;
    }

    public void setHeaderTextSize(double headerTextSize) {
        this.headerTextSize = headerTextSize;
        if (headerText != null) {
            this.headerText.setTextSize((float) headerTextSize);
        }
    }

    /**
     * Does nothing until init has made both arrows. The arrows show, each controlWidth/8 wide, in
     * range selection or when navigation buttons are on in month view; otherwise they are
     * invisible but still take controlWidth/16. The title takes three quarters of the width. With
     * controlWidth 1080, shown arrows take 135 each and the title 810, filling 1080; hidden ones
     * take 67 each, leaving 136 pixels over.
     */
    private void updateHeaderLayout() {
        if (leftArrow == null || rightArrow == null) {
            return;
        }
        if (getSelectionMode() == SelectionMode.RangeSelection || (isShowNavigationButtons() && getViewMode() == ViewMode.MonthView)) {
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
            leftArrow.setLayoutParams(new LinearLayout.LayoutParams((int) (controlWidth / 8), (int) getHeaderHeight()));
            rightArrow.setLayoutParams(new LinearLayout.LayoutParams((int) (controlWidth / 8), (int) getHeaderHeight()));
        } else {
            leftArrow.setVisibility(INVISIBLE);
            rightArrow.setVisibility(INVISIBLE);
            leftArrow.setLayoutParams(new LinearLayout.LayoutParams((int) (controlWidth / 16), (int) getHeaderHeight()));
            rightArrow.setLayoutParams(new LinearLayout.LayoutParams((int) (controlWidth / 16), (int) getHeaderHeight()));
        }
        leftArrow.invalidate();
        rightArrow.invalidate();

        // On API level 17 the title width is three quarters of the display width instead of
        // controlWidth.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1)
            headerText.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels - ((getResources().getDisplayMetrics().widthPixels) / 4), (int) getHeaderHeight()));
        else
            headerText.setLayoutParams(new LinearLayout.LayoutParams((int) (controlWidth - (controlWidth / 4)), (int) getHeaderHeight()));
        headerText.requestLayout();

        // With the arrows shown the title is centred. Otherwise only vertical centring is set, so
        // the text sits at the start edge.
        if (getSelectionMode() == SelectionMode.RangeSelection || (isShowNavigationButtons() && getViewMode() == ViewMode.MonthView))
            headerText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        else
            headerText.setGravity(Gravity.CENTER_VERTICAL);

        headerText.setVisibility(View.INVISIBLE);
        headerText.setVisibility(View.VISIBLE);
        headerText.refreshDrawableState();
    }

    public MonthViewSettings getMonthViewSettings() {
        return monthViewSettings;
    }

    /**
     * Stores the settings and rebuilds the page. modifiedSettings keeps them so that onSizeChanged
     * can apply them again after init has rebuilt the tree.
     */
    public void setMonthViewSettings(MonthViewSettings mMonthViewSetting) {
          this.monthViewSettings = mMonthViewSetting;
          cachedPage = null;
          updateCalendar();
          refreshCalendar();
          modifiedSettings = mMonthViewSetting;
    }

    public boolean getShowEventsInline() {
        return showEventsInline;
    }

    /**
     * Read by the month touch handler at tap time. Nothing is redrawn here.
     */
    public void setShowEventsInline(boolean showInlineEvents) {
        this.showEventsInline = showInlineEvents;
    }

    /**
     * Month-view title pattern: the stand-alone full month name, a comma and the four-digit year,
     * formatted in locale. Navigation compares the title text with a date formatted in this
     * pattern to tell whether the page changed.
     */
    String calendarDateHeaderFormat = "LLLL, yyyy";

    public String getCalendarDateHeaderFormat() {
        return calendarDateHeaderFormat;
    }

    /**
     * Takes effect on the next setHeaderDate. Nothing is redrawn here.
     */
    public void setCalendarDateHeaderFormat(String CalendarDateHeaderFormat) {
        this.calendarDateHeaderFormat = CalendarDateHeaderFormat;
    }

    Typeface headerFontAttributes = Typeface.DEFAULT;

    public Typeface getHeaderFontAttributes() {
        return headerFontAttributes;
    }

    public void setHeaderFontAttributes(Typeface headerFontAttributes) {
        this.headerFontAttributes = headerFontAttributes;
        if (headerText != null) {
            headerText.setTypeface(headerFontAttributes);
        }
    }
    /**
     * Calendar weekday constant of the grid's first column, from SUNDAY (1) to SATURDAY (7),
     * defaulting to the device locale's. getMonthViewDates reads it on each grid build, so a
     * change shows on the next navigation or rebuild.
     */
    private int firstDayOfWeek = Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek();
    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }


    public void setFirstDayOfWeek(int FirstDayOfWeek) {
        this.firstDayOfWeek = FirstDayOfWeek;
    }
    /**
     * False until onSizeChanged sees its first qualifying change. From then on such changes set
     * isSizeChanged.
     */
    boolean isInitialLoad = false;

    /**
     * True when the next setView or updateView must build a new renderer for a new size. Whichever
     * of them builds one clears it.
     */
    boolean isSizeChanged = false;


    int calendarDateHeaderSize = 20;


    public int getCalendarDateHeaderSize() {
        return calendarDateHeaderSize;
    }

    /**
     * Needs init to have run, since calendarHeaderView empties headerLayout. The header row is
     * rebuilt with the new size, then the title text is set again from the middle visible date.
     */
    public void setCalendarHeaderDateSize(int CalendarDateHeaderSize) {
        this.calendarDateHeaderSize = CalendarDateHeaderSize;
        this.calendarDateSizeEnabled = true;
        calendarHeaderView();
        setHeaderDate();
    }

    /**
     * Once set, calendarHeaderView uses calendarDateHeaderSize instead of the tablet-scaled
     * headerTextSize and bounds the title to about a seventh of the control width.
     */
    boolean calendarDateSizeEnabled = false;

    private Calendar minDate;

    public Calendar getMinDate() {
        return minDate;
    }

    /**
     * Accepted only when no maxDate is set or maxDate lies strictly after the new value; otherwise
     * the call changes nothing. Single selection needs mSelectedDate set, as init does, and moves
     * it up to the minimum's day. Multi and range selections drop earlier dates, and the range
     * list is replaced without a redraw. Comparisons use full timestamps, so a date on the
     * minimum's day but at an earlier time counts as before it.
     */
    public void setMinDate(Calendar Mindate) {
        if (maxDate == null || (maxDate != null && maxDate.after(Mindate))) {
            minDate = Mindate;
            if (selectionMode == SelectionMode.SingleSelection) {
                if (minDate.getTime().compareTo(mSelectedDate.getTime()) > 0) {
                    // getInstance gives the current moment and only year, month and day are set,
                    // so the new selection keeps the current time of day. Example: minimum 10
                    // March at 00:00 and selection 5 March give 10 March at the present clock
                    // time.
                    Calendar cal = Calendar.getInstance();
                    cal.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DATE));
                    setSelectedDate(cal);
                }
            } else if (selectionMode == SelectionMode.MultiSelection) {
                ArrayList<Calendar> updatedSDates = new ArrayList<>();
                for (int i = 0; i < selectedDates.size(); i++) {
                    Calendar sDate = selectedDates.get(i);
                    if (minDate.getTime().compareTo(sDate.getTime()) <= 0) {
                        updatedSDates.add(sDate);
                    }
                }
                setSelectedDates(updatedSDates);
            } else {
                ArrayList<Calendar> updatedSRange = new ArrayList<>();
                for (int i = 0; i < selectedRange.size(); i++) {
                    Calendar sDate = selectedRange.get(i);
                    if (minDate.getTime().compareTo(sDate.getTime()) <= 0) {
                        updatedSRange.add(sDate);
                    }
                }
                setSelectedRange(updatedSRange);
            }
            // Set once any minimum has been accepted.
            isMinDateEnable = true;
        }
    }

    boolean isMinDateEnable = false;


    public ArrayList<Calendar> getSelectedRange() {
        return selectedRange;
    }

    /**
     * Replaces the list reference without redrawing the page.
     */
    protected void setSelectedRange(ArrayList<Calendar> selectedRange) {
        this.selectedRange = selectedRange;
    }

    public ArrayList<Calendar> getSelectedDates() {
        return selectedDates;
    }

    public void setSelectedDates(ArrayList<Calendar> selectedDates) {
        // A copy, so that clearing this.selectedDates below keeps the dates when the caller hands
        // back the list that getSelectedDates gave.
        selectedDates = new ArrayList<Calendar>(selectedDates);

        // In month view with multi or range selection, the marks of the current dates are cleared
        // on the page before the list is replaced.
        if(getViewMode()==ViewMode.MonthView && getSelectionMode()!=SelectionMode.SingleSelection)
        {
            for(int k=0;k < this.selectedDates.size();k++){
                unselectSelectedDates();
                if(k==this.selectedDates.size())
                {
                    currentView.selectedCellIndexes.clear();
                }
            }
        }
        // this.selectedDates keeps its own list object, so references handed out by
        // getSelectedDates stay valid and see the new dates.
        this.selectedDates.clear();
        for (int i = 0; i < selectedDates.size(); i++) {
            this.selectedDates.add(selectedDates.get(i));
        }
        // Draws marks for the new dates that appear on the current page.
        calculateDateStates();
    }

    public ArrayList<Date> getBlackoutDates() {
        return blackoutDates;
    }

    /**
     * Replaces the list reference and drops cachedPage, so the next page build reads it. Taps and
     * assignSelectedDate compare blackout dates by day, month and year only.
     */
    public void setBlackoutDates(ArrayList<Date> blackOutDates) {
        blackoutDates = blackOutDates;
        cachedPage = null;
        updateCalendar();
    }

    private Calendar maxDate;

    public Calendar getMaxDate() {
        return maxDate;
    }

    /**
     * Mirror of setMinDate. It is accepted only when no minDate is set or minDate lies strictly
     * before the new value. A later single selection is moved back to the maximum's day with the
     * current time of day, and later multi or range dates are dropped.
     */
    public void setMaxDate(Calendar Maxdate) {
        if (minDate == null || (minDate != null && minDate.before(Maxdate))) {
            maxDate = Maxdate;
            if (selectionMode == SelectionMode.SingleSelection) {
                if (maxDate.getTime().compareTo(mSelectedDate.getTime()) < 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DATE));
                    setSelectedDate(cal);
                }
            } else if (selectionMode == SelectionMode.MultiSelection) {
                ArrayList<Calendar> updatedSDates = new ArrayList<>();
                for (int i = 0; i < selectedDates.size(); i++) {
                    Calendar sDate = selectedDates.get(i);
                    if (maxDate.getTime().compareTo(sDate.getTime()) >= 0) {
                        updatedSDates.add(sDate);
                    }
                }
                setSelectedDates(updatedSDates);
            } else {
                ArrayList<Calendar> updatedSRange = new ArrayList<>();
                for (int i = 0; i < selectedRange.size(); i++) {
                    Calendar sDate = selectedRange.get(i);
                    if (maxDate.getTime().compareTo(sDate.getTime()) >= 0) {
                        updatedSRange.add(sDate);
                    }
                }
                setSelectedRange(updatedSRange);
            }
            isMaxDateEnable = true;
        }
    }

    boolean isMaxDateEnable = false;
    boolean isMoveToDateEnabled = false;


    public Calendar getMoveToDate() {
        return moveToDate;
    }

    /**
     * Null is ignored. The page is rebuilt and displayDate moved only when the month or the year
     * differs from the shown one.
     */
    public void setMoveToDate(Calendar MoveToDate) {
        if (MoveToDate != null) {
            moveToDate = MoveToDate;
            // Date.getMonth is 0-based like Calendar.MONTH, so the two compare directly.
            // displayDate then refers to the caller's Calendar object itself.
            if (displayDate == null || moveToDate.getTime().getMonth()!=displayDate.get(Calendar.MONTH)
                    || moveToDate.get(Calendar.YEAR) != displayDate.get(Calendar.YEAR)) {
                cachedPage = null;
                displayDate = moveToDate;
                updateCalendar();

            }
        }
    }

    /**
     * With this on, both arrows show and the left arrow steps back a month in month view instead
     * of opening the year view.
     */
    boolean showNavigationButtons;

    public boolean isShowNavigationButtons() {
        return showNavigationButtons;
    }

    public void setShowNavigationButtons(boolean showNavigationButtons) {
        this.showNavigationButtons = showNavigationButtons;
        updateHeaderLayout();
    }

    /**
     * Working date for the year-view loop in moveToDate.
     */
    Calendar tempCurrentDate;

    /**
     * Called first by each constructor. It creates the empty collections, settings objects and
     * touch thresholds that init and the renderers read. The setters at the end run before any
     * view exists, so they only store their flags: updateHeaderLayout returns early, setShowHeader
     * skips the layout work, and setViewMode only clears cachedPage and fires ViewModeChanged.
     */
    private void initialize() {

        navigationButtonHeight = 50;
        navigationButtonWidth = 25;
        navigationArrowThickness = 10;
        this.dataSource = new CalendarEventCollection();
        selectedRange = new ArrayList<>();
        selectedDates = new ArrayList<>();
        selectedDatesCollection = new ArrayList<>();
        addedDatesCollection = new ArrayList<>();
        removedDatesCollection = new ArrayList<>();
        viewsCollection = new ArrayList<>();
        visibleDates = new ArrayList<>();
        nextVisibleDates=new ArrayList<>();
        previousVisibleDates=new ArrayList<>();
        tempSelectedDates = new ArrayList<>();

        // Two-digit day-of-month pattern.
        dateFormat = new SimpleDateFormat("dd");
        ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
        // Platform thresholds for paging drags and flings, scaled to this display's density.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        monthViewSettings = new MonthViewSettings();
        yearViewSettings = new YearViewSettings();
        setShowNavigationButtons(false);
        setShowHeader(true);
        setViewMode(ViewMode.MonthView);
        setNavigateToMonthOnInActiveDatesSelection(false);
    }

    /**
     * When a layout pass reports no change, pageLayoutPending is set again so that the next
     * onDraw re-lays out the current page.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!changed)
            pageLayoutPending = true;

    }

    boolean pageLayoutPending = true;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Asks the first page for a layout once. pageLayoutPending blocks repeats until the next
        // unchanged layout pass.
        if (calendarLayout != null && calendarLayout.getChildCount() > 0 && pageLayoutPending) {
            calendarLayout.getChildAt(0).requestLayout();
            pageLayoutPending = false;
        }
    }

    /**
     * Builds the whole tree at once so the control has views before layout. onSizeChanged builds
     * it again once the real size is known. The control asks to fill its parent both ways.
     */
    public SfCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
        init();
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SfCalendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
        init();

        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public float getNavigationButtonHeight() {
        return navigationButtonHeight;
    }

    /**
     * Scales by half the display density, so 50 stays 50 at density 2.0 and becomes 75 at 3.0,
     * then redraws both arrows.
     */
    public void setNavigationButtonHeight(float navigationButtonHeight) {
        this.navigationButtonHeight = (getResources().getDisplayMetrics().density / 2) * navigationButtonHeight;
        updateArrow();
    }

    public float getNavigationButtonWidth() {
        return navigationButtonWidth;
    }

    public void setNavigationButtonWidth(float navigationButtonWidth) {
        this.navigationButtonWidth = (getResources().getDisplayMetrics().density / 2) * navigationButtonWidth;
        updateArrow();
    }

    /**
     * The thickness is stored as passed and scaled on read, unlike the button height and width,
     * which are scaled on write. Example: 10 at density 3.0 reads back as 15.
     */
    public float getNavigationArrowThickness() {
        return navigationArrowThickness * ((getResources().getDisplayMetrics().density) / 2);
    }

    public void setNavigationArrowThickness(float navigationArrowThickness) {
        this.navigationArrowThickness = navigationArrowThickness;
        updateArrow();
    }

    private void updateArrow() {
        if (leftArrow != null) {
            leftArrow.refreshDrawableState();
            leftArrow.invalidate();
        }
        if (rightArrow != null) {
            rightArrow.refreshDrawableState();
            rightArrow.invalidate();
        }
    }

    /**
     * Rebuilds the dates around displayDate, or around the selected date when no display date is
     * set, after clamping into the minimum and maximum, then redraws the selection marks. Does
     * nothing when both are null. The clones keep moveToDate from changing the stored calendars.
     */
    protected void refreshCalendar() {
        if (displayDate != null) {
            Calendar clonedDate = (Calendar) displayDate.clone();
            moveToDate((Calendar) dateWithinRange(clonedDate).clone());
            assignSelectedDate();
        } else if (mSelectedDate != null) {
            Calendar clonedDate = (Calendar) mSelectedDate.clone();
            moveToDate((Calendar) dateWithinRange(clonedDate).clone());
            assignSelectedDate();
        }
    }

    /**
     * Returns a new English-locale Calendar at minDate's instant when the input is before it, one
     * at maxDate's instant when the input is after it, and the input object itself otherwise.
     * Example: minimum 10 March and input 2 March give a copy of 10 March.
     */
    private Calendar dateWithinRange(Calendar clonedDate) {
        Calendar instance;
        if (minDate != null && clonedDate.before(minDate)) {
            instance = Calendar.getInstance(Locale.ENGLISH);
            instance.setTime(minDate.getTime());
        } else if (maxDate != null && clonedDate.after(maxDate)) {
            instance = Calendar.getInstance(Locale.ENGLISH);
            instance.setTime(maxDate.getTime());
        } else {
            instance = clonedDate;
        }
        return instance;
    }

    float navigationButtonHeight, navigationButtonWidth, navigationArrowThickness;

    /**
     * Advances one month in month view, or one year in year view, from the middle visible date,
     * clamped to the date bounds. oldMonth is the selected date, or visibleDates[15] when none is
     * set, and reaches listeners as the old value. In month view the middle entry, index 21, is
     * always a day of the shown month: getMonthViewDates puts the 1st in the first row, which
     * makes index 21 day 16 to 22.
     */
    protected void next() {
        Calendar move;
        Calendar oldMonth;
        Calendar newMonth;

        if (getSelectedDate() == null) {
            move = (Calendar) getVisibleDates().get(15).clone();
        } else {
            move = (Calendar) getSelectedDate().clone();
        }
        oldMonth = move;

        if (getViewMode() == ViewMode.MonthView) {
            move = (Calendar)visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.MONTH, 1);
        } else {
            move = (Calendar)visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.YEAR, 1);
        }

        newMonth = move;
        isMoveToDateEnabled = true;
        // The page is built from the clamped date, while listeners and displayDate get the
        // unclamped newMonth.
        Calendar tempDate = dateWithinRange((Calendar) move.clone());
        // moveToDate refills visibleDates. Its setView attaches nothing here, because
        // calendarLayout still holds the old page, so the swap below adds the new one.
        moveToDate(tempDate);
        if (calendarLayout.getChildCount() > 0) {
            for (int i = 0; i < calendarLayout.getChildCount(); i++) {
                // The title is compared with the target formatted in the month pattern. When
                // clamping left the shown month in place, as at maxDate in month view, the texts
                // match and no page is swapped. Adding the new page and removing index 0 leaves
                // one child, so the loop body runs once at most.
                String text = new SimpleDateFormat(calendarDateHeaderFormat, locale).format(tempDate.getTime());
                if (!headerText.getText().equals(text)) {
                    setHeaderDate();
                    // A fresh renderer over the new visibleDates. getCurrentView also makes it the
                    // currentView field that the animations and selection drawing use.
                    View currentView = getCurrentView();
                    if (getViewMode() == ViewMode.MonthView) {
                        currentView.setBackgroundColor(monthViewSettings.getBorderColor());
                        calendarLayout.setBackgroundColor(monthViewSettings.getBorderColor());
                    } else {
                        currentView.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                        calendarLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                    }
                    // Appended after the old page, which stays at index 0 until it is removed
                    // below.
                    calendarLayout.addView(currentView);
                    if(mSelectedDate!=null) {
                        checkCalendar = (Calendar) mSelectedDate.clone();
                    }
                    if (getViewMode() == ViewMode.MonthView) {
                        animateNextPage();
                    } else {
                        // Year pages slide up over one second, but only when no maxDate is set or
                        // the target is before it.
                        if (maxDate == null || (maxDate != null && tempDate.getTime().before(maxDate.getTime()))) {
                            TranslateAnimation removeAnimation = new TranslateAnimation(0, 0, 0, -(int) controlHeight);
                            removeAnimation.setDuration(1000);
                            removeAnimation.setFillAfter(true);
                            calendarLayout.getChildAt(0).startAnimation(removeAnimation);
                            TranslateAnimation animate = new TranslateAnimation(0, 0, (int) controlHeight, 0);
                            animate.setDuration(1000);
                            animate.setFillAfter(true);
                            currentView.startAnimation(animate);
                        }
                    }
                    viewScroller.customScrollPosition((int) controlWidth, 0);
                    verticalScroller.customScrollPosition(0, (int) controlHeight);
                    calendarLayout.getChildAt(0).setVisibility(View.GONE);
                    // The old page is removed in the same call that starts its animation.
                    calendarLayout.removeViewAt(0);
                    calendarLayout.invalidate();

                }
            }
        }else {
            if(mSelectedDate!=null) {
                checkCalendar = (Calendar) mSelectedDate.clone();
            }
        }

        // Month view also marks the selection on the new page, makes newMonth the display date,
        // then tells the MonthNavigated and MonthChanged listeners. Year view only tells the year
        // listener.
        if (getViewMode() == ViewMode.MonthView) {
            calculateDateStates();
            setDisplayDate(newMonth);
            MonthNavigated(this,newMonth);
            MonthChanged(this, new MonthListenerArgs(oldMonth, newMonth));

        } else {
            YearNavigated(this,newMonth);
        }

    }


    /**
     * Mirror of next: it steps one month or year back, inserts the new page at index 0 ahead of
     * the old one, animates the pages the other way and then removes the old page, now at index 1.
     */
    protected void previous() {
        Calendar move;
        Calendar oldMonth;
        Calendar newMonth;
        if (getSelectedDate() == null) {
            move = (Calendar) getVisibleDates().get(15).clone();
        } else {
            move = (Calendar) getSelectedDate().clone();
        }
        oldMonth = move;

        if (getViewMode() == ViewMode.MonthView) {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.MONTH, -1);
        } else {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.YEAR, -1);
        }

        newMonth = move;

        Calendar tempDate = dateWithinRange((Calendar) move.clone());

        isMoveToDateEnabled = true;
        moveToDate(tempDate);

        if (calendarLayout.getChildCount() > 0) {
            for (int i = 0; i < calendarLayout.getChildCount(); i++) {
                String text = new SimpleDateFormat(calendarDateHeaderFormat, locale).format(tempDate.getTime());
                if (!headerText.getText().equals(text)) {
                    setHeaderDate();
                    View currentView = getCurrentView();
                    if (getViewMode() == ViewMode.MonthView) {
                        currentView.setBackgroundColor(monthViewSettings.getBorderColor());
                        calendarLayout.setBackgroundColor(monthViewSettings.getBorderColor());
                    } else {
                        currentView.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                        calendarLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                    }
                    calendarLayout.addView(currentView, 0);
                    if (mSelectedDate != null) {
                        checkCalendar = (Calendar) mSelectedDate.clone();
                    }
                    if (getViewMode() == ViewMode.MonthView) {
                        animatePreviousPage();
                    } else {
                        // Year pages slide down, but only when no minDate is set or the target is
                        // after it.
                        if (minDate == null || (minDate != null && tempDate.getTime().after(minDate.getTime()))) {
                            TranslateAnimation removeAnimation = new TranslateAnimation(0, 0, 0, (int) controlHeight);
                            removeAnimation.setDuration(1000);
                            removeAnimation.setFillAfter(true);
                            calendarLayout.getChildAt(1).startAnimation(removeAnimation);
                            TranslateAnimation animate = new TranslateAnimation(0, 0, -(int) controlHeight, 0);
                            animate.setDuration(1000);
                            animate.setFillAfter(true);
                            currentView.startAnimation(animate);
                        }
                    }
                    viewScroller.customScrollPosition((int) controlWidth, 0);
                    verticalScroller.customScrollPosition(0, (int) controlHeight);
                    calendarLayout.getChildAt(1).setVisibility(View.GONE);
                    calendarLayout.removeViewAt(1);

                }
            }
        } else {
            if (mSelectedDate != null) {
                checkCalendar = (Calendar) mSelectedDate.clone();
            }
        }

        if (getViewMode() == ViewMode.MonthView) {
            calculateDateStates();
            setDisplayDate(newMonth);
            MonthNavigated(this,newMonth);
            MonthChanged(this, new MonthListenerArgs(oldMonth, newMonth));
        } else {
            YearNavigated(this,newMonth);
        }

    }

    /**
     * Public counterpart of next().
     */
    public void forward() {
        Calendar move;
        Calendar oldMonth;
        Calendar newMonth;

        if (getSelectedDate() == null) {
            move = (Calendar) getVisibleDates().get(15).clone();
        } else {
            move = (Calendar) getSelectedDate().clone();
        }
        oldMonth = move;

        if (getViewMode() == ViewMode.MonthView) {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.MONTH, 1);
        } else {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.YEAR, 1);
        }

        newMonth = move;

        isMoveToDateEnabled = true;
        Calendar tempDate = dateWithinRange((Calendar) move.clone());
        moveToDate(tempDate);
        if (calendarLayout.getChildCount() > 0) {
            for (int i = 0; i < calendarLayout.getChildCount(); i++) {
                String text = new SimpleDateFormat(calendarDateHeaderFormat, locale).format(tempDate.getTime());
                if (!headerText.getText().equals(text)) {
                    setHeaderDate();
                    View currentView = getCurrentView();
                    if (getViewMode() == ViewMode.MonthView) {
                        currentView.setBackgroundColor(monthViewSettings.getBorderColor());
                        calendarLayout.setBackgroundColor(monthViewSettings.getBorderColor());
                    } else {
                        currentView.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                        calendarLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                    }
                    calendarLayout.addView(currentView);
                    if (mSelectedDate != null) {
                        checkCalendar = (Calendar) mSelectedDate.clone();
                    }
                    if (getViewMode() == ViewMode.MonthView) {
                        animateNextPage();
                    } else {
                        if (maxDate == null || (maxDate != null && tempDate.getTime().before(maxDate.getTime()))) {
                            TranslateAnimation removeAnimation = new TranslateAnimation(0, 0, 0, -(int) controlHeight);
                            removeAnimation.setDuration(1000);
                            removeAnimation.setFillAfter(true);
                            calendarLayout.getChildAt(0).startAnimation(removeAnimation);
                            TranslateAnimation animate = new TranslateAnimation(0, 0, (int) controlHeight, 0);
                            animate.setDuration(1000);
                            animate.setFillAfter(true);
                            currentView.startAnimation(animate);
                        }
                    }
                    // Unlike next, the old page is removed before the scroll positions are set.
                    calendarLayout.getChildAt(0).setVisibility(View.GONE);
                    calendarLayout.removeViewAt(0);
                    viewScroller.customScrollPosition((int) controlWidth, 0);
                    verticalScroller.customScrollPosition(0, (int) controlHeight);
                }
            }
        } else if (mSelectedDate != null) {
            checkCalendar = (Calendar) mSelectedDate.clone();
        }
        if (getViewMode() == ViewMode.MonthView) {
            calculateDateStates();
            setDisplayDate(newMonth);
            MonthNavigated(this,newMonth);
            MonthChanged(this, new MonthListenerArgs(oldMonth, newMonth));
        } else {
            YearNavigated(this,newMonth);
        }
    }

    /**
     * Public counterpart of previous().
     */
    public void backward() {
        Calendar move;
        Calendar oldMonth;
        Calendar newMonth;
        if (getSelectedDate() == null) {
            move = (Calendar) getVisibleDates().get(15).clone();
        } else {
            move = (Calendar) getSelectedDate().clone();
        }
        oldMonth = move;

        if (getViewMode() == ViewMode.MonthView) {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.MONTH, -1);
        } else {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.YEAR, -1);
        }

        newMonth = move;

        Calendar tempDate = dateWithinRange((Calendar) move.clone());

        isMoveToDateEnabled = true;
        moveToDate(tempDate);

        if (calendarLayout.getChildCount() > 0) {
            for (int i = 0; i < calendarLayout.getChildCount(); i++) {
                String text = new SimpleDateFormat(calendarDateHeaderFormat, locale).format(tempDate.getTime());
                if (!headerText.getText().equals(text)) {
                    setHeaderDate();
                    View currentView = getCurrentView();
                    if (getViewMode() == ViewMode.MonthView) {
                        currentView.setBackgroundColor(monthViewSettings.getBorderColor());
                        calendarLayout.setBackgroundColor(monthViewSettings.getBorderColor());
                    } else {
                        currentView.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                        calendarLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                    }
                    calendarLayout.addView(currentView, 0);
                    if (mSelectedDate != null) {
                        checkCalendar = (Calendar) mSelectedDate.clone();
                    }
                    if (getViewMode() == ViewMode.MonthView) {
                        animatePreviousPage();
                    } else {
                        if (minDate == null || (minDate != null && tempDate.getTime().after(minDate.getTime()))) {
                            TranslateAnimation removeAnimation = new TranslateAnimation(0, 0, 0, (int) controlHeight);
                            removeAnimation.setDuration(1000);
                            removeAnimation.setFillAfter(true);
                            calendarLayout.getChildAt(1).startAnimation(removeAnimation);
                            TranslateAnimation animate = new TranslateAnimation(0, 0, -(int) controlHeight, 0);
                            animate.setDuration(1000);
                            animate.setFillAfter(true);
                            currentView.startAnimation(animate);
                        }
                    }
                    // Unlike previous, the old page is removed before the scroll positions are
                    // set.
                    calendarLayout.getChildAt(1).setVisibility(View.GONE);
                    calendarLayout.removeViewAt(1);
                    viewScroller.customScrollPosition((int) controlWidth, 0);
                    verticalScroller.customScrollPosition(0, (int) controlHeight);
                }
            }
        } else if (mSelectedDate != null) {
            checkCalendar = (Calendar) mSelectedDate.clone();
        }
        if (getViewMode() == ViewMode.MonthView) {
            calculateDateStates();
            setDisplayDate(newMonth);
            MonthNavigated(this,newMonth);
            MonthChanged(this, new MonthListenerArgs(oldMonth, newMonth));
        } else {
            YearNavigated(this,newMonth);
        }
    }

    /**
     * Animates a backward page change while calendarLayout holds the new page at index 0 and the
     * old one at index 1; currentView is the new renderer just made by getCurrentView. Scroll
     * slides both pages right by controlWidth over 500 ms. Float grows the old page to 1.5 times
     * and fades it out while the new one grows from half size and fades in, about their centres,
     * over one second. Reveal slides the old page away over 800 ms and leaves the new one in
     * place. Any other mode slides the old page out and scales and fades in the new one.
     */
    private void animatePreviousPage() {
        AnimationSet animationSet1, animationSet2;
        if (getTransitionMode() == TransitionMode.Scroll) {
            TranslateAnimation removeAnimation = new TranslateAnimation(0, (int) controlWidth, 0, 0);
            removeAnimation.setDuration(500);
            removeAnimation.setFillAfter(true);
            calendarLayout.getChildAt(1).startAnimation(removeAnimation);
            TranslateAnimation animate = new TranslateAnimation(-(int) controlWidth, 0, 0, 0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            currentView.startAnimation(animate);

        } else if (getTransitionMode() == TransitionMode.Float) {
            ScaleAnimation removeAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            removeAnimation.setDuration(1000);
            removeAnimation.setFillAfter(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setFillAfter(true);
            animationSet1 = new AnimationSet(true);
            animationSet1.addAnimation(removeAnimation);
            animationSet1.addAnimation(alphaAnimation);
            animationSet1.setDuration(1000);
            animationSet1.setFillAfter(true);
            calendarLayout.getChildAt(1).startAnimation(animationSet1);
            ScaleAnimation animate = new ScaleAnimation(.5f, 1, .5f, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            animate.setDuration(1000);
            animate.setFillAfter(true);
            AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
            alphaAnimation2.setDuration(1000);
            alphaAnimation2.setFillAfter(true);
            animationSet2 = new AnimationSet(true);
            animationSet2.addAnimation(animate);
            animationSet2.addAnimation(alphaAnimation2);
            animationSet2.setDuration(1000);
            animationSet2.setFillAfter(true);
            currentView.startAnimation(animationSet2);

        } else if (getTransitionMode() == TransitionMode.Reveal) {
            TranslateAnimation removeAnimation = new TranslateAnimation(0, (int) controlWidth, 0, 0);
            removeAnimation.setDuration(800);
            removeAnimation.setFillAfter(true);
            calendarLayout.getChildAt(1).startAnimation(removeAnimation);
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, 0);
            animate.setFillAfter(true);

            currentView.startAnimation(animate);

        } else {
            TranslateAnimation removeAnimation = new TranslateAnimation(0, (int) controlWidth, 0, 0);
            removeAnimation.setDuration(1000);
            removeAnimation.setFillAfter(true);
            calendarLayout.getChildAt(1).startAnimation(removeAnimation);
            ScaleAnimation animate = new ScaleAnimation(.5f, 1, .5f, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            animate.setDuration(1000);
            animate.setFillAfter(true);
            AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
            alphaAnimation2.setDuration(1000);
            alphaAnimation2.setFillAfter(true);
            animationSet2 = new AnimationSet(true);
            animationSet2.addAnimation(animate);
            animationSet2.addAnimation(alphaAnimation2);
            animationSet2.setDuration(1000);
            animationSet2.setFillAfter(true);
            currentView.startAnimation(animationSet2);

        }
    }

    /**
     * Forward counterpart of animatePreviousPage. The outgoing page is at index 0 and the
     * new one at index 1, and the slides go left instead of right.
     */
    private void animateNextPage() {
        AnimationSet animationSet1, animationSet2;
        if (getTransitionMode() == TransitionMode.Scroll) {
            TranslateAnimation removeAnimation = new TranslateAnimation(0, -(int) controlWidth, 0, 0);
            removeAnimation.setDuration(500);
            removeAnimation.setFillAfter(true);
            calendarLayout.getChildAt(0).startAnimation(removeAnimation);
            TranslateAnimation animate = new TranslateAnimation((int) controlWidth, 0, 0, 0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            currentView.startAnimation(animate);

        } else if (getTransitionMode() == TransitionMode.Float) {
            ScaleAnimation removeAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            removeAnimation.setDuration(1000);
            removeAnimation.setFillAfter(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setFillAfter(true);
            animationSet1 = new AnimationSet(true);
            animationSet1.addAnimation(removeAnimation);
            animationSet1.addAnimation(alphaAnimation);
            animationSet1.setDuration(1000);
            animationSet1.setFillAfter(true);
            calendarLayout.getChildAt(0).startAnimation(animationSet1);

            ScaleAnimation animate = new ScaleAnimation(.5f, 1, .5f, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            animate.setDuration(1000);
            animate.setFillAfter(true);
            AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
            alphaAnimation2.setDuration(1000);
            alphaAnimation2.setFillAfter(true);
            animationSet2 = new AnimationSet(true);
            animationSet2.addAnimation(animate);
            animationSet2.addAnimation(alphaAnimation2);
            animationSet2.setDuration(1000);
            animationSet2.setFillAfter(true);
            currentView.startAnimation(animationSet2);

        } else if (getTransitionMode() == TransitionMode.Reveal) {
            TranslateAnimation removeAnimation = new TranslateAnimation(0, -(int) controlWidth, 0, 0);
            removeAnimation.setDuration(800);
            removeAnimation.setFillAfter(true);
            calendarLayout.getChildAt(0).startAnimation(removeAnimation);
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, 0);
            animate.setFillAfter(true);
            currentView.startAnimation(animate);
        } else {
            TranslateAnimation removeAnimation = new TranslateAnimation(0, -(int) controlWidth, 0, 0);
            removeAnimation.setDuration(1000);
            removeAnimation.setFillAfter(true);
            calendarLayout.getChildAt(0).startAnimation(removeAnimation);

            ScaleAnimation animate = new ScaleAnimation(.5f, 1, .5f, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            animate.setDuration(1000);
            animate.setFillAfter(true);
            AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
            alphaAnimation2.setDuration(1000);
            alphaAnimation2.setFillAfter(true);
            animationSet2 = new AnimationSet(true);
            animationSet2.addAnimation(animate);
            animationSet2.addAnimation(alphaAnimation2);
            animationSet2.setDuration(1000);
            animationSet2.setFillAfter(true);
            currentView.startAnimation(animationSet2);

        }
    }

    /**
     * Rebuilds the header row as left arrow, title, right arrow. headerLayout is emptied first
     * because the arrows are reused and a view can have only one parent. The title is a new
     * TextView each time, so its click handler comes from the next setHeaderDate. On tablets the
     * size is scaled by 1.4, so 20 becomes 28.
     */
    private void calendarHeaderView() {
        headerLayout.removeAllViews();
        headerText = new TextView(context);
        headerText.setTextColor(headerTextColor);
        int headerTextSize = (int) getHeaderTextSize();
        if (isTablet(context)) {
            headerTextSize = (int) (getHeaderTextSize() * 1.4);
        }

        // An explicit header date size replaces the computed one. The title is then bounded to a
        // seventh of the control width, and its height to at least a thirteenth of that width.
        if (calendarDateSizeEnabled) {
            headerTextSize = calendarDateHeaderSize;
            headerText.setMaxHeight((int) controlHeight / 7);
            headerText.setMaxWidth((int) controlWidth / 7);
            headerText.setMinimumWidth((int) controlWidth / 7);
            headerText.setMinHeight((int) controlWidth / 13);
        }
        headerText.setTypeface(getHeaderFontAttributes());
        headerText.setTextSize(headerTextSize);
        headerLayout.addView(leftArrow);
        headerLayout.addView(headerText);
        headerLayout.addView(rightArrow);
        updateHeaderLayout();
    }

    public YearViewSettings getYearViewSettings() {
        return yearViewSettings;
    }

    public void setYearViewSettings(YearViewSettings yearViewSettings) {
        this.yearViewSettings = yearViewSettings;
    }

    /**
     * Grid row, grid column and 1-based month number found on the last year-view touch down. A tap
     * in the same gesture opens month mm.
     */
    int selectedRow = 0, selectedColumn = 0;
    float mTouchSlop = 0;
    int mm = 0;

    float mMinimumVelocity = 0, mMaximumVelocity = 0;
    float velocityValue = 0;
    /**
     * Touch-down point (x1, y1), the latest move point (x2, y2) and their difference.
     */
    float x1 = 0, x2 = 0, y1 = 0, y2 = 0, dx = 0, dy = 0;
    /**
     * True once a drag in the current gesture has started a navigation. ACTION_UP then finishes
     * the swipe instead of treating the touch as a tap.
     */
    boolean isMoved = false;

    float pointX = 0, pointY = 0;
    private Calendar checkCalendar;
    float density;
    /**
     * Defaults only: calendarInteractions sets swipeDistance to controlWidth/7 and velocityFactor
     * to 500 times the density.
     */
    int swipeDistance = 20;
    int velocityFactor = 400;

    /**
     * Builds the view tree from scratch and can run again, since the children of the earlier
     * layouts are removed first. Order matters: the arrows exist before calendarHeaderView adds
     * them, the header is attached before the scroller so it stays on top, and sfCalendar is set
     * before initializeViewMode refreshes the page. An unset selected date becomes the current
     * moment.
     */
    private void init() {
        this.setBackgroundColor(monthViewSettings.getBorderColor());
        density = context.getResources().getDisplayMetrics().density;
        this.removeAllViews();
        if (controlLinearLayout != null && calendarHeader != null && headerLayout != null) {
            controlLinearLayout.removeAllViews();
            calendarHeader.removeAllViews();
            headerLayout.removeAllViews();
        }

        controlLinearLayout = new LinearLayout(context);
        controlLinearLayout.setOrientation(LinearLayout.VERTICAL);
        if (getViewMode() == ViewMode.MonthView) {
            controlLinearLayout.setBackgroundColor(monthViewSettings.getBorderColor());
        } else {
            controlLinearLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
        }
        viewScroller = new CustomHorizontalViewScroller(context, this);
        verticalScroller = new CustomVerticalViewScroller(context, this);
        viewScroller.setHorizontalScrollBarEnabled(false);
        verticalScroller.setVerticalScrollBarEnabled(false);
        viewScroller.setBackgroundColor(monthViewSettings.getBorderColor());
        verticalScroller.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
        calendarLayout = new LinearLayout(context);
        checkCalendar = Calendar.getInstance();

        calendarLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (getViewMode() == ViewMode.MonthView) {
            calendarLayout.setBackgroundColor(monthViewSettings.getBorderColor());

        } else {
            calendarLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
        }
        headerLayout = new LinearLayout(context);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1)
            headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        else
            headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getHeaderHeight()));

        this.leftArrow = new CalendarArrow(this.context, this);
        this.leftArrow.setArrowColor(headerTextColor);
        // getWidth() is 0 while the constructor runs. updateHeaderLayout sets the real widths from
        // controlWidth later.
        leftArrow.setLayoutParams(new LinearLayout.LayoutParams(getWidth() / 8, (int) getHeaderHeight()));
        this.leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v1) {
                // With range selection or navigation buttons the left arrow goes back a month.
                // Otherwise it opens the year view on the shown month's year, emptying
                // calendarLayout so that moveToDate's setView attaches the year page.
                if (getSelectionMode() == SelectionMode.RangeSelection || isShowNavigationButtons()) {
                    previous();
                } else {
                    SfCalendar.this.setViewMode(ViewMode.YearView);
                    calendarLayout.removeAllViews();
                    Calendar selectedMonth = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
                    setDisplayDate(selectedMonth);
                    moveToDate(selectedMonth);
                }
            }
        });

        this.rightArrow = new CalendarArrow(this.context, this);
        this.rightArrow.setArrowColor(headerTextColor);
        this.rightArrow.isLeftArrow = false;
        rightArrow.setLayoutParams(new LinearLayout.LayoutParams(getWidth() / 8, (int) getHeaderHeight()));
        this.rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The right arrow always calls next, which moves one month or one year by mode.
                next();
            }
        });
        if (getSelectedDate() == null) {
            mSelectedDate = Calendar.getInstance();
        }
        // Keeps the selected date's day of month and its 1-based weekday.
        dayOfTheMonth = mSelectedDate.get(Calendar.DAY_OF_MONTH);
        selectedDayInWeek = mSelectedDate.get(Calendar.DAY_OF_WEEK);
        visibleDates.add(mSelectedDate);
        calendarHeader = new CalendarHeader(context, this, getHeaderHeight());
        calendarHeaderView();

        // A DrawMonthHeader listener may give the header a view of its own, which the check below
        // then uses in place of the arrows and title.
        if (drawMonthHeaderListener != null) {
            DrawMonthHeader(this, calendarHeader);
        }
        if (calendarHeader.getView() != null) {
            View v = calendarHeader.getView();
            // The custom view is sized as one grid cell less 2 pixels each way: controlWidth/7
            // wide and a sixth of the height below the header. Example: 1080 by 1680 with header
            // 80 gives 152 by 264.
            v.setLayoutParams(new LinearLayout.LayoutParams((int) (sfCalendar.controlWidth / 7) - 2, (int) ((sfCalendar.controlHeight - sfCalendar.headerHeight) / 6) - 2));
            calendarHeader.addView(v);

        } else {
            calendarHeader.addView(headerLayout);
        }
        if (isShowHeader()) {
            controlLinearLayout.addView(calendarHeader);
        }
        this.addView(controlLinearLayout);

        if (getViewMode() == ViewMode.MonthView) {
            this.setBackgroundColor(monthViewSettings.getBorderColor());
        } else {
            this.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
        }
        // Set before initializeViewMode, whose refresh reaches code that reads sfCalendar, such as
        // calculateDateStates and assignSelectedDate.
        sfCalendar = this;
        initializeViewMode();
    }

    /**
     * Closes the inline view only when the given date is the open one, compared by day, and
     * records it as inlineClosedDate so ExpandInlineView can reopen it. Does nothing while no
     * inline view is open.
     */
    public void CollapseInlineView(Calendar appointment){
      if(inlineOpenDate!=null) {
          String s = new SimpleDateFormat("dd/MM/yyyy").format(appointment.getTime());
          String s1 = new SimpleDateFormat("dd/MM/yyyy").format(inlineOpenDate.getTime());
          if (s.equalsIgnoreCase(s1)) {
              currentView.removeInlineView();
              inlineOpenDate = null;
              inlineClosedDate = appointment;
          }
      }
    }

    /**
     * Opens a date's inline view by simulating a tap on its cell, and needs mSelectedDate to be
     * set. A date other than the selected one becomes mSelectedDate directly, with no
     * SelectionChanged event. It is tapped when its 0-based month number matches displayDate's, or
     * the selected date's when no display date is set, which at that point is the date itself; the
     * year is not compared. The selected date is tapped again only if it was the last one
     * collapsed.
     */
    public void ExpandInlineView(Calendar appointment){

      String s = new SimpleDateFormat("dd/MM/yyyy").format(appointment.getTime());
      String s1 = new SimpleDateFormat("dd/MM/yyyy").format(mSelectedDate.getTime());
      if(inlineClosedDate!=null){
          String s2 = new SimpleDateFormat("dd/MM/yyyy").format(inlineClosedDate.getTime());
      }
      if (!s.equalsIgnoreCase(s1)) {
           mSelectedDate = appointment;

          if(displayDate!=null) {
              // Removes the open inline view, rebuilds the page from scratch, then taps the date's
              // cell on it.
              if (displayDate.getTime().getMonth() == appointment.getTime().getMonth()) {
                  currentView.removeInlineView();
                  cachedPage = null;
                  updateCalendar();
                  tapCellOfDate(appointment);
              }
          }else{
               if(mSelectedDate !=null)
                   if(mSelectedDate.getTime().getMonth() == appointment.getTime().getMonth()){
                       currentView.removeInlineView();
                       cachedPage = null;
                       updateCalendar();
                       tapCellOfDate(appointment);
                  }
          }
      } else {
          // The selected date is reopened only after CollapseInlineView closed it.
          // sameCellTapCount is reset to 0 before the tap, and inlineClosedDate is cleared
          // afterwards, so this happens once per collapse.
          if(inlineClosedDate!=null) {
              String s2 = new SimpleDateFormat("dd/MM/yyyy").format(inlineClosedDate.getTime());
              if(s.equalsIgnoreCase(s2)) {
                  currentView.sameCellTapCount=0;
                  if (displayDate != null) {
                      if (displayDate.getTime().getMonth() == appointment.getTime().getMonth()) {
                          currentView.removeInlineView();
                          cachedPage = null;
                          updateCalendar();
                          tapCellOfDate(appointment);
                      }
                  } else {
                      if (mSelectedDate != null)
                          if (mSelectedDate.getTime().getMonth() == appointment.getTime().getMonth()) {
                              currentView.removeInlineView();
                              cachedPage = null;
                              updateCalendar();
                              tapCellOfDate(appointment);
                          }
                  }
                  inlineClosedDate=null;
              }
          }
      }
    }

    /**
     * Finds the grid cell of the given date and passes its left edge and the middle of its row,
     * below the day-name strip, to getCellCoordinates. When the renderer flags the last row, y is
     * raised by two cell heights and the flag is reset.
     */
    private void tapCellOfDate(Calendar appointment) {
        Calendar calendar;
        calendar = (Calendar) currentView.visibleDatesCollection.get(currentView.calendarIndex).clone();
        String s = new SimpleDateFormat("dd/MM/yyyy").format(appointment.getTime());
        for (int j = 0; j < visibleDates.size(); j++) {
            String s1 = new SimpleDateFormat("dd/MM/yyyy").format(visibleDates.get(j).getTime());
            if (s.equalsIgnoreCase(s1)) {
                // Example: controlHeight 1200, day-name height 60, header 80 and 6 rows give
                // cellHeight (1200 - 140) / 6 ≈ 176.7. For j = 17 the cell is column 3, row 2, so
                // x is 3/7 of controlWidth and y is 60 + 176.7 × 2.5 ≈ 501.7.
                float cellHeight = (float) ((controlHeight - (getMonthViewSettings().getDayHeight() + getHeaderHeight())) / currentView.rowCount);
                float startX = (float) (controlWidth / 7 * (j % 7));
                float endX = (float) (controlWidth / 7 * ((j % 7) + 1));
                float startY = cellHeight * (j / 7);
                float startY1 = getMonthViewSettings().getDayHeight() + cellHeight * ((j / 7) + 0.5f);

                if(currentView.isLastRowSelected){
                    startY1 = startY1 - (cellHeight * 2);
                    currentView.isLastRowSelected=false;
                }

                currentView.getCellCoordinates(startX, startY1);
            }
        }

    }

    /**
     * Direction of the swipe under way. SWIPING blocks a second navigation in the same gesture
     * until ACTION_UP clears it.
     */
    boolean NEXT_SWIPE = false, PREVIOUS_SWIPE = false, SWIPING = false;

    /**
     * Undoes a forward swipe that was released too early. It rebuilds visibleDates one month or
     * year back from the middle date, clamped to the bounds. With one page attached it appends a
     * fresh page and removes the old one; adding one and removing one keeps a single child, so the
     * body runs once. No listener is told and the title is not set here.
     */
    private void revertSwipeToNext() {
        Calendar move;

        if (getViewMode() == ViewMode.MonthView) {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.MONTH, -1);
        } else {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.YEAR, -1);
        }

        isMoveToDateEnabled = true;
        Calendar tempDate = dateWithinRange((Calendar) move.clone());
        moveToDate(tempDate);
        if (calendarLayout.getChildCount() > 0) {
            for (int i = 0; i < calendarLayout.getChildCount(); i++) {
                if (calendarLayout.getChildCount() <= 1) {
                    View currentView = getCurrentView();
                    if (getViewMode() == ViewMode.MonthView) {
                        currentView.setBackgroundColor(monthViewSettings.getBorderColor());
                        calendarLayout.setBackgroundColor(monthViewSettings.getBorderColor());
                    } else {
                        currentView.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                        calendarLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                    }
                    calendarLayout.addView(currentView);
                    if(mSelectedDate!=null) {
                        checkCalendar = (Calendar) mSelectedDate.clone();
                    }

                    calendarLayout.getChildAt(0).setVisibility(View.GONE);
                    calendarLayout.removeViewAt(0);

                }
            }
        } else {
            if(mSelectedDate!=null) {
                checkCalendar = (Calendar) mSelectedDate.clone();
            }
        }
    }

    /**
     * Undoes a backward swipe: it moves one month or year forward, inserts the fresh page at index
     * 0, sets the scroll offset to one page width and height, and removes the old page at index 1.
     */
    private void revertSwipeToPrevious() {
        Calendar move;

        if (getViewMode() == ViewMode.MonthView) {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.MONTH, 1);
        } else {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.YEAR, 1);
        }

        Calendar tempDate = dateWithinRange((Calendar) move.clone());

        isMoveToDateEnabled = true;

        moveToDate(tempDate);

        if (calendarLayout.getChildCount() > 0) {
            for (int i = 0; i < calendarLayout.getChildCount(); i++) {
                if (calendarLayout.getChildCount() <= 1) {
                    View currentView = getCurrentView();
                    if (getViewMode() == ViewMode.MonthView) {
                        currentView.setBackgroundColor(monthViewSettings.getBorderColor());
                        calendarLayout.setBackgroundColor(monthViewSettings.getBorderColor());
                    } else {
                        currentView.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                        calendarLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                    }
                    calendarLayout.addView(currentView, 0);
                    if(mSelectedDate!=null) {
                        checkCalendar = (Calendar) mSelectedDate.clone();
                    }
                    viewScroller.customScrollPosition((int) controlWidth, 0);
                    verticalScroller.customScrollPosition(0, (int) controlHeight);
                    calendarLayout.getChildAt(1).setVisibility(View.GONE);
                    calendarLayout.removeViewAt(1);


                }
            }
        } else {
            if (mSelectedDate != null) {
                checkCalendar = (Calendar) mSelectedDate.clone();
            }
        }
    }

    /**
     * Rebuilds visibleDates, and in year view monthViews, for the month or year of the given date.
     * The argument is cloned before use, so the caller's calendar is left as it was. A page is
     * attached only through setView, which acts only on an empty calendarLayout; the navigation
     * methods attach their own pages.
     */
    void moveToDate(Calendar _mdate) {

        Calendar mDate = (Calendar) _mdate.clone();

        dayOfTheMonth = _mdate.get(Calendar.DAY_OF_MONTH);
        visibleDates.clear();
        monthViews.clear();
        if (getViewMode() == ViewMode.MonthView) {
            for (Calendar date : getMonthViewDates((Calendar) mDate.clone())) {
                setVisibleDates(date);
            }

        } else {
            tempCurrentDate = (Calendar) new GregorianCalendar(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH)).clone();

            // Each of the twelve months gets a 42-day grid built from its 1st, wrapped in a
            // MonthArray.
            for (int i = 0; i < 12; i++) {
                tempCurrentDate = (Calendar) new GregorianCalendar(mDate.get(Calendar.YEAR), i, 1).clone();
                tempCurrentDatesCollection = getMonthViewDates(tempCurrentDate);
                MonthArray monthView = new MonthArray(tempCurrentDatesCollection);
                monthViews.add(monthView);
                // June's middle cell stands for the whole year in visibleDates.
                if (i == Calendar.JUNE) {
                    setVisibleDates(tempCurrentDatesCollection.get(tempCurrentDatesCollection.size() / 2));
                }
            }
        }

        // Before the first real size controlHeight is 0, so no page is built.
        if (visibleDates.size() > 0 && controlHeight > 10) {
            setView();
        }

    }

    /**
     * From now on, taps and range cells before the current moment are refused, except today's.
     * Nothing is redrawn here.
     */
    public void AddDatesInPast() {
        isDisablePast = true;
    }

    /**
     * Clears that rule and rebuilds the page.
     */
    void RemoveDatesInPast() {
        isDisablePast = false;
        refreshCalendar();
    }

    /**
     * Replaces the attached page. It recomputes the 42-day grid for the display date, or the
     * selected date, clamped to the bounds, clears the previous and next lists, empties
     * calendarLayout and attaches cachedPage. A new renderer is built only when none is cached or
     * the size changed. It builds a month grid whatever the view mode, and needs the display date
     * or the selected date to be set.
     */
    private void updateView() {
        Calendar move;
        if (getDisplayDate() != null) {
            move = (Calendar) getDisplayDate().clone();
        } else {
            move = (Calendar) getSelectedDate().clone();
        }
        Calendar tempDate = dateWithinRange((Calendar) move.clone());
        dayOfTheMonth = dateWithinRange((Calendar) move.clone()).get(Calendar.DAY_OF_MONTH);
        visibleDates.clear();
        previousVisibleDates.clear();
        nextVisibleDates.clear();
        for (Calendar date : getMonthViewDates((Calendar) tempDate.clone())) {
            setVisibleDates(date);
        }
        // Emptying calendarLayout first detaches a cachedPage that was already inside it, so
        // adding it again below keeps to the one-parent rule.
        calendarLayout.removeAllViews();
        setHeaderDate();
        if (cachedPage == null || isSizeChanged) {
            cachedPage = getCurrentView();
            if (isSizeChanged) {
                isSizeChanged = false;
            }
        }
        View currentView = cachedPage;

        if (getViewMode() == ViewMode.MonthView) {
            currentView.setBackgroundColor(monthViewSettings.getBorderColor());
            calendarLayout.setBackgroundColor(monthViewSettings.getBorderColor());
        } else {
            currentView.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
            this.calendarLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
        }
        calendarLayout.addView(currentView);
    }

    /**
     * Attaches cachedPage only when calendarLayout is empty. A new renderer is
     * built when none is cached or the size has changed. A View can have only one parent, so the
     * page is detached from any earlier one first.
     */
    private void setView() {
        if (calendarLayout.getChildCount() < 1) {
            calendarLayout.removeAllViews();
            setHeaderDate();

            if (cachedPage == null || isSizeChanged) {
                cachedPage = getCurrentView();
                if (isSizeChanged) {
                    isSizeChanged = false;
                }
            }
            if (getViewMode() == ViewMode.MonthView) {
                // currentView is the newest renderer from getCurrentView, which is cachedPage when
                // one was just built.
                currentView.setBackgroundColor(monthViewSettings.getBorderColor());
                calendarLayout.setBackgroundColor(monthViewSettings.getBorderColor());
            } else {
                currentView.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                this.calendarLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
            }
            if (cachedPage.getParent() != null) {
                ViewGroup parent = (ViewGroup) cachedPage.getParent();
                parent.removeView(cachedPage);
            }

            calendarLayout.addView(cachedPage);
            calculateDateStates();
            // Installs the two touch listeners again for the current size. setOnTouchListener
            // replaces the earlier ones.
            calendarInteractions();
        }
    }

    /**
     * Rebuilds the page only once the control has a height, and only when the cached page was
     * cleared (by setLocale, setDataSource, setBlackoutDates, setMoveToDate or
     * setMonthViewSettings) or the size changed. The header and the selection are refreshed every
     * time.
     */
    public void updateCalendar() {
        if (visibleDates.size() > 0 && controlHeight > 10) {
            if (cachedPage == null || isSizeChanged) {
                updateView();
            }
        }
        updateHeaderLayout();
        // headerText exists only after init, so this must not run before it.
        headerText.refreshDrawableState();
        assignSelectedDate();
    }

    /**
     * Clears the selection overlay. Then, for each selected date found among the visible dates,
     * compared as dd/MM/yyyy strings, it asks the renderer to unmark that cell index. Dates off
     * the page are skipped. The work is the number of selected dates times 42 string comparisons.
     */
    private void unselectSelectedDates() {
        if (currentView != null && currentView.monthCellSelectionLayout != null) {
            currentView.monthCellSelectionLayout.removeAllViews();
            for (int i = 0; i < selectedDates.size(); i++) {
                Calendar sCalendar = selectedDates.get(i);
                String s = new SimpleDateFormat("dd/MM/yyyy").format(sCalendar.getTime());
                for (int j = 0; j < visibleDates.size(); j++) {
                    String s1 = new SimpleDateFormat("dd/MM/yyyy").format(visibleDates.get(j).getTime());
                    if (s.equalsIgnoreCase(s1)) {
                        currentView.calendarIndex = j;
                        currentView.UnSelectDates(currentView.calendarIndex);
                    }
                }
            }
        }
    }

    /**
     * Clears the overlay and redraws a mark for each selected date on the page. A cell's box comes
     * from its index j in the 42-cell grid: column j % 7 and row j / 7, with cellHeight the height
     * left below the header and day-name strip divided by the renderer's row count. Example:
     * controlWidth 1080, cellHeight 176.7 and j = 9 give x from 308.6 to 462.9 and y from 176.7 to
     * 353.4.
     */
    private void calculateDateStates() {
        if (currentView != null && currentView.monthCellSelectionLayout != null) {
            currentView.monthCellSelectionLayout.removeAllViews();
            for (int i = 0; i < selectedDates.size(); i++) {
                Calendar sCalendar = selectedDates.get(i);
                String s = new SimpleDateFormat("dd/MM/yyyy").format(sCalendar.getTime());
                for (int j = 0; j < visibleDates.size(); j++) {
                    String s1 = new SimpleDateFormat("dd/MM/yyyy").format(visibleDates.get(j).getTime());
                    if (s.equalsIgnoreCase(s1)) {
                        float cellHeight = (float) ((controlHeight
                                - (getMonthViewSettings().getDayHeight() + getHeaderHeight())) / currentView.rowCount);
                        float startX = (float) (controlWidth / 7 * (j % 7));
                        float endX = (float) (controlWidth / 7 * ((j % 7) + 1));
                        float startY = cellHeight * (j / 7);
                        float endY = cellHeight * ((j / 7) + 1);
                        // Every mode except multi selection redraws one rectangle per date. Multi
                        // selection marks cell j.
                        if (sfCalendar.getSelectionMode() != SelectionMode.MultiSelection) {
                            currentView.RetainMonthSelectionRectangle(startX, startY, endX, endY, j);
                        } else {
                            currentView.calendarIndex = j;
                            currentView.SelectDates(currentView.calendarIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws the selection on the current page from the stored state. Nothing is drawn when the
     * selected date is a blackout day or when multi selection holds no dates. Multi selection
     * marks each of its dates on the page, and single selection draws one rectangle for
     * mSelectedDate. Range selection matches neither branch, so its overlay is only cleared. When
     * day toggling has left the selection null, the else branch passes the just-removed date's
     * cell to RetainMonthSelectionRectangle.
     */
    private void assignSelectedDate() {
        if (currentView != null && getSelectedDate() != null) {
            boolean needNotSelect = false;
            if (currentView.monthCellSelectionLayout != null) {
                currentView.monthCellSelectionLayout.removeAllViews();
            }
            getSelectedDate();
            String s2 = new SimpleDateFormat("dd/MM/yyyy").format(getSelectedDate().getTime());
            int j;
            for (j = 0; j < getBlackoutDates().size(); j++) {
                // Date.getYear() counts from 1900
                String yr = String.valueOf(sfCalendar.getBlackoutDates().get(j).getYear() + 1900);
                String mn = String.valueOf(sfCalendar.getBlackoutDates().get(j).getMonth() + 1);
                String dt = String.valueOf(sfCalendar.getBlackoutDates().get(j).getDate());
                // Pads the day and month to two digits so the built string matches dd/MM/yyyy; 5
                // March 2024 gives 05/03/2024.
                if (dt.length() == 1)
                    dt = "0" + dt;
                if (mn.length() == 1)
                    mn = "0" + mn;
                String s1 = dt + "/" + mn + "/" + yr;
                if (s2.equalsIgnoreCase(s1)) {
                    needNotSelect = true;
                }
            }
            if (selectionMode == SelectionMode.MultiSelection && selectedDates.size() <= 0) {
                needNotSelect = true;
            }
            if (!needNotSelect) {
                if (selectionMode == SelectionMode.MultiSelection) {
                    for (int i = 0; i < selectedDates.size(); i++) {
                        String s = new SimpleDateFormat("dd/MM/yyyy").format(selectedDates.get(i).getTime());
                        for (j = 0; j < visibleDates.size(); j++) {
                            String s1 = new SimpleDateFormat("dd/MM/yyyy").format(visibleDates.get(j).getTime());
                            if (s.equalsIgnoreCase(s1)) {
                                float cellHeight = (float) ((controlHeight
                                        - (getMonthViewSettings().getDayHeight() + getHeaderHeight())) / currentView.rowCount);
                                float startX = (float) (controlWidth / 7 * (j % 7));
                                float endX = (float) (controlWidth / 7 * ((j % 7) + 1));
                                float startY = cellHeight * (j / 7);
                                float endY = cellHeight * ((j / 7) + 1);
                                if (sfCalendar.getSelectionMode() != SelectionMode.MultiSelection) {
                                    currentView.RetainMonthSelectionRectangle(startX, startY, endX, endY, j);
                                } else {
                                    currentView.calendarIndex = j;
                                    currentView.SelectDates(currentView.calendarIndex);
                                }
                            }
                        }
                    }
                }
                if (selectionMode == SelectionMode.SingleSelection && mSelectedDate != null) {
                    String s = new SimpleDateFormat("dd/MM/yyyy").format(mSelectedDate.getTime());
                    for (j = 0; j < visibleDates.size(); j++) {
                        String s1 = new SimpleDateFormat("dd/MM/yyyy").format(visibleDates.get(j).getTime());
                        if (s.equalsIgnoreCase(s1)) {
                            float cellHeight = (float) ((controlHeight
                                    - (getMonthViewSettings().getDayHeight() + getHeaderHeight())) / currentView.rowCount);
                            float startX = (float) (controlWidth / 7 * (j % 7));
                            float endX = (float) (controlWidth / 7 * ((j % 7) + 1));
                            float startY = cellHeight * (j / 7);
                            float endY = cellHeight * ((j / 7) + 1);
                            currentView.RetainMonthSelectionRectangle(startX, startY, endX, endY, j);
                        }
                    }
                }
            }
        } else if (getSelectedDate() == null && removedDatesCollection.get(0) != null && getToggleDaySelection()
                && getSelectionMode() == SelectionMode.SingleSelection && currentView != null) {
            String s = new SimpleDateFormat("dd/MM/yyyy").format(removedDatesCollection.get(0).getTime());
            for (int j = 0; j < visibleDates.size(); j++) {
                String s1 = new SimpleDateFormat("dd/MM/yyyy").format(visibleDates.get(j).getTime());
                if (s.equalsIgnoreCase(s1)) {
                    float cellHeight = (float) ((controlHeight
                            - (getMonthViewSettings().getDayHeight() + getHeaderHeight())) / currentView.rowCount);
                    float startX = (float) (controlWidth / 7 * (j % 7));
                    float endX = (float) (controlWidth / 7 * ((j % 7) + 1));
                    float startY = cellHeight * (j / 7);
                    float endY = cellHeight * ((j / 7) + 1);
                    currentView.RetainMonthSelectionRectangle(startX, startY, endX, endY, j);
                }
            }
        }
    }

    /**
     * Forward drag in Scroll mode: builds the next page and appends it beside the current one, so
     * calendarLayout holds two pages while the finger moves the scroller. Nothing is removed, and
     * the title and displayDate stay; ACTION_UP later commits or reverts. Unlike next, move,
     * oldMonth and newMonth here are the fields, which the release handler reads when it reports
     * MonthChanged. MonthNavigated fires at once with the unclamped target.
     */
    protected void swipeGestureToNext() {
        if (getSelectedDate() == null) {
            move = (Calendar) getVisibleDates().get(15).clone();
        } else {
            move = (Calendar) getSelectedDate().clone();
        }
        oldMonth = move;
        if (getViewMode() == ViewMode.MonthView) {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.MONTH, 1);
        } else {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.YEAR, 1);
        }
        newMonth = move;
        isMoveToDateEnabled = true;
        Calendar tempDate = dateWithinRange((Calendar) move.clone());
        moveToDate(tempDate);
        if (calendarLayout.getChildCount() > 0) {
            for (int i = 0; i < calendarLayout.getChildCount(); i++) {
                String text = new SimpleDateFormat(calendarDateHeaderFormat, locale).format(tempDate.getTime());
                // The child-count check allows one extra page at most, so a second call while two
                // pages are attached adds nothing.
                if (calendarLayout.getChildCount() <= 1 && !headerText.getText().equals(text)) {
                    View currentView = getCurrentView();
                    if (getViewMode() == ViewMode.MonthView) {
                        currentView.setBackgroundColor(monthViewSettings.getBorderColor());
                        calendarLayout.setBackgroundColor(monthViewSettings.getBorderColor());
                    } else {
                        currentView.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                        calendarLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                    }
                    calendarLayout.addView(currentView);
                    if (mSelectedDate != null) {
                        checkCalendar = (Calendar) mSelectedDate.clone();
                    }
                }
            }
        } else if (mSelectedDate != null) {
            checkCalendar = (Calendar) mSelectedDate.clone();
        }
        if (getViewMode() == ViewMode.MonthView) {
            calculateDateStates();
            MonthNavigated(this, move);
        } else {
            YearNavigated(this, move);
        }
    }

    /**
     * Backward drag in Scroll mode: inserts the previous page at index 0 and gives the scrollers
     * an offset of one page width and height. The old page stays at index 1 until release.
     */
    protected void swipeGestureToPrevious() {
        if (getSelectedDate() == null) {
            move = (Calendar) getVisibleDates().get(15).clone();
        } else {
            move = (Calendar) getSelectedDate().clone();
        }
        oldMonth = move;
        if (getViewMode() == ViewMode.MonthView) {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.MONTH, -1);
        } else {
            move = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
            move.add(Calendar.YEAR, -1);
        }
        newMonth = move;
        Calendar tempDate = dateWithinRange((Calendar) move.clone());
        isMoveToDateEnabled = true;
        moveToDate(tempDate);
        if (calendarLayout.getChildCount() > 0) {
            for (int i = 0; i < calendarLayout.getChildCount(); i++) {
                String text = new SimpleDateFormat(calendarDateHeaderFormat, locale).format(tempDate.getTime());
                if (calendarLayout.getChildCount() <= 1 && !headerText.getText().equals(text)) {
                    View currentView = getCurrentView();
                    if (getViewMode() == ViewMode.MonthView) {
                        currentView.setBackgroundColor(monthViewSettings.getBorderColor());
                        calendarLayout.setBackgroundColor(monthViewSettings.getBorderColor());
                    } else {
                        currentView.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                        calendarLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
                    }
                    calendarLayout.addView(currentView, 0);
                    if (mSelectedDate != null) {
                        checkCalendar = (Calendar) mSelectedDate.clone();
                    }
                    viewScroller.customScrollPosition((int) controlWidth, 0);
                    verticalScroller.customScrollPosition(0, (int) controlHeight);
                }
            }
        } else if (mSelectedDate != null) {
            checkCalendar = (Calendar) mSelectedDate.clone();
        }
        if (getViewMode() == ViewMode.MonthView) {
            calculateDateStates();
            MonthNavigated(this, move);
        } else {
            YearNavigated(this, move);
        }
    }

    /**
     * The single-selection date. init sets it to the current moment when unset, and toggling can
     * set it back to null.
     */
    Calendar mSelectedDate;

    public Calendar getSelectedDate() {
        return mSelectedDate;
    }

    /**
     * Acts only in single selection and ignores null. The date is stored, SelectionChanged fires
     * with the previous date as removed and the new one as added unless isSelectionRetain was set,
     * and the marks are redrawn. With day toggling, setting the exact same instant again clears
     * the selection, and the listener gets the old date as removed and null as added. The test
     * uses compareTo on full timestamps, so the same day at another time does not toggle.
     */
    public void setSelectedDate(Calendar _date) {
        if (getSelectionMode() == SelectionMode.SingleSelection) {
            if (_date != null) {
                Calendar tempPreviousDate = mSelectedDate;
                boolean isSamedate = false;
                this.mSelectedDate = _date;
                if (getToggleDaySelection()) {
                    if (!isSelectionRetain && tempPreviousDate != null) {
                        if (tempPreviousDate.getTime().compareTo(mSelectedDate.getTime()) == 0) {
                            mSelectedDate = null;
                            removedDatesCollection.clear();
                            removedDatesCollection.add(tempPreviousDate);
                            isSamedate = true;
                        }
                    }
                }
                // A retained selection fires no event. The flag is reset here so the next call
                // fires normally.
                if (!isSelectionRetain) {
                    addedDatesCollection.clear();
                    removedDatesCollection.clear();
                    removedDatesCollection.add(tempPreviousDate);
                    addedDatesCollection.add(mSelectedDate);
                    SelectionChanged(this,removedDatesCollection,addedDatesCollection);
                } else {
                    this.isSelectionRetain = false;
                }
                // With navigation to inactive dates on, a date outside displayDate's month and
                // year moves the control there, and isNextMonthDateSelected stops MonthChanged
                // from selecting it again. Without a display date, the previous selection's month
                // and year are compared instead.
                if (getNavigateToMonthOnInActiveDatesSelection()) {
                    if (_date != null) {
                        if (displayDate != null && !isSamedate) {
                            if (displayDate.get(Calendar.MONTH) != mSelectedDate.get(Calendar.MONTH)
                                    || displayDate.get(Calendar.YEAR) != mSelectedDate.get(Calendar.YEAR)) {
                                this.isNextMonthDateSelected = true;
                                MonthNavigated(this,mSelectedDate);
                                MonthChanged(this, new MonthListenerArgs(tempPreviousDate, mSelectedDate));
                                cachedPage = null;
                                // Dropping cachedPage and calling updateCalendar rebuilds the page
                                // from displayDate, which MonthChanged has just set to the new
                                // date.
                                updateCalendar();
                            }
                        } else {

                            if (!isSamedate && tempPreviousDate != null &&
                                    (tempPreviousDate.get(Calendar.MONTH) != mSelectedDate.get(Calendar.MONTH)
                                            || tempPreviousDate.get(Calendar.YEAR) != mSelectedDate.get(Calendar.YEAR))) {
                                MonthNavigated(this,mSelectedDate);
                                isNextMonthDateSelected = true;
                                MonthChanged(this, new MonthListenerArgs(tempPreviousDate, mSelectedDate));
                                cachedPage = null;
                                updateCalendar();

                            }
                        }
                    }
                }
                assignSelectedDate();
            }
        }
    }

    /**
     * Builds a new renderer from the current visibleDates and monthViews on each call and makes it
     * currentView, so later selection drawing targets the newest page.
     */
    protected View getCurrentView() {
        this.currentView = new ViewRenderer(context, this, visibleDates, monthViews);
        currentView.setBackgroundColor(monthViewSettings.getBorderColor());
        return this.currentView;
    }

    /**
     * Opens month view on the month whose grid is passed, taking the grid's middle entry clamped
     * to the bounds. setViewMode already attaches a page for the old display date; emptying
     * calendarLayout afterwards lets moveToDate's setView attach the chosen month's page.
     */
    void SetMonthSelection(ArrayList<Calendar> selectedMonthDates) {
        Calendar selectedMonth = (Calendar) selectedMonthDates.get(selectedMonthDates.size()/2).clone();
        Calendar tempCal = dateWithinRange((Calendar) selectedMonth.clone());
        setViewMode(ViewMode.MonthView);
        calendarLayout.removeAllViews();
        updateViewMode();
        moveToDate(tempCal);
        setHeaderDate();
    }

    /**
     * Same as the list form, but for a date, which also becomes displayDate before the switch, so
     * ViewModeChanged and refreshCalendar work from the chosen month.
     */
    void SetMonthSelection(Calendar tempCalendar) {
        Calendar tempCal = dateWithinRange((Calendar) tempCalendar.clone());
         setDisplayDate(tempCal);
        setViewMode(ViewMode.MonthView);
        calendarLayout.removeAllViews();
        updateViewMode();
        moveToDate(tempCal);
        setHeaderDate();

    }

    /**
     * Installs the touch listeners: the vertical scroller's handles year view and the horizontal
     * one's handles month view, matching where updateViewMode attaches calendarLayout. Both return
     * false, so the scrollers still get each event and can scroll. The swipe distance is a seventh
     * of the width, 154 pixels at 1080.
     */
    private void calendarInteractions() {
        swipeDistance = (int) (controlWidth / 7);
        velocityFactor = (int) (500 * getResources().getDisplayMetrics().density);
        verticalScroller.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // One tracker serves both handlers. A down event restarts it, and each event of the
                // gesture is added. Velocities are computed in pixels per second.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        // In range selection, the dates added by the last range become the removed
                        // list for the next SelectionChanged.
                        if (sfCalendar.getSelectionMode() == SelectionMode.RangeSelection) {
                            removedDatesCollection.clear();
                            for (int i = 0; i < addedDatesCollection.size(); i++) {
                                removedDatesCollection.add(addedDatesCollection.get(i));
                            }
                            addedDatesCollection.clear();
                        }

                        isMoved = false;
                        x1 = event.getX();
                        y1 = event.getY();

                        float headerHeight = (float) getHeaderHeight();
                        float cellHeight;
                        float startX, endX, startY, startY1;
                        final int orientation = context.getResources().getConfiguration().orientation;

                        // Year view lays the months out 3 across and 4 down in portrait, and 4
                        // across and 3 down otherwise. Row heights share the height left after the
                        // title and the page's top padding of 10, as in ViewRenderer.getYearView.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                            // Portrait example: controlHeight 1600 and header 80 give rows of
                            // (1600 - 90) / 4 = 377.5. A touch at y 500 is in row 1, and at x 700
                            // on a 1080-wide control it is in column 1 (360 to 720), so mm is 5,
                            // May.
                            cellHeight = (float) ((controlHeight
                                    - (getHeaderHeight() + 10.0)) / 4);

                            // A y on the edge between two rows matches both, and the later row
                            // wins. A y outside every row keeps the row of the previous touch.
                            for (int i = 0; i < 4; i++) {
                                startY = cellHeight * (i);
                                startY1 = cellHeight * ((i) + 1);
                                if (y1 >= (startY) && y1 <= (startY1)) {
                                    selectedRow = i;
                                }
                            }

                            for (int i = 0; i < 3; i++) {
                                startX = (float) (sfCalendar.controlWidth / 3 * (i));
                                endX = (float) (sfCalendar.controlWidth / 3 * ((i) + 1));
                                if (x1 >= (startX) && x1 <= (endX)) {
                                    selectedColumn = i;
                                }
                            }
                            // Portrait months run three to a row, so mm = row × 3 + column + 1.
                            if (selectedRow == 0) {
                                if (selectedColumn == 0) {
                                    mm = 1;
                                } else if (selectedColumn == 1) {
                                    mm = 2;
                                } else if (selectedColumn == 2) {
                                    mm = 3;
                                }

                            } else if (selectedRow == 1) {
                                if (selectedColumn == 0) {
                                    mm = 4;
                                } else if (selectedColumn == 1) {
                                    mm = 5;
                                } else if (selectedColumn == 2) {
                                    mm = 6;
                                }
                            } else if (selectedRow == 2) {
                                if (selectedColumn == 0) {
                                    mm = 7;
                                } else if (selectedColumn == 1) {
                                    mm = 8;
                                } else if (selectedColumn == 2) {
                                    mm = 9;
                                }
                            } else if (selectedRow == 3) {
                                if (selectedColumn == 0) {
                                    mm = 10;
                                } else if (selectedColumn == 1) {
                                    mm = 11;
                                } else if (selectedColumn == 2) {
                                    mm = 12;
                                }
                            }
                        } else {

                            // Landscape uses three rows of four, so mm = row × 4 + column + 1; row
                            // 2, column 1 gives 10, October.
                            cellHeight = (float) ((controlHeight
                                    - (getHeaderHeight() + 10.0)) / 3);

                            for (int i = 0; i < 3; i++) {
                                startY = cellHeight * (i);
                                startY1 = cellHeight * ((i) + 1);
                                if (y1 >= (startY) && y1 <= (startY1)) {
                                    selectedRow = i;
                                }
                            }
                            for (int i = 0; i < 4; i++) {
                                startX = (float) (sfCalendar.controlWidth / 4 * (i));
                                endX = (float) (sfCalendar.controlWidth / 4 * ((i) + 1));
                                if (x1 >= (startX) && x1 <= (endX)) {
                                    selectedColumn = i;
                                }
                            }
                            if (selectedRow == 0) {
                                if (selectedColumn == 0) {
                                    mm = 1;
                                } else if (selectedColumn == 1) {
                                    mm = 2;
                                } else if (selectedColumn == 2) {
                                    mm = 3;
                                }
                                else if (selectedColumn == 3) {
                                    mm = 4;
                                }
                            } else if (selectedRow == 1) {
                                if (selectedColumn == 0) {
                                    mm = 5;
                                } else if (selectedColumn == 1) {
                                    mm = 6;
                                } else if (selectedColumn == 2) {
                                    mm = 7;
                                }
                                else if (selectedColumn == 3) {
                                    mm = 8;
                                }
                            } else if (selectedRow == 2) {
                                if (selectedColumn == 0) {
                                    mm = 9;
                                } else if (selectedColumn == 1) {
                                    mm = 10;
                                } else if (selectedColumn == 2) {
                                    mm = 11;
                                }
                                else if (selectedColumn == 3) {
                                    mm = 12;
                                }
                            }

                        }

                        // On a year page the renderer's first child is a LinearLayout whose
                        // GridLayout holds the twelve MonthView items in month order, so index mm
                        // - 1 is the pressed month, which is shaded with the pressed colour.
                        if (currentView.getChildAt(0) instanceof LinearLayout) {
                            LinearLayout grid_layout = (LinearLayout) currentView.getChildAt(0);
                            GridLayout g = (GridLayout) grid_layout.getChildAt(0);
                            MonthView monthView = (MonthView) g.getChildAt(mm - 1);
                            monthView.mainLayout.setBackgroundColor(sfCalendar.getYearViewSettings().getSelectionPressedbackground());
                        }
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        x2 = event.getX();
                        y2 = event.getY();

                        dx = x2 - x1;
                        dy = y2 - y1;

                        if (!navigationEnable) {
                            break;
                        }
                        // A vertical swipe needs vertical speed above horizontal speed and no
                        // swipe yet in this gesture. Downward motion past swipeDistance goes to
                        // the previous year and upward motion past it to the next one. Scroll mode
                        // uses the drag variants, which leave two pages for the release handler.
                        if ((Math.abs(velocityTracker.getYVelocity()) > Math.abs(velocityTracker.getXVelocity())) && SWIPING == false) {
                            velocityValue = velocityTracker.getYVelocity();

                            if (velocityTracker.getYVelocity() > 0 && (y2 - y1) > swipeDistance) {
                                if (getTransitionMode() == TransitionMode.Scroll) {
                                    swipeGestureToPrevious();
                                } else {
                                    previous();
                                }
                                isMoved = true;
                                NEXT_SWIPE = false;
                                PREVIOUS_SWIPE = true;
                                SWIPING = true;
                                break;
                            }
                            if ((y1 - y2) > swipeDistance) {
                                if (getTransitionMode() == TransitionMode.Scroll) {
                                    swipeGestureToNext();
                                } else {
                                    next();
                                }
                                isMoved = true;
                                NEXT_SWIPE = true;
                                PREVIOUS_SWIPE = false;
                                SWIPING = true;
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Finishes a swipe. In modes other than Scroll, next or previous already
                        // swapped the pages and left one, so the two-page branches below do
                        // nothing and only the flags are reset.
                        if (isMoved) {
                            x2 = event.getY();
                            verticalScroller.startScrollerTask();
                            SWIPING = false;
                            if (NEXT_SWIPE) {
                                // && binds tighter than ||, so the swipe is committed when Scroll
                                // mode has scrolled past a quarter of the height, or when the
                                // scroll offset is 0.
                                if (getTransitionMode() == TransitionMode.Scroll && verticalScroller.getScrollY() > controlHeight / 4 || verticalScroller.getScrollY() == 0) {

                                    if (calendarLayout != null && calendarLayout.getChildCount() == 2) {
                                        setHeaderDate();
                                        // The new page at index 1 slides from its current offset
                                        // (controlHeight, less the header, less scrollY) to 0,
                                        // while the old page slides out above.
                                        TranslateAnimation animate = new TranslateAnimation(0, 0, (float) ((int) controlHeight - getHeaderHeight() - verticalScroller.getScrollY()), 0);
                                        animate.setDuration(400);
                                        animate.setFillAfter(true);
                                        calendarLayout.getChildAt(1).startAnimation(animate);
                                        TranslateAnimation removeAnimation = new TranslateAnimation(0, 0, -verticalScroller.getScrollY(), (float) (-(int) controlHeight + getHeaderHeight()));
                                        removeAnimation.setDuration(400);
                                        removeAnimation.setFillAfter(true);
                                        removeAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation arg0) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation arg0) {
                                                calendarLayout.getChildAt(0).setY(0);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation arg0) {
                                            }
                                        });
                                        calendarLayout.getChildAt(0).startAnimation(removeAnimation);

                                        // The old page is removed right away. Its animation
                                        // listener then resets the Y of the page at index 0.
                                        calendarLayout.getChildAt(0).setVisibility(View.GONE);
                                        calendarLayout.removeViewAt(0);

                                    }

                                    NEXT_SWIPE = false;
                                } else {

                                    if (calendarLayout != null && calendarLayout.getChildCount() == 2) {
                                        int scrollAddPosition = verticalScroller.getScrollY();
                                        int scrollRemovePosition = verticalScroller.getScrollY();
                                        int scrollRemoveEndPosition = 0;
                                        // A zero offset means the scroller has not moved, so both
                                        // animations start a whole page height (controlHeight less
                                        // the header) away.
                                        if (scrollAddPosition == 0) {
                                            scrollAddPosition = (int) ((int) controlHeight - getHeaderHeight());
                                            scrollRemoveEndPosition = (int) ((int) controlHeight - getHeaderHeight());
                                        }
                                        TranslateAnimation animate = new TranslateAnimation(0, 0, -scrollAddPosition, 0);
                                        animate.setDuration(300);
                                        animate.setFillAfter(true);
                                        calendarLayout.getChildAt(0).startAnimation(animate);
                                        TranslateAnimation removeAnimation = new TranslateAnimation(0, 0, -scrollRemovePosition, scrollRemoveEndPosition);
                                        removeAnimation.setDuration(300);
                                        removeAnimation.setFillAfter(true);
                                        removeAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation arg0) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation arg0) {
                                                calendarLayout.getChildAt(0).setY(0);
                                                // revertSwipeToNext steps one unit back. This undoes
                                                // the forward move that swipeGestureToNext made when
                                                // the swipe began.
                                                revertSwipeToNext();
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation arg0) {
                                            }
                                        });
                                        calendarLayout.getChildAt(1).startAnimation(removeAnimation);

                                        calendarLayout.getChildAt(1).setVisibility(View.GONE);
                                        calendarLayout.removeViewAt(1);
                                    }
                                    NEXT_SWIPE = false;
                                }
                            }
                            if (PREVIOUS_SWIPE) {
                                // A backward year swipe is committed in Scroll mode while scrollY
                                // is below the scroller's height less a quarter of controlHeight.
                                // Otherwise the pages animate back and revertSwipeToPrevious
                                // undoes the move.
                                if (getTransitionMode() == TransitionMode.Scroll && ((verticalScroller.getScrollY() < (verticalScroller.getHeight()) - controlHeight / 4))) {
                                    if (calendarLayout != null && calendarLayout.getChildCount() == 2) {
                                        setHeaderDate();
                                        int scrollAddPosition = verticalScroller.getScrollY();
                                        int scrollRemovePosition = verticalScroller.getScrollY();
                                        int scrollRemoveEndPosition = 0;
                                        if (scrollAddPosition == 0) {
                                            scrollAddPosition = (int) ((int) controlHeight - getHeaderHeight());
                                            scrollRemoveEndPosition = (int) ((int) controlHeight - getHeaderHeight());
                                        }
                                        TranslateAnimation animate = new TranslateAnimation(0, 0, -scrollAddPosition, 0);
                                        animate.setDuration(400);
                                        animate.setFillAfter(true);
                                        calendarLayout.getChildAt(0).startAnimation(animate);
                                        TranslateAnimation removeAnimation = new TranslateAnimation(0, 0, -scrollRemovePosition, scrollRemoveEndPosition);
                                        removeAnimation.setDuration(400);
                                        removeAnimation.setFillAfter(true);
                                        removeAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation arg0) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation arg0) {
                                                calendarLayout.getChildAt(0).setY(0);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation arg0) {
                                            }
                                        });
                                        calendarLayout.getChildAt(1).startAnimation(removeAnimation);

                                        calendarLayout.getChildAt(1).setVisibility(View.GONE);
                                        calendarLayout.removeViewAt(1);
                                    }
                                    PREVIOUS_SWIPE = false;
                                } else {
                                    if (calendarLayout != null && calendarLayout.getChildCount() == 2) {
                                        TranslateAnimation animate = new TranslateAnimation(0, 0, (int) controlHeight - verticalScroller.getScrollY(), 0);
                                        animate.setDuration(300);
                                        animate.setFillAfter(true);
                                        calendarLayout.getChildAt(1).startAnimation(animate);
                                        TranslateAnimation removeAnimation = new TranslateAnimation(0, 0, -verticalScroller.getScrollY(), -(int) controlHeight);
                                        removeAnimation.setDuration(300);
                                        removeAnimation.setFillAfter(true);
                                        removeAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation arg0) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation arg0) {
                                                calendarLayout.getChildAt(0).setY(0);
                                                // revertSwipeToPrevious steps one unit forward. This
                                                // undoes the backward move that
                                                // swipeGestureToPrevious made.
                                                revertSwipeToPrevious();
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation arg0) {
                                            }
                                        });
                                        calendarLayout.getChildAt(0).startAnimation(removeAnimation);

                                        calendarLayout.getChildAt(0).setVisibility(View.GONE);
                                        calendarLayout.removeViewAt(0);
                                    }
                                    PREVIOUS_SWIPE = false;
                                }
                            }
                        }
                        selectedRect_x = event.getX();
                        selectedRect_y = event.getY();

                        // A touch with no swipe is a tap on a month. The year comes from the
                        // year-view title, which holds only the year, and mm comes from the touch
                        // down. Example: title 2025 and mm 5 open 1 May 2025 in month view.
                        if (!isMoved) {
                            Calendar tempCal = Calendar.getInstance();
                            tempCal.set(Integer.parseInt(String.valueOf(headerText.getText())), mm - 1, 1);

                            SfCalendar.this.SetMonthSelection(tempCal);

                        }
                        break;
                    }
                }
                return false;
            }
        });

        // Month view handler: drags navigate, taps select single or multi dates, and in range
        // selection a press and a release mark the cells between the two points.
        viewScroller.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);

                switch (event.getAction()) {
                    // With no break, a down event also runs the move case. Both velocities are 0
                    // then, so the strict speed comparison fails and no swipe starts.
                    case MotionEvent.ACTION_DOWN: {
                        // Same hand-over of the last range's dates as in the year handler.
                        if (sfCalendar.getSelectionMode() == SelectionMode.RangeSelection) {
                            removedDatesCollection.clear();
                            for (int i = 0; i < addedDatesCollection.size(); i++) {
                                removedDatesCollection.add(addedDatesCollection.get(i));
                            }
                            addedDatesCollection.clear();
                        }


                        isTapped = false;
                        isMoved = false;
                        x1 = event.getX();
                        y1 = event.getY();
                        selectedRect_x = event.getX();
                        selectedRect_y = event.getY();

                        if (sfCalendar.getSelectionMode() == SelectionMode.RangeSelection) {
                            // The cell under the press becomes the range start.
                            rangeStartIndex = currentView.getCalendarIndex(selectedRect_x, selectedRect_y);
                        }
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // Range selection uses drags to choose cells, so no swipe navigation runs
                        // in that mode.
                        if (getSelectionMode() != SelectionMode.RangeSelection) {
                            x2 = event.getX();
                            y2 = event.getY();
                            dx = x2 - x1;
                            dy = y2 - y1;

                            if (!navigationEnable) {
                                break;
                            }
                            if ((Math.abs(velocityTracker.getXVelocity()) > Math.abs(velocityTracker.getYVelocity())) && SWIPING == false) {
                                velocityValue = velocityTracker.getXVelocity();

                                // Going back needs a drag to the right of half of swipeDistance,
                                // and going forward a drag to the left of swipeDistance less 20.
                                // At width 1080 swipeDistance is 154, so that is 77 pixels right
                                // or 134 pixels left.
                                if (velocityTracker.getXVelocity() > 0 && (x2 - x1) > swipeDistance / 2) {
                                    if (getTransitionMode() == TransitionMode.Scroll) {
                                        swipeGestureToPrevious();
                                    } else {
                                        previous();
                                    }
                                    isMoved = true;
                                    NEXT_SWIPE = false;
                                    PREVIOUS_SWIPE = true;
                                    SWIPING = true;
                                } else if ((x1 - x2) > swipeDistance - 20) {
                                    if (getTransitionMode() == TransitionMode.Scroll) {
                                        swipeGestureToNext();
                                    } else {
                                        next();
                                    }
                                    isMoved = true;
                                    NEXT_SWIPE = true;
                                    PREVIOUS_SWIPE = false;
                                    SWIPING = true;
                                }
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        if (isMoved) {
                            x2 = event.getX();
                            viewScroller.startScrollerTask();
                            SWIPING = false;
                            if (NEXT_SWIPE) {
                                // A forward swipe is committed in Scroll mode when the scroller is
                                // past a third of the width, or when it has not moved and the
                                // finger dragged left more than swipeDistance. Otherwise the pages
                                // animate back and revertSwipeToNext undoes the move.
                                if (getTransitionMode() == TransitionMode.Scroll && ((viewScroller.getScrollX() > controlWidth / 3) || (viewScroller.getScrollX() == 0 && (x1 - x2) > swipeDistance))) {
                                    if (calendarLayout != null && calendarLayout.getChildCount() == 2) {
                                        setHeaderDate();
                                        TranslateAnimation animate = new TranslateAnimation((int) controlWidth - viewScroller.getScrollX(), 0, 0, 0);
                                        animate.setDuration(400);
                                        animate.setFillAfter(true);
                                        calendarLayout.getChildAt(1).startAnimation(animate);
                                        TranslateAnimation removeAnimation = new TranslateAnimation(-viewScroller.getScrollX(), -(int) controlWidth, 0, 0);
                                        removeAnimation.setDuration(400);
                                        removeAnimation.setFillAfter(true);
                                        removeAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation arg0) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation arg0) {
                                                calendarLayout.getChildAt(0).setX(0);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation arg0) {
                                            }
                                        });
                                        calendarLayout.getChildAt(0).startAnimation(removeAnimation);

                                        calendarLayout.getChildAt(0).setVisibility(View.GONE);
                                        calendarLayout.removeViewAt(0);
                                        // The commit makes the swipe target the display date and
                                        // reports the months saved by swipeGestureToNext.
                                        setDisplayDate(newMonth);
                                        MonthChanged(SfCalendar.this, new MonthListenerArgs(oldMonth, newMonth));

                                    }

                                    NEXT_SWIPE = false;
                                } else {
                                    if (calendarLayout != null && calendarLayout.getChildCount() == 2) {
                                        int scrollAddPosition = viewScroller.getScrollX();
                                        int scrollRemovePosition = viewScroller.getScrollX();
                                        int scrollRemoveEndPosition = 0;
                                        // An unmoved scroller means both animations start a full
                                        // width away.
                                        if (scrollAddPosition == 0) {
                                            scrollAddPosition = (int) controlWidth;
                                            scrollRemoveEndPosition = (int) controlWidth;
                                        }
                                        TranslateAnimation animate = new TranslateAnimation(-scrollAddPosition, 0, 0, 0);
                                        animate.setDuration(300);
                                        animate.setFillAfter(true);
                                        calendarLayout.getChildAt(0).startAnimation(animate);
                                        TranslateAnimation removeAnimation = new TranslateAnimation(-scrollRemovePosition, scrollRemoveEndPosition, 0, 0);
                                        removeAnimation.setDuration(300);
                                        removeAnimation.setFillAfter(true);
                                        removeAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation arg0) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation arg0) {
                                                calendarLayout.getChildAt(0).setX(0);
                                                revertSwipeToNext();
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation arg0) {
                                            }
                                        });
                                        calendarLayout.getChildAt(1).startAnimation(removeAnimation);

                                        calendarLayout.getChildAt(1).setVisibility(View.GONE);
                                        calendarLayout.removeViewAt(1);
                                    }
                                    NEXT_SWIPE = false;
                                }
                            }
                            if (PREVIOUS_SWIPE) {
                                // A backward swipe is committed in Scroll mode while scrollX is
                                // more than a third of the width short of the scroller's width.
                                // The new page at index 0 slides in, and the old one at index 1 is
                                // removed.
                                if (getTransitionMode() == TransitionMode.Scroll && ((viewScroller.getScrollX() < viewScroller.getWidth() - controlWidth / 3))) {
                                    if (calendarLayout != null && calendarLayout.getChildCount() == 2) {
                                        setHeaderDate();
                                        int scrollAddPosition = viewScroller.getScrollX();
                                        int scrollRemovePosition = viewScroller.getScrollX();
                                        int scrollRemoveEndPosition = 0;
                                        if (scrollAddPosition == 0) {
                                            scrollAddPosition = (int) controlWidth;
                                            scrollRemoveEndPosition = (int) controlWidth;
                                        }
                                        TranslateAnimation animate = new TranslateAnimation(-scrollAddPosition, 0, 0, 0);
                                        animate.setDuration(400);
                                        animate.setFillAfter(true);
                                        calendarLayout.getChildAt(0).startAnimation(animate);
                                        TranslateAnimation removeAnimation = new TranslateAnimation(-scrollRemovePosition, scrollRemoveEndPosition, 0, 0);
                                        removeAnimation.setDuration(400);
                                        removeAnimation.setFillAfter(true);
                                        removeAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation arg0) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation arg0) {
                                                calendarLayout.getChildAt(0).setX(0);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation arg0) {
                                            }
                                        });
                                        calendarLayout.getChildAt(1).startAnimation(removeAnimation);

                                        calendarLayout.getChildAt(1).setVisibility(View.GONE);
                                        calendarLayout.removeViewAt(1);
                                        // The commit makes the swipe target the display date and
                                        // reports the months saved by swipeGestureToPrevious.
                                        setDisplayDate(newMonth);
                                        MonthChanged(SfCalendar.this, new MonthListenerArgs(oldMonth, newMonth));
                                    }
                                    PREVIOUS_SWIPE = false;
                                } else {
                                    if (calendarLayout != null && calendarLayout.getChildCount() == 2) {
                                        TranslateAnimation animate = new TranslateAnimation((int) controlWidth - viewScroller.getScrollX(), 0, 0, 0);
                                        animate.setDuration(300);
                                        animate.setFillAfter(true);
                                        calendarLayout.getChildAt(1).startAnimation(animate);
                                        TranslateAnimation removeAnimation = new TranslateAnimation(-viewScroller.getScrollX(), -(int) controlWidth, 0, 0);
                                        removeAnimation.setDuration(300);
                                        removeAnimation.setFillAfter(true);
                                        removeAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation arg0) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation arg0) {
                                                calendarLayout.getChildAt(0).setX(0);
                                                revertSwipeToPrevious();
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation arg0) {
                                            }
                                        });
                                        calendarLayout.getChildAt(0).startAnimation(removeAnimation);

                                        calendarLayout.getChildAt(0).setVisibility(View.GONE);
                                        calendarLayout.removeViewAt(0);
                                    }
                                    PREVIOUS_SWIPE = false;
                                }
                            }
                        }

                        selectedRect_x = event.getX();
                        selectedRect_y = event.getY();
                        if (getSelectionMode() != SelectionMode.RangeSelection) {
                            // Taps inside the opened inline view are not date selections
                            if (getShowEventsInline() && currentView.inLineView != null) {
                                if (selectedRect_y > currentView.inLineView.getY() + getMonthViewSettings().getDayHeight() &&
                                        selectedRect_y < (currentView.inLineView.getY() + getMonthViewSettings().getDayHeight() + currentView.inLineView.getHeight()))
                                    break;
                            }
                            if (!isMoved) {

                                boolean isDisabled = false;

                                // Index of the tapped cell in the 42-cell grid. A negative value
                                // means no cell, and the tap is ignored.
                                int tappedIndex = currentView.getCalendarIndex(selectedRect_x, selectedRect_y);
                                if (tappedIndex >= 0) {
                                    // The date under the finger, moved as getCellCoordinates moves
                                    // it: two rows up below an open inline view, two rows down
                                    // while rows 0 and 1 are hidden for one.
                                    if (currentView.inLineVisible && tappedIndex / 7 > currentView.previousSelectedRow)
                                        tappedIndex = tappedIndex - 14;
                                    if (currentView.isInLineTranslated)
                                        tappedIndex = tappedIndex + 14;

                                    // A blackout day matches when its zero-padded dd/MM/yyyy
                                    // string equals the tapped date's.
                                    String CurrentDt = new SimpleDateFormat("dd/MM/yyyy").format(visibleDates.get(tappedIndex).getTime());
                                    for (int i = 0; i < blackoutDates.size(); i++) {

                                        String yr = String.valueOf(blackoutDates.get(i).getYear() + 1900);
                                        String mn = String.valueOf(blackoutDates.get(i).getMonth() + 1);
                                        String dt = String.valueOf(blackoutDates.get(i).getDate());
                                        if (dt.length() == 1)
                                            dt = "0" + dt;
                                        if (mn.length() == 1)
                                            mn = "0" + mn;

                                        String tempDt = dt + "/" + mn + "/" + yr;
                                        if (tempDt.equalsIgnoreCase(CurrentDt)) {
                                            isDisabled = true;
                                        }
                                    }
                                    // With past dates disabled, a date before the current moment
                                    // is refused, but today's cell is allowed again because its
                                    // stored time can be earlier than now.
                                    if (isDisablePast) {

                                        Date dd = visibleDates.get(tappedIndex).getTime();
                                        if (dd.before(Calendar.getInstance().getTime())) {
                                            isDisabled = true;
                                        }

                                        int dt = Integer.parseInt(CurrentDt.substring(0, 2));
                                        int mn = Integer.parseInt(CurrentDt.substring(3, 5));
                                        int yr = Integer.parseInt(CurrentDt.substring(6));
                                        String s = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                                        int dt1 = Integer.parseInt(s.substring(0, 2));
                                        int mn1 = Integer.parseInt(s.substring(3, 5));
                                        int yr1 = Integer.parseInt(s.substring(6));

                                        if (dt == dt1 && mn1 == mn && yr1 == yr) {
                                            isDisabled = false;
                                        }
                                    }
                                    if (!isDisabled) {
                                        // A date on the minimum's or the maximum's own day is
                                        // allowed whatever its time of day. Any other date before
                                        // minDate or after maxDate ends the handling, because
                                        // break leaves the switch.
                                        boolean istrueMin = false;
                                        boolean istrueMax = false;
                                        Date dd = visibleDates.get(tappedIndex).getTime();

                                        String s3 = new SimpleDateFormat("dd/MM/yyyy").format(dd);
                                        int dt = Integer.parseInt(s3.substring(0, 2));
                                        int mn = Integer.parseInt(s3.substring(3, 5));
                                        int yr = Integer.parseInt(s3.substring(6));

                                        if (getMinDate() != null) {
                                            String s = new SimpleDateFormat("dd/MM/yyyy").format(getMinDate().getTime());
                                            int dt1 = Integer.parseInt(s.substring(0, 2));
                                            int mn1 = Integer.parseInt(s.substring(3, 5));
                                            int yr1 = Integer.parseInt(s.substring(6));

                                            if (dt == dt1 && mn1 == mn && yr1 == yr) {
                                                istrueMin = true;
                                            }
                                        }
                                        if (getMaxDate() != null) {
                                            String s = new SimpleDateFormat("dd/MM/yyyy").format(getMaxDate().getTime());
                                            int dt1 = Integer.parseInt(s.substring(0, 2));
                                            int mn1 = Integer.parseInt(s.substring(3, 5));
                                            int yr1 = Integer.parseInt(s.substring(6));

                                            if (dt == dt1 && mn1 == mn && yr1 == yr) {
                                                istrueMax = true;
                                            }
                                        }
                                        if (!istrueMin && minDate != null && dd.before(minDate.getTime())
                                                || !istrueMax && maxDate != null && dd.after(maxDate.getTime())) {
                                            break;
                                        }

                                        needRefresh = true;
                                        isTapped = true;

                                        // The renderer resolves the touch point to a cell and
                                        // selects it.
                                        currentView.getCellCoordinates(selectedRect_x, selectedRect_y);
                                    }
                                }
                            }
                            break;
                        }

                        if (getSelectionMode() == SelectionMode.RangeSelection) {
                            selectedRect_x = event.getX();
                            selectedRect_y = event.getY();

                            // The cell under the release becomes the range end.
                            rangeEndIndex = currentView.getCalendarIndex(selectedRect_x, selectedRect_y);
                            int cellIndex = 0;
                            // InlineLayout rows hold no dates and are skipped. cellIndex counts every
                            // cell of a date row, replaced ones too, so it indexes visibleDates in
                            // step.
                            for (int i = 0; i < currentView.rowLayout_Month.getChildCount(); i++) {
                                if (!(currentView.rowLayout_Month.getChildAt(i) instanceof InlineLayout)) {
                                    LinearLayout linearLayout = (LinearLayout) currentView.rowLayout_Month.getChildAt(i);
                                    GridLayout grid_layout = (GridLayout) linearLayout.getChildAt(0);
                                    MonthViewItem month_view_item;

                                    for (int j = 0; j < grid_layout.getChildCount(); j++) {
                                        if (grid_layout.getChildAt(j) instanceof MonthViewItem) {
                                            month_view_item = (MonthViewItem) grid_layout.getChildAt(j);
                                            // Recolours each date cell's text: cells in the month
                                            // of visibleDates[15], which is always the shown
                                            // month, get the current-month colour and the rest get
                                            // the previous-month colour. The >= and <= tests
                                            // together mean equal month numbers.
                                            String s1 = new SimpleDateFormat("MM").format(visibleDates.get(cellIndex).getTime());
                                            String s2 = new SimpleDateFormat("MM").format(visibleDates.get(15).getTime());
                                            if (Integer.parseInt(s1) >= Integer.parseInt(s2)) {
                                                if (Integer.parseInt(s1) <= Integer.parseInt(s2)) {
                                                    month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                                    month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getCurrentMonthTextColor());
                                                } else {
                                                    month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                                    month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getPreviousMonthTextColor());
                                                }
                                            } else {
                                                month_view_item.frameLayout.setBackgroundColor(month_view_item.getCustomBackColor());
                                                month_view_item.dateText.setTextColor(sfCalendar.getMonthViewSettings().getPreviousMonthTextColor());
                                            }
                                        }
                                        cellIndex++;
                                    }
                                }
                            }
                            // The old range and the added list are emptied before the new range is
                            // built below.
                            if (selectedRange != null) {
                                getSelectedRange().clear();
                                addedDatesCollection.clear();
                            }
                            // One index pair is stored for the reporting block after the switch.
                            start.clear();
                            end.clear();
                            start.add(rangeStartIndex);
                            end.add(rangeEndIndex);
                        }
                        break;
                    }
                }

                // start and end each hold one index pair, set on a range ACTION_UP, and the range
                // is reported on that ACTION_UP only.
                if (getSelectionMode() == SelectionMode.RangeSelection && event.getAction() == MotionEvent.ACTION_UP) {
                    if (start.size() == end.size()) {
                        for (int count = 0; count < start.size(); count++) {
                            int x = start.get(count);
                            int y = end.get(count);
                            // A drag that ends before it starts is reversed, so x is the smaller
                            // index. Example: a press on cell 10 and a release on cell 4 give x =
                            // 4 and y = 10, seven cells.
                            if (x > y) {
                                x = rangeEndIndex;
                                y = rangeStartIndex;
                            }

                            if (getSelectionMode() == SelectionMode.RangeSelection) {
                                // A negative index means one end lay off the grid, and nothing is
                                // selected.
                                if (x >= 0 && y >= 0) {
                                    if (currentView.monthCellSelectionLayout != null) {
                                        currentView.monthCellSelectionLayout.removeAllViews();
                                    }

                                    ArrayList<Calendar> sDates = new ArrayList<>();
                                    for (int j = x; j <= y; j++) {


                                        // Each cell is checked as a tap is: blackout days and,
                                        // when past dates are disabled, days before today are
                                        // skipped.
                                        boolean isDisabled = false;
                                        Calendar sDate = visibleDates.get(j);
                                        String CurrentDt = new SimpleDateFormat("dd/MM/yyyy").format(visibleDates.get(j).getTime());
                                        for (int i = 0; i < blackoutDates.size(); i++) {
                                            String yr = String.valueOf(blackoutDates.get(i).getYear() + 1900);
                                            String mn = String.valueOf(blackoutDates.get(i).getMonth() + 1);
                                            String dt = String.valueOf(blackoutDates.get(i).getDate());
                                            if (dt.length() == 1)
                                                dt = "0" + dt;
                                            if (mn.length() == 1)
                                                mn = "0" + mn;

                                            String tempDt = dt + "/" + mn + "/" + yr;
                                            if (tempDt.equalsIgnoreCase(CurrentDt)) {
                                                isDisabled = true;
                                            }
                                        }
                                        if (isDisablePast) {

                                            Date dd = visibleDates.get(j).getTime();
                                            if (dd.before(Calendar.getInstance().getTime())) {
                                                isDisabled = true;
                                            }

                                            int dt = Integer.parseInt(CurrentDt.substring(0, 2));
                                            int mn = Integer.parseInt(CurrentDt.substring(3, 5));
                                            int yr = Integer.parseInt(CurrentDt.substring(6));
                                            String s = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                                            int dt1 = Integer.parseInt(s.substring(0, 2));
                                            int mn1 = Integer.parseInt(s.substring(3, 5));
                                            int yr1 = Integer.parseInt(s.substring(6));

                                            if (dt == dt1 && mn1 == mn && yr1 == yr) {
                                                isDisabled = false;
                                            }
                                        }
                                        if (!isDisabled) {

                                            float cellHeight = (float) ((controlHeight
                                                    - (getMonthViewSettings().getDayHeight() + getHeaderHeight())) / currentView.rowCount);
                                            float startX = (float) (controlWidth / 7 * (j % 7));
                                            float endX = (float) (controlWidth / 7 * ((j % 7) + 1));
                                            float startY = cellHeight * (j / 7);
                                            float endY = cellHeight * ((j / 7) + 1);

                                            boolean istrueMin = false;
                                            boolean istrueMax = false;
                                            Date dd = visibleDates.get(j).getTime();

                                            String s3 = new SimpleDateFormat("dd/MM/yyyy").format(dd);
                                            int dt = Integer.parseInt(s3.substring(0, 2));
                                            int mn = Integer.parseInt(s3.substring(3, 5));
                                            int yr = Integer.parseInt(s3.substring(6));

                                            if (getMinDate() != null) {
                                                String s = new SimpleDateFormat("dd/MM/yyyy").format(getMinDate().getTime());
                                                int dt1 = Integer.parseInt(s.substring(0, 2));
                                                int mn1 = Integer.parseInt(s.substring(3, 5));
                                                int yr1 = Integer.parseInt(s.substring(6));

                                                if (dt == dt1 && mn1 == mn && yr1 == yr) {
                                                    istrueMin = true;
                                                }
                                            }
                                            if (getMaxDate() != null) {
                                                String s = new SimpleDateFormat("dd/MM/yyyy").format(getMaxDate().getTime());
                                                int dt1 = Integer.parseInt(s.substring(0, 2));
                                                int mn1 = Integer.parseInt(s.substring(3, 5));
                                                int yr1 = Integer.parseInt(s.substring(6));

                                                if (dt == dt1 && mn1 == mn && yr1 == yr) {
                                                    istrueMax = true;
                                                }
                                            }
                                            // Only cells within the date bounds, or on the bound
                                            // days themselves, are marked and kept.
                                            if ((istrueMin || minDate == null || !dd.before(minDate.getTime()))
                                                    && (istrueMax || maxDate == null || !dd.after(maxDate.getTime()))) {
                                                sDates.add(sDate);
                                                currentView.drawMultipleMonthSelectionRectangle(startX, startY, endX, endY, j);
                                            }
                                        }
                                    }
                                    // The listener is told only when at least one date was kept.
                                    // The kept list becomes both the added list and the selected
                                    // range.
                                    if (sDates.size() > 0) {
                                        addedDatesCollection.clear();
                                        addedDatesCollection = sDates;
                                        selectedRange = sDates;
                                        sfCalendar.SelectionChanged(sfCalendar,sfCalendar.removedDatesCollection,
                                                sfCalendar.addedDatesCollection);
                                    }
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });

    }

    /**
     * Moves calendarLayout into the scroller for the mode and puts that scroller below the header
     * in controlLinearLayout. Each view is detached from its current parent first, because adding
     * a view that already has a parent throws IllegalStateException.
     */
    private void updateViewMode() {
        ViewGroup parent = (ViewGroup) calendarLayout.getParent();
        if (parent != null)
            parent.removeView(calendarLayout);
        if (getViewMode() == ViewMode.MonthView) {
            this.viewScroller.addView(calendarLayout);
            final ViewGroup scrollerParent = (ViewGroup) calendarLayout.getParent();
            if (scrollerParent != null)
                scrollerParent.removeView(viewScroller);
            if (viewScroller.getParent() != null)
                ((ViewGroup) viewScroller.getParent()).removeView(viewScroller);
            controlLinearLayout.addView(viewScroller);
            controlLinearLayout.setBackgroundColor(monthViewSettings.getBorderColor());
        } else {
            this.verticalScroller.addView(calendarLayout);
            final ViewGroup verticalScrollerParent = (ViewGroup) calendarLayout.getParent();
            if (verticalScrollerParent != null)
                verticalScrollerParent.removeView(verticalScroller);
            if (verticalScroller.getParent() != null)
                ((ViewGroup) verticalScroller.getParent()).removeView(verticalScroller);

            controlLinearLayout.addView(verticalScroller);
            controlLinearLayout.setBackgroundColor(yearViewSettings.getYearLayoutBackground());
        }
    }

    /**
     * Sets the title from the middle visible date in month or year format, and installs the
     * title's click handler. In month view a tap opens year view on the shown month's year; in
     * year view it does nothing. The handler is set on each call because calendarHeaderView makes
     * a new title view.
     */
    protected void setHeaderDate() {

        headerText.setText(getHeaderString((Calendar) visibleDates.get(visibleDates.size()/2).clone()));

        this.headerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getViewMode() == ViewMode.MonthView) {
                    SfCalendar.this.setViewMode(ViewMode.YearView);
                    calendarLayout.removeAllViews();
                    Calendar selectedMonth = (Calendar) visibleDates.get(visibleDates.size()/2).clone();
                    setDisplayDate(selectedMonth);
                    moveToDate(selectedMonth);

                }
            }
        });
    }

    /**
     * Returns 42 consecutive days, six weeks of seven, starting on the firstDayOfWeek weekday on
     * or before the 1st of the given date's month. The input is cloned and left unchanged.
     */
    private ArrayList<Calendar> getMonthViewDates(Calendar _Date) {
        ArrayList<Calendar> mDates = new ArrayList<Calendar>();
        int firstWeekday = 0, nextFirstWeekday = 0, tempDays = 0, goBack = 0, numberOfDaysInMonth = 0;
        Calendar mSelected_Date = (Calendar) _Date.clone();
        mSelected_Date.set(Calendar.DATE, 1);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so firstWeekday is 0 for Sunday.
        firstWeekday = mSelected_Date.get(Calendar.DAY_OF_WEEK) - 1;
        numberOfDaysInMonth = mSelected_Date.getActualMaximum(Calendar.DAY_OF_MONTH);

        Calendar tempEndDate = (Calendar) mSelected_Date.clone();
        // tempEndDate becomes the 1st of the following month, and nextFirstWeekday is its
        // zero-based weekday.
        tempEndDate.add(Calendar.DAY_OF_YEAR, numberOfDaysInMonth);
        nextFirstWeekday = tempEndDate.get(Calendar.DAY_OF_WEEK) - 1;

        // goBack is the day offset from the 1st back to the first grid cell. firstWeekday is 0..6
        // and firstDayOfWeek is 1..7, so the raw value lies in -13..-1. Example: a month starting
        // on Wednesday (firstWeekday 3) with Sunday first (1) gives 1 - 7 - 3 - 1 = -10.
        goBack = ((getFirstDayOfWeek()) - 7) - firstWeekday - 1;

        // Values of -7 or less get 7 added, leaving -6..0, so the 1st lands in the first row. The
        // -10 above becomes -3, so the grid starts on the Sunday three days before a Wednesday
        // 1st. A Sunday 1st with Sunday first gives -7, which becomes 0.
        if (Math.abs(goBack) >= 7) {
            goBack += 7;
        }
        mSelected_Date.add(Calendar.DAY_OF_YEAR, goBack);

        tempDays = numberOfDaysInMonth + firstWeekday;

        if (tempDays % 7 != 0) {
            int tempItemCount = numberOfDaysInMonth + firstWeekday + (7 - nextFirstWeekday);
        }

        // Month view always shows six weeks
        for (int i = 0; i < 42; i++) {
            // Each entry is a separate clone, so changing one date leaves the others unchanged.
            mDates.add((Calendar) mSelected_Date.clone());
            mSelected_Date.add(Calendar.DAY_OF_WEEK, 1);
        }
        return mDates;
    }

    int selectedDayInWeek;
    int dayOfTheMonth;
    /**
     * Month view formats with calendarDateHeaderFormat and year view with yyyy, both in locale.
     */
    private String getHeaderString(Calendar _cal) {
        String newHeaderString;
        if (getViewMode() == ViewMode.MonthView) {
            newHeaderString = new SimpleDateFormat(calendarDateHeaderFormat, locale).format(_cal.getTime());
        } else {
            newHeaderString = new SimpleDateFormat("yyyy", locale).format(_cal.getTime());
        }
        return newHeaderString;
    }

    public ArrayList<String> getCustomDayLabels() {
        return dayNames;
    }

    /**
     * The earlier list object is emptied before it is replaced, so a caller still holding it sees
     * it empty.
     */
    public void setCustomDayLabels(ArrayList<String> dayNames) {
        if (this.dayNames != null) {
            this.dayNames.clear();
        }
        this.dayNames = dayNames;
    }

    ArrayList<String> dayNames;

    public SfCalendar(Context context) {
        this(context, null);

    }

    /**
     * True for the large and extra-large screen size classes.
     */
    static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Appends one date. Its callers empty the list before refilling it.
     */
    private void setVisibleDates(Calendar currentDate) {
        visibleDates.add(currentDate);
    }

}
