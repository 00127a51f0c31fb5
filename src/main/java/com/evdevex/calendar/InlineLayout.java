package com.evdevex.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The inline view under a tapped date: the appointments of that date from the calendar's data
 * source, each with its subject and times. Every appointment's view passes through DrawInlineView
 * and AppointmentTemplateChanged, which may restyle or replace it, and a tap on it is reported
 * through CalendarTapped.
 */
public class InlineLayout extends LinearLayout {

    public InlineLayout(Context context, final Calendar date, final SfCalendar sfCalendar, ViewRenderer viewRenderer) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        ArrayList<Calendar> day = new ArrayList<Calendar>();
        day.add(date);
        final CalendarEventCollection appointments = viewRenderer.getVisibleAppointments(day, sfCalendar.getDataSource());
        if (appointments.isEmpty()) {
            TextView noEvents = new TextView(context);
            noEvents.setText("No events");
            noEvents.setGravity(Gravity.CENTER);
            addView(noEvents, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return;
        }
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", sfCalendar.locale);
        for (final CalendarInlineEvent appointment : appointments) {
            TextView text = new TextView(context);
            text.setText(appointment.getSubject() + "  " + time.format(appointment.getStartTime().getTime())
                    + " - " + time.format(appointment.getEndTime().getTime()));
            text.setPadding(10, 5, 10, 5);
            AppointmentItem appointmentItem = new AppointmentItem(appointment, text);
            sfCalendar.DrawInlineView(sfCalendar, appointmentItem);
            sfCalendar.AppointmentTemplateChanged(appointmentItem);
            View view = appointmentItem.getView();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sfCalendar.CalendarTapped(sfCalendar, date, appointments, appointment);
                }
            });
            addView(view);
        }
    }
}
