/*
 * Builds the whole month widget in code: a header, a weekday row, and six rows of seven day cells
 * held in parallel arrays by cell index. initializeCalendar stores the shown month and the offset
 * of day 1. It tags each in-month cell with its date and resets every cell's look. The mark
 * methods then map a date back to a cell through indexOf, which uses that same month and offset.
 * Marks must therefore be applied after initializeCalendar for the month they belong to, and
 * showing a new month clears them all. The view never changes month itself: the buttons and day
 * taps are only reported to the listener.
 */
package com.sellanex.vtsmumbai.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month calendar: a title with left and right buttons, the weekday names, and a grid of days
 * (weeks start on Sunday). Taps and the buttons go to the listener; the caller moves to another
 * month by calling initializeCalendar again. The current month is shown until then.
 */
public class RobotoCalendarView extends LinearLayout {

    /**
     * Callbacks for the host. onDateSelected gets the midnight date tagged on an in-month cell,
     * and the buttons only report the click, leaving the month change to the caller.
     */
    public interface RobotoCalendarListener {
        void onDateSelected(Date date);

        void onRightButtonClick();

        void onLeftButtonClick();
    }

    /**
     * Six weeks of seven days are enough for any month: a 31-day month starting on Saturday needs
     * an offset of 6 plus 31 days, that is 37 cells, still within six rows.
     */
    private static final int CELLS = 42;
    private RobotoCalendarListener robotoCalendarListener;
    private Calendar currentCalendar;
    /**
     * Count of blank cells before day 1, 0 for Sunday up to 6 for Saturday; written by
     * initializeCalendar and read by indexOf.
     */
    private int firstDayOffset;
    private TextView monthTitle;
    private final LinearLayout[] dayCells = new LinearLayout[CELLS];
    private final TextView[] dayTexts = new TextView[CELLS];
    private final View[] secondUnderlines = new View[CELLS];
    /**
     * -1 means no day is highlighted; initializeCalendar resets it because the highlighted cell
     * belongs to the old month.
     */
    private int selectedIndex = -1;
    /**
     * The default text colours of a fresh TextView, kept so initializeCalendar can undo the colour
     * set by markDayAsCurrentDay.
     */
    private ColorStateList dayTextColor;

