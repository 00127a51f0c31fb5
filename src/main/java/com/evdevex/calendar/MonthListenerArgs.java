package com.evdevex.calendar;

import java.util.Calendar;

/**
 * What MonthChangedListener gets. After navigation, the old value is the selected date (grid cell
 * 15, a day of the month shown before, when none is selected) and the new value a day of the
 * month navigated to, before clamping to minDate and maxDate. When setting a date in another
 * month moves the page, they are the date selected before and the date selected now.
 */
public class MonthListenerArgs {
    private Calendar oldValue;
    private Calendar newValue;

    public MonthListenerArgs(Calendar oldValue, Calendar newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Calendar getOldValue() {
        return oldValue;
    }

    public Calendar getNewValue() {
        return newValue;
    }
}
