/*
 * Two calendar view modes: a month view and a year view.
 */
package com.evdevex.calendar.enums;

public enum ViewMode {
    MonthView, YearView
}
