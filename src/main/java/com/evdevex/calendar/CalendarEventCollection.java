package com.evdevex.calendar;

/**
 * The appointments of the calendar.
 */
public class CalendarEventCollection extends ObservableArrayList<CalendarInlineEvent> {
    public SfCalendar sfCalendar;
}
