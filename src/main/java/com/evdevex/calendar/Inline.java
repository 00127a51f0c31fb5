package com.evdevex.calendar;

import java.util.Calendar;

/**
 * The tapped date whose inline view is built, with the calendar and the renderer that show it.
 */
public class Inline {
    public Calendar calendar;
    public SfCalendar sfCalendar;
    public ViewRenderer viewRenderer;

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setSfCalendar(SfCalendar sfCalendar) {
        this.sfCalendar = sfCalendar;
    }

    public void setViewRenderer(ViewRenderer viewRenderer) {
        this.viewRenderer = viewRenderer;
    }
}
