package com.evdevex.calendar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The dates of one month page: the 42 dates of its grid.
 */
public class MonthArray {
    ArrayList<Calendar> mDatesCollection;

    public MonthArray(ArrayList<Calendar> datesCollection) {
        this.mDatesCollection = datesCollection;
    }
}
