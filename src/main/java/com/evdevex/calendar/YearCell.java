/*
 * Carries one month's look between the year view and DrawYearCellListener: the listener reads the
 * date and writes colours, font style or a replacement view. The fields line up with MonthView's
 * constructor arguments for header, layout and date colours, font attribute and custom view.
 */
package com.evdevex.calendar;

import android.view.View;

import java.util.Calendar;

/**
 * What DrawYearCellListener gets for each month of the year view. The listener may change the
 * colours and the font attribute, or give a view that shows in place of the month.
 */
public class YearCell {
    private Calendar date;
    private int monthHeaderBackgroundColor;
    private int monthHeaderTextColor;
    private int monthLayoutBackgroundColor;
    private int textColor;
    /**
     * A style int of the kind MonthView hands to Typeface.defaultFromStyle.
     */
    private int fontAttribute;
    private View view;

    /**
     * Only the date is set here; each colour starts at 0, fully transparent ARGB, and the view at
     * null until the listener sets them.
     */
    public YearCell(Calendar date) {
        this.date = date;
    }

    /**
     * Returns the stored Calendar itself, so changing it changes this cell's date.
     */
    public Calendar getDate() {
        return date;
    }

    public int getMonthHeaderBackgroundColor() {
        return monthHeaderBackgroundColor;
    }

    public void setMonthHeaderBackgroundColor(int monthHeaderBackgroundColor) {
        this.monthHeaderBackgroundColor = monthHeaderBackgroundColor;
    }

    public int getMonthHeaderTextColor() {
        return monthHeaderTextColor;
    }

    public void setMonthHeaderTextColor(int monthHeaderTextColor) {
        this.monthHeaderTextColor = monthHeaderTextColor;
    }

    public int getMonthLayoutBackgroundColor() {
        return monthLayoutBackgroundColor;
    }

    public void setMonthLayoutBackgroundColor(int monthLayoutBackgroundColor) {
        this.monthLayoutBackgroundColor = monthLayoutBackgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getFontAttribute() {
        return fontAttribute;
    }

    public void setFontAttribute(int fontAttribute) {
        this.fontAttribute = fontAttribute;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
