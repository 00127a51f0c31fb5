package com.evdevex.calendar;

import android.view.View;

/**
 * An appointment of the inline view with the view that shows it. DrawInlineListener and
 * appointmentTemplateChangedListener may restyle or replace that view.
 */
public class AppointmentItem {
    private CalendarInlineEvent appointment;
    private View view;

    public AppointmentItem(CalendarInlineEvent appointment, View view) {
        this.appointment = appointment;
        this.view = view;
    }

    public CalendarInlineEvent getAppointment() {
        return appointment;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
