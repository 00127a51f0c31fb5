/*
 * Holds the month view's colours, fonts, weekday strip height and label settings as plain fields
 * with get/set pairs, each starting from a fixed default. Nothing is checked or copied: setters
 * store what they get and getters return it, so a change reaches a view only when that view reads
 * the value again, as MonthViewItem reads the today colour while it is built. InlineTapped is the
 * hook whose return value can supply the inline view.
 */
package com.evdevex.calendar;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

/**
 * The look of the month view. The weekend colours are -1, meaning none, until they are set; the
 * day height is the weekday strip's height in px.
 */
public class MonthViewSettings {
    /**
     * Colours are packed ARGB ints; the #AARRGGBB strings are parsed each time an instance is
     * created.
     */
    private int borderColor = Color.parseColor("#FFDDDDDD");
    private int dateSelectionColor = Color.parseColor("#FF1E88E5");
    private int selectedDayTextColor = Color.WHITE;
    /**
     * MonthViewItem puts this colour on every current-day cell in place of the text colour it was
     * given, so it wins over other text colours.
     */
    private int todayTextColor = Color.parseColor("#FFE53935");
    private int currentMonthBackgroundColor = Color.WHITE;
    private int currentMonthTextColor = Color.BLACK;
    private int previousMonthBackgroundColor = Color.parseColor("#FFF5F5F5");
    private int previousMonthTextColor = Color.parseColor("#FF9E9E9E");
    /**
     * -1 is also the int of opaque white (0xFFFFFFFF, Color.WHITE), so a weekend colour set to
     * white reads the same as unset.
     */
    private int weekEndBackgroundColor = -1;
    private int weekEndTextColor = -1;
    private int disabledBackgroundColor = Color.parseColor("#FFE0E0E0");
    private int disabledTextColor = Color.parseColor("#FFBDBDBD");
    /**
     * A style int of the kind MonthViewItem hands to Typeface.defaultFromStyle, such as
     * Typeface.NORMAL or Typeface.BOLD.
     */
    private int fontAttribute = Typeface.NORMAL;
    private int weekDayBackgroundColor = Color.parseColor("#FFF0F0F0");
    private int weekDayTextColor = Color.BLACK;
    /**
     * Taken as a pixel count as given; no density scaling happens here.
     */
    private int dayHeight = 50;
    /**
     * Unlike fontAttribute, a Typeface object rather than a style int.
     */
    private Typeface dayHeaderFontAttribute = Typeface.DEFAULT;
    private MonthViewLabelSetting monthViewLabelSetting = new MonthViewLabelSetting();

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Setters here only store the value; none of them invalidates or redraws a view.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getDateSelectionColor() {
        return dateSelectionColor;
    }

    public void setDateSelectionColor(int dateSelectionColor) {
        this.dateSelectionColor = dateSelectionColor;
    }

    public int getSelectedDayTextColor() {
        return selectedDayTextColor;
    }

    public void setSelectedDayTextColor(int selectedDayTextColor) {
        this.selectedDayTextColor = selectedDayTextColor;
    }

    public int getTodayTextColor() {
        return todayTextColor;
    }

    public void setTodayTextColor(int todayTextColor) {
        this.todayTextColor = todayTextColor;
    }

    public int getCurrentMonthBackgroundColor() {
        return currentMonthBackgroundColor;
    }

    public void setCurrentMonthBackgroundColor(int currentMonthBackgroundColor) {
        this.currentMonthBackgroundColor = currentMonthBackgroundColor;
    }

    public int getCurrentMonthTextColor() {
        return currentMonthTextColor;
    }

    public void setCurrentMonthTextColor(int currentMonthTextColor) {
        this.currentMonthTextColor = currentMonthTextColor;
    }

    public int getPreviousMonthBackgroundColor() {
        return previousMonthBackgroundColor;
    }

    public void setPreviousMonthBackgroundColor(int previousMonthBackgroundColor) {
        this.previousMonthBackgroundColor = previousMonthBackgroundColor;
    }

    public int getPreviousMonthTextColor() {
        return previousMonthTextColor;
    }

    public void setPreviousMonthTextColor(int previousMonthTextColor) {
        this.previousMonthTextColor = previousMonthTextColor;
    }

    public int getWeekEndBackgroundColor() {
        return weekEndBackgroundColor;
    }

    public void setWeekEndBackgroundColor(int weekEndBackgroundColor) {
        this.weekEndBackgroundColor = weekEndBackgroundColor;
    }

    public int getWeekEndTextColor() {
        return weekEndTextColor;
    }

    public void setWeekEndTextColor(int weekEndTextColor) {
        this.weekEndTextColor = weekEndTextColor;
    }

    public int getDisabledBackgroundColor() {
        return disabledBackgroundColor;
    }

    public void setDisabledBackgroundColor(int disabledBackgroundColor) {
        this.disabledBackgroundColor = disabledBackgroundColor;
    }

    public int getDisabledTextColor() {
        return disabledTextColor;
    }

    public void setDisabledTextColor(int disabledTextColor) {
        this.disabledTextColor = disabledTextColor;
    }

    public int getFontAttribute() {
        return fontAttribute;
    }

    public void setFontAttribute(int fontAttribute) {
        this.fontAttribute = fontAttribute;
    }

    public int getWeekDayBackgroundColor() {
        return weekDayBackgroundColor;
    }

    public void setWeekDayBackgroundColor(int weekDayBackgroundColor) {
        this.weekDayBackgroundColor = weekDayBackgroundColor;
    }

    public int getWeekDayTextColor() {
        return weekDayTextColor;
    }

    public void setWeekDayTextColor(int weekDayTextColor) {
        this.weekDayTextColor = weekDayTextColor;
    }

    public int getDayHeight() {
        return dayHeight;
    }

    public void setDayHeight(int dayHeight) {
        this.dayHeight = dayHeight;
    }

    public Typeface getDayHeaderFontAttribute() {
        return dayHeaderFontAttribute;
    }

    public void setDayHeaderFontAttribute(Typeface dayHeaderFontAttribute) {
        this.dayHeaderFontAttribute = dayHeaderFontAttribute;
    }

    /**
     * Returns the held object itself, so changes made through it apply to these settings without a
     * setter call.
     */
    public MonthViewLabelSetting getMonthViewLabelSetting() {
        return monthViewLabelSetting;
    }

    /**
     * Replaces the object; a reference fetched earlier keeps pointing at the old one and no longer
     * affects these settings.
     */
    public void setMonthViewLabelSetting(MonthViewLabelSetting monthViewLabelSetting) {
        this.monthViewLabelSetting = monthViewLabelSetting;
    }

    /**
     * Called on each date tap while events are shown inline in single selection, with the tapped
     * date and a default InlineLayout built for it. A view returned becomes the inline view; it
     * must be an InlineLayout (the given one may be changed and returned), since the month view
     * takes any other row for a row of dates. null, the default, drops the given view and builds
     * a fresh default InlineLayout.
     */
    public View InlineTapped(Inline inline, View inlineView) {
        // An override in a subclass replaces this; the base version supplies no view on any tap.
        return null;
    }
}
