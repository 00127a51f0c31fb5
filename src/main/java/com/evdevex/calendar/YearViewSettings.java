/*
 * Holds the year view's colours and font style as plain fields with get/set pairs, each starting
 * from a fixed default; setters store values without checks or redraws.
 */
package com.evdevex.calendar;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * The colours and font of the year view.
 */
public class YearViewSettings {
    /**
     * Colours are packed ARGB ints, from Color constants or #AARRGGBB strings parsed when an
     * instance is created.
     */
    private int yearLayoutBackground = Color.WHITE;
    private int yearHeaderBackground = Color.WHITE;
    private int yearHeaderTextColor = Color.BLACK;
    /**
     * A light blue by default, distinct from the white layout and header backgrounds.
     */
    private int selectionPressedbackground = Color.parseColor("#FFB3D4FC");
    /**
     * These five match MonthView's constructor arguments for the month header background and text,
     * the month layout background, the date text colour and the font style, as do YearCell's
     * fields.
     */
    private int monthHeaderBackground = Color.WHITE;
    /**
     * Same blue as the default date selection colour in MonthViewSettings.
     */
    private int monthHeaderTextColor = Color.parseColor("#FF1E88E5");
    private int monthLayoutBackground = Color.WHITE;
    private int dateTextColor = Color.BLACK;
    /**
     * A style int such as Typeface.NORMAL or Typeface.BOLD, for Typeface.defaultFromStyle, not a
     * Typeface object.
     */
    private int fontAttribute = Typeface.NORMAL;

    public int getYearLayoutBackground() {
        return yearLayoutBackground;
    }

    public void setYearLayoutBackground(int yearLayoutBackground) {
        this.yearLayoutBackground = yearLayoutBackground;
    }

    public int getYearHeaderBackground() {
        return yearHeaderBackground;
    }

    public void setYearHeaderBackground(int yearHeaderBackground) {
        this.yearHeaderBackground = yearHeaderBackground;
    }

    public int getYearHeaderTextColor() {
        return yearHeaderTextColor;
    }

    public void setYearHeaderTextColor(int yearHeaderTextColor) {
        this.yearHeaderTextColor = yearHeaderTextColor;
    }

    public int getSelectionPressedbackground() {
        return selectionPressedbackground;
    }

    public void setSelectionPressedbackground(int selectionPressedbackground) {
        this.selectionPressedbackground = selectionPressedbackground;
    }

    public int getMonthHeaderBackground() {
        return monthHeaderBackground;
    }

    public void setMonthHeaderBackground(int monthHeaderBackground) {
        this.monthHeaderBackground = monthHeaderBackground;
    }

    public int getMonthHeaderTextColor() {
        return monthHeaderTextColor;
    }

    public void setMonthHeaderTextColor(int monthHeaderTextColor) {
        this.monthHeaderTextColor = monthHeaderTextColor;
    }

    public int getMonthLayoutBackground() {
        return monthLayoutBackground;
    }

    public void setMonthLayoutBackground(int monthLayoutBackground) {
        this.monthLayoutBackground = monthLayoutBackground;
    }

    public int getDateTextColor() {
        return dateTextColor;
    }

    public void setDateTextColor(int dateTextColor) {
        this.dateTextColor = dateTextColor;
    }

    public int getFontAttribute() {
        return fontAttribute;
    }

    public void setFontAttribute(int fontAttribute) {
        this.fontAttribute = fontAttribute;
    }
}
