/*
 * Builds one date cell as two nested frames: the outer one painted in borderColor, the inner layer
 * inset one pixel at the top and left and painted in the cell colour, holding either the day text
 * or a given view. Flags and custom colours are kept on the instance for later reads.
 */
package com.evdevex.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * One date cell of the month view: a coloured layer (frameLayout) inside a one-pixel border,
 * showing the day text (dateText), or the view that DrawMonthCellListener gave in its place.
 */
public class MonthViewItem extends FrameLayout {
    public FrameLayout frameLayout;
    public TextView dateText;
    public boolean isCurrentDay;
    public boolean isBlackouted;
    private int customBackColor;
    private int customTextColor;

    public MonthViewItem(Context context, boolean isToday, int rowCount, String text, int backgroundColor,
                         int textColor, SfCalendar sfCalendar, Calendar date, ViewRenderer viewRenderer,
                         boolean isDisabled, int customBackColor, int customTextColor, int borderColor,
                         View cellView, int fontAttribute) {
        super(context);
        this.isCurrentDay = isToday;
        this.isBlackouted = isDisabled;
        this.customBackColor = customBackColor;
        this.customTextColor = customTextColor;
        setBackgroundColor(borderColor);

        frameLayout = new FrameLayout(context);
        LayoutParams layerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Only the top and left edges leave a one-pixel strip of the outer borderColor showing;
        // the right and bottom margins are 0.
        layerParams.setMargins(1, 1, 0, 0);
        frameLayout.setLayoutParams(layerParams);
        frameLayout.setBackgroundColor(backgroundColor);

        dateText = new TextView(context);
        dateText.setText(text);
        dateText.setGravity(Gravity.CENTER);
        dateText.setTypeface(Typeface.defaultFromStyle(fontAttribute));
        // A current-day cell always takes the settings' today colour in place of textColor, even
        // when textColor is a custom one.
        dateText.setTextColor(isToday ? sfCalendar.getMonthViewSettings().getTodayTextColor() : textColor);
        // dateText is built and styled either way, but with a cellView it is never added, so it
        // stays off screen.
        if (cellView != null) {
            frameLayout.addView(cellView);
        } else {
            frameLayout.addView(dateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addView(frameLayout);
    }

    public int getCustomBackColor() {
        return customBackColor;
    }

    public int getCustomTextColor() {
        return customTextColor;
    }
}
