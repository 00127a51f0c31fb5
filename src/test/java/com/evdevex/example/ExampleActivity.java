/*
 * Builds a screen in code: a status TextView, an SfRating and an SfCalendar stacked vertically,
 * with both widgets' listeners writing into the status line. The status field is left
 * package-visible so the test can reach the layout through it.
 */
package com.evdevex.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.calendar.SfCalendar;
import com.evdevex.rating.SfRating;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The app's part: a rating bar and a calendar in one layout, with a TextView that shows the rating
 * and the selected dates as they change.
 */
public class ExampleActivity extends Activity {
    TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        SfRating rating = new SfRating(this);
        // Each rating change replaces the status text with the new value, such as "Rating: 3.0".
        rating.setValueChangedListener(new SfRating.valueChangedListener() {
            @Override
            public void onValueChanged(Object sender, double value) {
                status.setText("Rating: " + value);
            }
        });
        SfCalendar calendar = new SfCalendar(this);
        calendar.setSelectionChangedListener(new SfCalendar.SelectionChangedListener() {
            @Override
            public void onDateSelected(Object sender, ArrayList removed, ArrayList added) {
                StringBuilder text = new StringBuilder("Selected:");
                for (Object date : added) {
                    text.append(' ').append(new SimpleDateFormat("yyyy-MM-dd").format(((Calendar) date).getTime()));
                }
                status.setText(text);
            }
        });
        // The status gets a fixed 60 px height and the rating its wrapped height. The calendar
        // gets zero height with weight 1, so it fills what is left.
        layout.addView(status, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60));
        layout.addView(rating, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(calendar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }
}
