package com.evdevex.calendar;

/**
 * The month view's labels: the weekday label text size and the SimpleDateFormat patterns of the
 * weekday labels and of the dates.
 */
public class MonthViewLabelSetting {
    private int dayLabelSize = 12;
    private String dayFormat = "EEE";
    private String dateFormat = "d";

    public int getDayLabelSize() {
        return dayLabelSize;
    }

    public void setDayLabelSize(int dayLabelSize) {
        this.dayLabelSize = dayLabelSize;
    }

    public String getDayFormat() {
        return dayFormat;
    }

    public void setDayFormat(String dayFormat) {
        this.dayFormat = dayFormat;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
