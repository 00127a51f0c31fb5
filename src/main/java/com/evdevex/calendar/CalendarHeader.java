package com.evdevex.calendar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The header row of the calendar, in the header background colour. A DrawMonthHeaderListener may
 * give it a view of its own through setView, which then shows in place of the arrows and title.
 */
public class CalendarHeader extends LinearLayout {
    private View view;

    public CalendarHeader(Context context, SfCalendar sfCalendar, double height) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) height));
        setBackgroundColor(sfCalendar.getHeaderBackgroundColor());
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
