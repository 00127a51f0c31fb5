/*
 * Plain holder of one appointment, read by InlineLayout, which prints the subject and both times
 * as HH:mm.
 */
package com.evdevex.calendar;

import java.util.Calendar;

/**
 * One appointment: a subject with its start and end time.
 */
public class CalendarInlineEvent {
    public SfCalendar sfCalendar;
    private String subject;
    private Calendar startTime;
    private Calendar endTime;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    /**
     * Stores the Calendar itself, not a copy, so later changes to it move the appointment;
     * InlineLayout needs both times set.
     */
    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }
}