    public RobotoCalendarView(Context context) {
        super(context);
        init(context);
    }

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        Button leftButton = new Button(context);
        leftButton.setText("<");
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (robotoCalendarListener != null) {
                    robotoCalendarListener.onLeftButtonClick();
                }
            }
        });
        Button rightButton = new Button(context);
        rightButton.setText(">");
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (robotoCalendarListener != null) {
                    robotoCalendarListener.onRightButtonClick();
                }
            }
        });
        monthTitle = new TextView(context);
        dayTextColor = monthTitle.getTextColors();
        monthTitle.setGravity(Gravity.CENTER);
        header.addView(leftButton);
        header.addView(monthTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        header.addView(rightButton);
        addView(header);

        LinearLayout weekdays = new LinearLayout(context);
        // The short weekday array is indexed by the Calendar day constants 1 to 7, so names[d] is
        // read directly with d from SUNDAY to SATURDAY.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[d]);
            weekdays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekdays);

        // Three density-independent pixels converted to pixels, e.g. 6 px on a screen of density
        // 2.
        int underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        for (int week = 0; week < CELLS / 7; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                // Cells are numbered row by row: the Tuesday (d = 2) of the third week (week = 2)
                // is cell 16.
                final int index = week * 7 + d;
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(VERTICAL);
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                View underline = new View(context);
                cell.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                cell.addView(underline, new LayoutParams(LayoutParams.MATCH_PARENT, underlineHeight));
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cells outside the month carry a null tag, so taps on them are ignored.
                        if (robotoCalendarListener != null && v.getTag() != null) {
                            robotoCalendarListener.onDateSelected((Date) v.getTag());
                        }
                    }
                });
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                dayCells[index] = cell;
                dayTexts[index] = text;
                secondUnderlines[index] = underline;
            }
            addView(row);
        }

        // Runs last, because it writes into the cell arrays filled above; the current month is
        // shown until the caller picks another.
        initializeCalendar(Calendar.getInstance(Locale.getDefault()));
    }

    public void setRobotoCalendarListener(RobotoCalendarListener robotoCalendarListener) {
        this.robotoCalendarListener = robotoCalendarListener;
    }

    /**
     * Shows the month of calendar with no day marked. Each day carries its date at midnight.
     */
    public void initializeCalendar(Calendar calendar) {
        // A clone, so later changes to the caller's Calendar do not shift what indexOf compares
        // against.
        currentCalendar = (Calendar) calendar.clone();
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(calendar.getTime()));

        // Day 1 at midnight is the start point, so every tagged date is the start of its day.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // For a month starting on Wednesday, DAY_OF_WEEK is 4, giving 4 - 1 = 3, so day 1 sits in
        // cell 3.
        firstDayOffset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        selectedIndex = -1;
        for (int i = 0; i < CELLS; i++) {
            // With an offset of 3, cell 0 gives day -2 and stays blank, cell 3 gives day 1, and
            // cell 33 gives day 31.
            int dayOfMonth = i - firstDayOffset + 1;
            boolean inMonth = dayOfMonth >= 1 && dayOfMonth <= daysInMonth;
            if (inMonth) {
                // One Calendar is moved through the month, and getTime returns a new Date on each
                // call, so each cell gets its own date.
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
            dayCells[i].setTag(inMonth ? day.getTime() : null);
            // Every cell is reset, so background, bold, colour and underline marks from the
            // previous month do not carry over.
            dayCells[i].setBackgroundColor(Color.TRANSPARENT);
            dayTexts[i].setText(inMonth ? String.valueOf(dayOfMonth) : "");
            dayTexts[i].setTypeface(null, Typeface.NORMAL);
            dayTexts[i].setTextColor(dayTextColor);
            secondUnderlines[i].setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Bold with the primary colour; a date outside the shown month is ignored, and the mark stays
     * until the next initializeCalendar.
     */
    public void markDayAsCurrentDay(Date date) {
        int index = indexOf(date);
        if (index >= 0) {
            dayTexts[index].setTypeface(null, Typeface.BOLD);
            dayTexts[index].setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Highlights that day and takes the highlight off the day selected before.
     */
    public void markDayAsSelectedDay(Date date) {
        // The old highlight is cleared first, so a date outside the month leaves no day
        // highlighted and selectedIndex back at -1.
        if (selectedIndex >= 0) {
            dayCells[selectedIndex].setBackgroundColor(Color.TRANSPARENT);
        }
        selectedIndex = indexOf(date);
        if (selectedIndex >= 0) {
            dayCells[selectedIndex].setBackgroundColor(getResources().getColor(R.color.colorLine));
        }
    }

    /**
     * Shows the second underline of that day in the colour of the resource colorRes.
     */
    public void markSecondUnderlineWithStyle(int colorRes, Date date) {
        // These marks are not cleared by other marks, so any number of days can carry one until
        // initializeCalendar runs.
        int index = indexOf(date);
        if (index >= 0) {
            secondUnderlines[index].setBackgroundColor(getResources().getColor(colorRes));
        }
    }

    /**
     * Cell of the date, or -1 when the date is not in the month shown.
     */
    private int indexOf(Date date) {
        // Only year and month are compared with the shown month. With an offset of 3, the 15th
        // maps to cell 3 + 15 - 1 = 17.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        if (calendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)
                || calendar.get(Calendar.MONTH) != currentCalendar.get(Calendar.MONTH)) {
            return -1;
        }
        return firstDayOffset + calendar.get(Calendar.DAY_OF_MONTH) - 1;
    }
}
