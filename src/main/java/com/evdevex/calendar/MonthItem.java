package com.evdevex.calendar;

import android.view.View;

import java.util.Calendar;

/**
 * What monthViewItemChangedListener gets for each date cell. The listener may replace monthView.
 */
public class MonthItem {
    public SfCalendar sfcalendar;
    public View monthView;
    public CalendarEventCollection appointments;
    public Calendar calendar;
}
