package com.evdevex.calendar;

import java.util.Calendar;

/**
 * What MonthChangedListener gets: the month shown before and the month shown now.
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
