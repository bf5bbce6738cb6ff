/*
 * Renders CalendarEvents in an ArrayAdapter, with each row showing a tinted icon glyph and a
 * possibly shortened title; tapping a row opens a detail dialog. The event's category number
 * drives every category-specific choice. Category 1 uses the homework colour and shows exam times.
 * Category 2 uses the events colour and shows class and division. Category 3 uses the attendance
 * colour and is labelled Holiday. For categories 2 and 3, a start-to-end range appears only when
 * DateUtility reports the two date strings as different.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.CalendarEvents;
import com.sellanex.vtsmumbai.support.DateUtility;

import java.util.ArrayList;

/**
 * Adapter class to show calendar events
 */
public class CalendarAdapter extends ArrayAdapter<CalendarEvents> {
    Context context;
    /**
     * Static and reassigned by every constructor call to the list passed in, so it refers to the
     * latest adapter's events.
     */
    public static ArrayList<CalendarEvents> calendarEventses;
    private final ArrayList<CalendarEvents> rowEvents;
    public CalendarAdapter(Context context, int resource, ArrayList<CalendarEvents> calendarEventses) {
        super(context, 0, calendarEventses);
        this.context = context;
        this.calendarEventses = calendarEventses;
        this.rowEvents = calendarEventses;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads the private rowEvents list, so each row comes from this instance's own list even
        // after another adapter has reassigned the static field.
        final ArrayList<CalendarEvents> calendarEventses = this.rowEvents;

        View rowView = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.calendar_events_items, parent, false);

            TextView event_icon = (TextView) rowView.findViewById(R.id.event_icon);

            event_icon.setText(context.getResources().getString(R.string.fa_circle));
            // The typeface is loaded from the app assets on each call; the fa_circle string is
            // drawn in it and tinted per category below.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
            event_icon.setTypeface(font);

            // Any category other than 1, 2 or 3 leaves the icon in the layout's default text
            // colour.
            if (calendarEventses.get(position).getCategory() == 2)
                event_icon.setTextColor(context.getResources().getColor(R.color.pi_events));
            if (calendarEventses.get(position).getCategory() == 1)
                event_icon.setTextColor(context.getResources().getColor(R.color.pi_homework));
            if (calendarEventses.get(position).getCategory() == 3)
                event_icon.setTextColor(context.getResources().getColor(R.color.pi_attendance));

            TextView event_title = (TextView) rowView.findViewById(R.id.event_title);

            // A title longer than 50 characters is cut to its first 50 and given "...". For
            // example, a 62-character title shows as 53 characters, while a title of exactly 50 is
            // shown whole. A null title throws here and ends in the catch.
            if (calendarEventses.get(position).getEvent_title().length() > 50) {
                event_title.setText(calendarEventses.get(position).getEvent_title().substring(0, 50) + "...");
                Log.e("ev", "" + event_title.getText());
            } else {
                event_title.setText(calendarEventses.get(position).getEvent_title());
                Log.e("ev2", "" + event_title.getText());
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds a new dialog on every tap from the row captured at bind time;
                    // setCancelable(true) lets the back key dismiss it.
                    final Dialog event_detail_dialog = new Dialog(context);
                    event_detail_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    event_detail_dialog.setContentView(R.layout.generic_calendar_event_dialog);
                    event_detail_dialog.setCancelable(true);
                    TextView event_category = (TextView) event_detail_dialog.findViewById(R.id.event_category);
                    TextView event_date = (TextView) event_detail_dialog.findViewById(R.id.event_date);
                    TextView title_1 = (TextView) event_detail_dialog.findViewById(R.id.title_1);
                    TextView title_2 = (TextView) event_detail_dialog.findViewById(R.id.title_2);
                    View view = event_detail_dialog.findViewById(R.id.view);

                    if (calendarEventses.get(position).getCategory() == 2) {
                        event_category.setBackgroundColor(context.getResources().getColor(R.color.pi_events));
                        event_category.setText("Class - " + calendarEventses.get(position).getStd_name() + " " + calendarEventses.get(position).getDiv_name() + " Event");
                        event_date.setText(calendarEventses.get(position).getStart_date());
                        title_1.setText(calendarEventses.get(position).getEvent_title());
                        // The "/" is passed to the comparison as the date separator. If the dates
                        // differ, the second line spells out the range; if they match, the divider
                        // and the second line are set to GONE.
                        if (!DateUtility.isDateStringSame(calendarEventses.get(position).getStart_date(), calendarEventses.get(position).getEnd_date(),"/")) {
                            title_2.setText("Starting From " + calendarEventses.get(position).getStart_date() + " to " + calendarEventses.get(position).getEnd_date());
                        } else {
                            view.setVisibility(View.GONE);
                            title_2.setVisibility(View.GONE);
                        }
                    } else if (calendarEventses.get(position).getCategory() == 1) {
                        event_date.setText(calendarEventses.get(position).getStart_date());
                        event_category.setBackgroundColor(context.getResources().getColor(R.color.pi_homework));
                        event_category.setText("Class - " + calendarEventses.get(position).getStd_name() + " " + calendarEventses.get(position).getEvent_type());
                        title_1.setText(calendarEventses.get(position).getEvent_title());
                        // Category 1 always fills the second line with the start and end times and
                        // keeps the divider visible.
                        title_2.setText("Exam Time " + calendarEventses.get(position).getStart_time() + " - " + calendarEventses.get(position).getEnd_time());
                    } else if (calendarEventses.get(position).getCategory() == 3) {
                        event_category.setBackgroundColor(context.getResources().getColor(R.color.pi_attendance));
                        // Category 3 uses a fixed Holiday label in place of class and division.
                        event_category.setText("Holiday");
                        event_date.setText(calendarEventses.get(position).getStart_date());
                        title_1.setText(calendarEventses.get(position).getEvent_title());
                        if (!DateUtility.isDateStringSame(calendarEventses.get(position).getStart_date(), calendarEventses.get(position).getEnd_date(),"/")) {
                            title_2.setText("Starting From " + calendarEventses.get(position).getStart_date() + " to " + calendarEventses.get(position).getEnd_date());
                        } else {
                            view.setVisibility(View.GONE);
                            title_2.setVisibility(View.GONE);
                        }
                    }
                    // For a category outside 1 to 3, the dialog still opens, showing only the
                    // layout's default content.
                    event_detail_dialog.show();
                }
            });
        } catch (Exception e) {
            // Any exception while building the row is reported as a short Toast with its message
            // instead of propagating.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return rowView;
    }
}
