/*
 * Shows a month calendar from which the user picks a date; the picked date is left in the static
 * selectedDate for code that reads it after this activity finishes. The left and right arrows move
 * a month offset, and updateCalendar rebuilds the view from today plus that offset. The close
 * button finishes without touching selectedDate.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.RobotoCalendarView;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarPicker extends Activity implements RobotoCalendarView.RobotoCalendarListener {
    private RobotoCalendarView robotoCalendarView;
    private Button close_btn;
    /**
     * Because it is static, this keeps the last picked date across launches. Closing without
     * picking leaves the earlier value, or null if none was ever picked.
     */
    public static Date selectedDate;
    private int currentMonthIndex;
    private Calendar currentCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_calendar_picker);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_calendar_picker));
            robotoCalendarView = (RobotoCalendarView) findViewById(R.id.robotoCalendarPicker);
            close_btn = (Button) findViewById(R.id.close_btn);

            // Set listener, in this case, the same activity
            robotoCalendarView.setRobotoCalendarListener(this);

            // Initialize the RobotoCalendarPicker with the current date
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            robotoCalendarView.initializeCalendar(currentCalendar);

            // currentMonthIndex is the month offset from today that updateCalendar applies, so it
            // starts at zero and each arrow press moves by a single month.
            currentMonthIndex = 0;

            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            close_btn.setTypeface(font);

            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarPicker.this.finish();
                }
            });

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onDateSelected(Date date) {
        // The toast shows Date.toString before the activity closes.
        Toast.makeText(this, date.toString(), Toast.LENGTH_SHORT).show();
        selectedDate = date;
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // Increment the pointer
        currentMonthIndex++;
        updateCalendar();
    }

    @Override
    public void onLeftButtonClick() {
        // Decrement the pointer
        currentMonthIndex--;
        updateCalendar();
    }

    private void updateCalendar() {
        try {
            // Each rebuild starts from the current time rather than from the shown month.
            // Calendar.add rolls across years, so an offset of -3 in March shows December of the
            // previous year.
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


}
