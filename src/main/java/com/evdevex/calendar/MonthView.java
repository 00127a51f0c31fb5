package com.evdevex.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One small month of the year view, built from its 42-date grid: the month's name on top and the
 * month's days under their weekdays. mainLayout takes the pressed colour when the month is touched.
 * A custom view, when given, shows in place of the name and the days.
 */
public class MonthView extends LinearLayout {
    public LinearLayout mainLayout;

    public MonthView(Context context, ArrayList<Calendar> dates, SfCalendar sfCalendar, int monthHeaderBackground,
                     int monthHeaderTextColor, int monthLayoutBackground, int dateTextColor, int fontAttribute,
                     View customView) {
        super(context);
        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(monthLayoutBackground);
        addView(mainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (customView != null) {
            mainLayout.addView(customView);
            return;
        }
        // The sixteenth date always lies in the month itself.
        int month = dates.get(15).get(Calendar.MONTH);
        TextView monthName = new TextView(context);
        monthName.setText(new SimpleDateFormat("MMMM", sfCalendar.locale).format(dates.get(15).getTime()));
        monthName.setBackgroundColor(monthHeaderBackground);
        monthName.setTextColor(monthHeaderTextColor);
        monthName.setTypeface(Typeface.defaultFromStyle(fontAttribute));
        monthName.setGravity(Gravity.CENTER);
        mainLayout.addView(monthName);

        GridLayout days = new GridLayout(context);
        days.setColumnCount(7);
        SimpleDateFormat weekDay = new SimpleDateFormat("EEEEE", sfCalendar.locale);
        // Row 0 holds the weekday labels of the grid's first seven dates; each date of the month
        // then sits in the row and column of its grid index.
        for (int i = 0; i < 7; i++) {
            addDay(days, weekDay.format(dates.get(i).getTime()).substring(0, 1), 0, i, dateTextColor, fontAttribute);
        }
        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i).get(Calendar.MONTH) == month) {
                addDay(days, String.valueOf(dates.get(i).get(Calendar.DAY_OF_MONTH)), i / 7 + 1, i % 7,
                        dateTextColor, fontAttribute);
            }
        }
        mainLayout.addView(days);
    }

    private void addDay(GridLayout days, String text, int row, int column, int textColor, int fontAttribute) {
        TextView day = new TextView(getContext());
        day.setText(text);
        day.setTextSize(8);
        day.setGravity(Gravity.CENTER);
        day.setTextColor(textColor);
        day.setTypeface(Typeface.defaultFromStyle(fontAttribute));
        days.addView(day, new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(column, 1f)));
    }
}
