/*
 * Shows one weekday of a teacher's timetable as RecyclerView rows, one row per lecture slot, and
 * turns a tap on a row into actions for that slot. When a row is bound, the slot's notes, homework
 * and remarks are read from the local database for that weekday's date. A star marks a slot that
 * has any of them, and the slot running right now gets a highlight colour. Tapping a row opens a
 * dialog that saves or shows a reminder note, or opens the Homework or Remarks screen. The lists
 * read at bind time are captured by the tap handlers, so each dialog shows the state as of the
 * last bind. Saving a note calls notifyDataSetChanged to rebind and refresh them.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Homework;
import com.sellanex.vtsmumbai.activity.Remarks;
import com.sellanex.vtsmumbai.alarm.SchoolStuffAlarmManager;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.HomeworkDataSqlite;
import com.sellanex.vtsmumbai.dlogic.NotesData;
import com.sellanex.vtsmumbai.dlogic.RemarksDataSqlite;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Every row is tied to the date worked out from week_day_name. The timetable list, the database
 * handler and that weekday name are set once in the constructor and shared by all rows and all of
 * their click handlers.
 */
public class TeacherTimeTableAdapter extends RecyclerView.Adapter<TeacherTimeTableAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so changes the caller makes to its list appear only after a
     * notify call on this adapter.
     */
    ArrayList<TimeTableData> timeTables;
    Context context;
    DbHandler dbHandler;
    /**
     * A weekday name that DateUtility turns into a concrete date and day number. All the lookups,
     * saved notes and day comparisons below depend on it.
     */
    String week_day_name = "";
    /**
     * Static, so one value is shared by every instance of this adapter. It is written only while
     * binding the slot that contains the current time. It is never reset here, so it keeps the
     * last matched lecture number after that slot ends.
     */
    public static int current_lect = 0;
    private SharedPreferences sPref;

    /**
     * Caches the four text views of an inflated row, so they are looked up once per row view and
     * not on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView srno, std_div, subject,homework_indicator,time;

        public ViewHolder(View v) {
            super(v);
            srno = (TextView) v.findViewById(R.id.sr_no);
            std_div = (TextView) v.findViewById(R.id.class_name);
            subject = (TextView) v.findViewById(R.id.subject_name);
            time = (TextView) v.findViewById(R.id.time);
        }
    }

    /**
     * Opens the app's private preference file and makes a DbHandler on the given context. The
     * three per-row queries and the saved notes go through that handler.
     */
    public TeacherTimeTableAdapter(Context context, ArrayList<TimeTableData> dataset, String week_day_name) {
        this.timeTables = dataset;
        this.context = context;
        this.week_day_name = week_day_name;
        sPref = context.getSharedPreferences(context.getString(R.string.spref_name), Context.MODE_PRIVATE);
        // One handler per adapter, reused for every bind and for saving notes from the reminder
        // dialog.
        dbHandler = new DbHandler(this.context);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public TeacherTimeTableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_time_table_item, parent, false);

        // The row layout is inflated with attachToRoot false, because the RecyclerView attaches
        // the returned holder's view itself.
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception during binding, such as a failed date parse, a database error or a lecture
        // number that isn't numeric, ends up in the catch at the bottom. There it is shown as a
        // toast, and the row is left bound only up to the failing step.
        try {
            // Turns the adapter's weekday name into a date, which keys the three database lookups
            // that follow.
            Date d = DateUtility.getDateFromWeekdayName(week_day_name);
            // All three lookups key on the d/M/yyyy date of this adapter's weekday plus the
            // slot's start and end time strings, so a note, homework or remark belongs to one slot
            // on one date. Any change to how these strings are formatted has to match what
            // DbHandler stored, or the star and the "View Reminder" option stop appearing.
            final ArrayList<HomeworkDataSqlite> homeworkDataSqlites = dbHandler.getAllHomeworks(DateUtility.getDateStringDMYYYY(d), timeTables.get(position).getStartTime(), timeTables.get(position).getEndTime());
            final ArrayList<RemarksDataSqlite> remarksDataSqlites = dbHandler.getAllRemarks(DateUtility.getDateStringDMYYYY(d), timeTables.get(position).getStartTime(), timeTables.get(position).getEndTime());
            // Notes are the reminder records saved by the dialog below. Only the first one is ever
            // shown when viewing.
            final ArrayList<NotesData> notesDatas = dbHandler.getAllNotes(DateUtility.getDateStringDMYYYY(d), timeTables.get(position).getStartTime(), timeTables.get(position).getEndTime());

            // The current moment, read once and used both for the weekday check and for the
            // time-range check.
            Date date_time = new Date();
            // Highlighting is only decided when the adapter's weekday falls on today's day number.
            // For any other weekday the row background is not set in this method.
            if (DateUtility.getDayNo(week_day_name) == DateUtility.getDayNo(date_time)){
                // The slot's start and end times are joined to the weekday's d/M/yyyy date, giving
                // real instants that can be compared with the current time.
                Date start_time = DateUtility.getDateFromString(DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(week_day_name)), "/", timeTables.get(position).getStartTime());
                Date end_time = DateUtility.getDateFromString(DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(week_day_name)), "/", timeTables.get(position).getEndTime());
                // Start is inclusive and end is exclusive. For a slot from 9:00 to 9:40, the
                // current time 9:40 is not inside it, so if the next slot starts at 9:40 only that
                // next row is highlighted.
                if (date_time.getTime() >= start_time.getTime() && date_time.getTime() < end_time.getTime()) {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_highlight));
                    // The lecture number must parse as an integer. If it doesn't, the exception
                    // goes to the outer catch and the rest of this row's binding is skipped.
                    current_lect = Integer.parseInt(timeTables.get(position).getLecture_no());
                } else {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cal_transparent));
                }
            }
            // A slot whose subject name is "Recess" in any letter case shows the fixed label and
            // hides its serial-number badge.
            if (timeTables.get(position).getSubjectName().equalsIgnoreCase("Recess")) {
                holder.subject.setText("Recess");
                holder.srno.setVisibility(View.INVISIBLE);
            } else {
                holder.subject.setText(timeTables.get(position).getSubjectName());
                holder.srno.setVisibility(View.VISIBLE);
                // The badge drawable is set again on every bind, because recycled row views may
                // come from other rows.
                holder.srno.setBackground(context.getResources().getDrawable(R.drawable.srno2));
                holder.srno.setText(timeTables.get(position).getLecture_no());
            }
            // The first row has no row above it to compare with, so this check starts at position
            // 1.
            if (position > 0) {
                // If two rows in a row have the same subject and lecture number, the badge on the
                // second one is hidden. For example, lecture 3 Maths listed for two divisions
                // shows "3" only on the first of the two rows.
                if (timeTables.get(position).getSubjectName().equalsIgnoreCase(timeTables.get(position - 1).getSubjectName()) && timeTables.get(position).getLecture_no().equalsIgnoreCase(timeTables.get(position - 1).getLecture_no())) {
                    holder.srno.setVisibility(View.INVISIBLE);
                }
            }
            holder.std_div.setText(timeTables.get(position).getStandardName() + " " + timeTables.get(position).getStandardDiv());
            holder.time.setText(timeTables.get(position).getStartTime()+" - "+timeTables.get(position).getEndTime());
            // The FontAwesome font is loaded from assets on each bind. It is used only for the
            // three icon text views in the tap dialog.
            final Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
            // The star appears if the slot has at least one homework, remark or note. Otherwise
            // the drawable is cleared, so a recycled row doesn't keep a star from another slot.
            if (homeworkDataSqlites.size() > 0 || remarksDataSqlites.size() > 0 || notesDatas.size() > 0){
                holder.subject.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.star),null,null,null);
            }else{
                holder.subject.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }

            // The handler captures position and the three lists from this bind. It therefore acts
            // on the slot as it stood at the last bind, and notifyDataSetChanged is what refreshes
            // it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog d = new Dialog(context);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setCancelable(true);
                    d.setContentView(R.layout.teacher_timetable_dialog);
                    final TextView homework_icon = (TextView) d.findViewById(R.id.homework_icon);
                    final TextView remark_icon = (TextView) d.findViewById(R.id.remarks_icon);
                    final TextView reminder_icon = (TextView) d.findViewById(R.id.reminder_icon);
                    final TextView homework_tv = (TextView) d.findViewById(R.id.homework_tv);
                    final TextView remarks_tv = (TextView) d.findViewById(R.id.remarks_tv);
                    final TextView reminder_tv = (TextView) d.findViewById(R.id.reminder_tv);
                    // With at least one saved note, the reminder option becomes "View Reminder"
                    // with tag "view". Otherwise it keeps the text and tag from the dialog layout,
                    // and the reminder handler opens the new-note form only when that tag equals
                    // "assign".
                    if (notesDatas.size() > 0){
                        reminder_tv.setText("View Reminder");
                        reminder_tv.setTag("view");
                    }
                    homework_icon.setTypeface(font);
                    remark_icon.setTypeface(font);
                    reminder_icon.setTypeface(font);
                    final LinearLayout homework = (LinearLayout) d.findViewById(R.id.ll_assign_hw);
                    final LinearLayout remark = (LinearLayout) d.findViewById(R.id.ll_assign_remark);
                    final LinearLayout reminder = (LinearLayout) d.findViewById(R.id.ll_reminder);

                    // Homework and remarks are greyed out and disabled when the weekday comes
                    // later than today by day number, or when the slot has no subject id. The
                    // click handlers below repeat only the day check, so for a slot with an empty
                    // subject id it is this disabled state that keeps them from starting.
                    if (DateUtility.getDayNo(week_day_name) > DateUtility.getDayNo(new Date()) || timeTables.get(position).getSubjectId().equalsIgnoreCase("")){
                        homework.setEnabled(false);
                        homework_icon.setTextColor(context.getResources().getColor(R.color.colorLine));
                        homework_tv.setTextColor(context.getResources().getColor(R.color.colorLine));
                        remark.setEnabled(false);
                        remark_icon.setTextColor(context.getResources().getColor(R.color.colorLine));
                        remarks_tv.setTextColor(context.getResources().getColor(R.color.colorLine));
                    }
                    d.show();
                    reminder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag chooses the branch. "assign" opens an editable form for a
                            // new note, and anything else opens a read-only view of the first
                            // saved note. The action dialog is dismissed first in both branches.
                            if (reminder_tv.getTag().equals("assign")) {
                                d.dismiss();
                                final Dialog reminder_dialog = new Dialog(context);
                                reminder_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                reminder_dialog.setCancelable(true);
                                reminder_dialog.setContentView(R.layout.reminder_dialog);
                                final TextView std_div_title = (TextView) reminder_dialog.findViewById(R.id.std_div_title);
                                final TextView date_title = (TextView) reminder_dialog.findViewById(R.id.date_title);
                                final EditText note_title = (EditText) reminder_dialog.findViewById(R.id.note_title);
                                final EditText note_desc = (EditText) reminder_dialog.findViewById(R.id.note_desc);
                                final Button save_note_btn = (Button) reminder_dialog.findViewById(R.id.save_note_btn);
                                final CheckBox reminder_checkbox = (CheckBox) reminder_dialog.findViewById(R.id.reminder_checkbox);
                                final TextView reminder_date = (TextView) reminder_dialog.findViewById(R.id.reminder_date);
                                final TextView reminder_time = (TextView) reminder_dialog.findViewById(R.id.reminder_time);
                                // The heading reads standard, division, subject and the time
                                // range. Standard "8", division "A", subject "Maths" and a
                                // 9:00–9:40 slot give "8 A Maths (9:00-9:40)". The same string is
                                // saved with the note as its class title.
                                String main_title = timeTables.get(position).getStandardName() + " " + timeTables.get(position).getStandardDiv() + " " + timeTables.get(position).getSubjectName();
                                main_title = main_title + " (" + timeTables.get(position).getStartTime() + "-" + timeTables.get(position).getEndTime() + ")";
                                main_title = main_title.trim();
                                std_div_title.setText(main_title);
                                // The note is filed under the weekday's date and not under today's
                                // date, so the bind-time lookup for that slot finds it.
                                final String date_string = DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(week_day_name));
                                date_title.setText(date_string + " - " + week_day_name);

                                // These values are captured when the form opens. They are the
                                // picker defaults and the fallback when a chosen date or time has
                                // already passed.
                                final Calendar c = Calendar.getInstance();
                                final int mYear = c.get(Calendar.YEAR);
                                final int mMonth = c.get(Calendar.MONTH); // current month is index 0 so add 1
                                final int mDay = c.get(Calendar.DAY_OF_MONTH);
                                final int mHour = c.get(Calendar.HOUR_OF_DAY);
                                final int mMinute = c.get(Calendar.MINUTE);
                                // Calendar.MONTH is zero-based, so 1 is added for display. For
                                // example, the 5th of March 2024 shows as "5/3/2024"
                                // (day/month/year), the same format as date_string.
                                reminder_date.setText(mDay + "/" + (mMonth+1) + "/" + mYear);
                                // The default reminder time is the current hour and minute,
                                // formatted by DateUtility.
                                reminder_time.setText(DateUtility.getTimeString(mHour, mMinute));
                                reminder_date.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The date can only be picked while the reminder checkbox
                                        // is ticked. With the box unticked the tap does nothing.
                                        if (reminder_checkbox.isChecked() == true) {
                                            DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                                                @Override
                                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                    // The chosen day is checked together with the time
                                                    // now shown in the form. If that moment has passed,
                                                    // the date goes back to the form-opening date and a
                                                    // toast explains why.
                                                    if (!DateUtility.isDatePassed(year, monthOfYear, dayOfMonth, reminder_time.getText().toString())) {
                                                        reminder_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                                    } else {
                                                        reminder_date.setText(mDay + "/" + (mMonth+1) + "/" + mYear);
                                                        Toast.makeText(context, "Date is already passed.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, mYear, mMonth, mDay);
                                            dpd.show();
                                        }
                                    }
                                });

                                reminder_time.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (reminder_checkbox.isChecked() == true) {
                                            // The false argument asks for a 12-hour picker. The
                                            // chosen time is checked against the date shown in the
                                            // form, and a time already past goes back to the
                                            // form-opening time.
                                            TimePickerDialog tpd = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                                @Override
                                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                    if (!DateUtility.isTimePassed(reminder_date.getText().toString(), hourOfDay, minute)) {
                                                        reminder_time.setText(DateUtility.getTimeString(hourOfDay, minute));
                                                    } else {
                                                        reminder_time.setText(DateUtility.getTimeString(mHour, mMinute));
                                                        Toast.makeText(context, "Time is already passed.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, mHour, mMinute, false);
                                            tpd.show();
                                        }
                                    }
                                });
                                save_note_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Checks throw an Exception whose message becomes the
                                        // toast in the catch. Because they come before addNotes, a
                                        // failed check saves nothing and leaves the form open.
                                        try {
                                            // Only the title is required. An empty description is
                                            // stored as it is and shown later as "No Description
                                            // Specified.".
                                            if (note_title.getText().toString().equals("")) {
                                                throw new Exception("Please enter title");
                                            }
                                            NotesData notesData = new NotesData();
                                            if (reminder_checkbox.isChecked() == true) {
                                                // The date and time are checked again at save time,
                                                // because the minutes spent on the form can carry
                                                // the chosen moment into the past even after the
                                                // pickers accepted it.
                                                Date targetDate = DateUtility.getDateFromString(reminder_date.getText().toString(), "/", reminder_time.getText().toString());
                                                if (DateUtility.isDatePassed(targetDate)) {
                                                    throw new Exception("Reminder date and time already passed");
                                                }
                                                notesData.setReminder_date(reminder_date.getText().toString());
                                                notesData.setReminder_time(reminder_time.getText().toString());
                                            } else {
                                                // An unticked reminder stores empty strings. The
                                                // view branch reads an empty reminder date as "no
                                                // reminder" and hides the date row.
                                                notesData.setReminder_date("");
                                                notesData.setReminder_time("");
                                            }
                                            notesData.setNote_std_div_title(std_div_title.getText().toString());
                                            notesData.setNote_title(note_title.getText().toString());
                                            notesData.setNote_desc(note_desc.getText().toString());
                                            notesData.setNote_date(date_string);
                                            notesData.setStart_time(timeTables.get(position).getStartTime());
                                            notesData.setEnd_time(timeTables.get(position).getEndTime());

                                            // The note is stored before the alarm is set. The
                                            // alarm is scheduled from the same date and time
                                            // strings and titled with the class heading and the
                                            // note title.
                                            dbHandler.addNotes(notesData);
                                            reminder_dialog.dismiss();
                                            if (reminder_checkbox.isChecked() == true) {
                                                new SchoolStuffAlarmManager().setAlarm(context, DateUtility.getDateFromString(reminder_date.getText().toString(), "/", reminder_time.getText().toString()), notesData.getNote_std_div_title(), note_title.getText().toString());
                                            }
                                            // Rebinding all rows reloads the three lists for every
                                            // slot, so this slot gets its star and its next tap
                                            // offers "View Reminder".
                                            notifyDataSetChanged();
                                            Toast.makeText(context, "Reminder saved successfully.", Toast.LENGTH_SHORT).show();
                                            GoogleAnalytics.sendEvent(context.getResources().getString(R.string.cat_reminders), context.getResources().getString(R.string.eve_reminder_used));
                                        } catch(Exception e) {
                                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                reminder_dialog.show();
                            }else{
                                d.dismiss();
                                final Dialog reminder_dialog = new Dialog(context);
                                reminder_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                reminder_dialog.setCancelable(true);
                                reminder_dialog.setContentView(R.layout.reminder_dialog);
                                final TextView std_div_title = (TextView) reminder_dialog.findViewById(R.id.std_div_title);
                                final TextView date_title = (TextView) reminder_dialog.findViewById(R.id.date_title);
                                final EditText note_title = (EditText) reminder_dialog.findViewById(R.id.note_title);
                                final EditText note_desc = (EditText) reminder_dialog.findViewById(R.id.note_desc);
                                final Button save_note_btn = (Button) reminder_dialog.findViewById(R.id.save_note_btn);
                                final CheckBox reminder_checkbox = (CheckBox) reminder_dialog.findViewById(R.id.reminder_checkbox);
                                final TextView reminder_date = (TextView) reminder_dialog.findViewById(R.id.reminder_date);
                                final TextView reminder_time = (TextView) reminder_dialog.findViewById(R.id.reminder_time);
                                final LinearLayout reminder_date_ll = (LinearLayout) reminder_dialog.findViewById(R.id.reminder_date_ll);
                                String main_title = timeTables.get(position).getStandardName() + " " + timeTables.get(position).getStandardDiv() + " " + timeTables.get(position).getSubjectName();
                                main_title = main_title + " (" + timeTables.get(position).getStartTime() + "-" + timeTables.get(position).getEndTime() + ")";
                                std_div_title.setText(main_title);
                                reminder_checkbox.setText("Reminder set on");
                                reminder_checkbox.setEnabled(false);
                                final String date_string = DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(week_day_name));
                                date_title.setText(date_string + " - " + week_day_name);

                                // Only the first note for the slot is shown, even when more than
                                // one is stored for that date and time.
                                note_title.setText(notesDatas.get(0).getNote_title());
                                note_desc.setText(notesDatas.get(0).getNote_desc());
                                note_title.setEnabled(false);
                                note_desc.setEnabled(false);
                                if (notesDatas.get(0).getNote_desc().equalsIgnoreCase("")){
                                    note_desc.setText("No Description Specified.");
                                }
                                // A stored reminder date ticks the disabled checkbox and fills in
                                // the saved date and time strings. Without one, the whole date and
                                // time row is hidden.
                                if (!notesDatas.get(0).getReminder_date().equalsIgnoreCase("")){
                                    reminder_checkbox.setChecked(true);
                                    reminder_date.setText(notesDatas.get(0).getReminder_date());
                                    reminder_time.setText(notesDatas.get(0).getReminder_time());
                                }else {
                                    reminder_date_ll.setVisibility(View.GONE);
                                }
                                // In this read-only view the save button only closes the dialog
                                // and nothing is written.
                                save_note_btn.setText("Close");
                                save_note_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reminder_dialog.dismiss();
                                    }
                                });
                                reminder_dialog.show();
                            }
                        }
                    });
                    homework.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The homework screen opens only for today or an earlier weekday by
                            // day number, and only when the option's tag equals "assign".
                            if (DateUtility.getDayNo(week_day_name) <= DateUtility.getDayNo(new Date())){
                                if (homework_tv.getTag().equals("assign")) {
                                    // The class label and toolbar title go into Helper's static
                                    // setters before the activity starts, since they are not
                                    // passed as intent extras.
                                    Helper.setMy_Class(holder.std_div.getText().toString() + " - " + holder.subject.getText().toString());
                                    Helper.setPri_title(context.getResources().getString(R.string.toolbar_title_hw));
                                    Intent i = new Intent(context.getApplicationContext(), Homework.class);
                                    // The slot is copied through TimeTableData's copy constructor,
                                    // and only the copy gets the weekday's d/M/yyyy date, so the
                                    // adapter's own list entry is not changed.
                                    TimeTableData timeTableData = new TimeTableData(timeTables.get(position));
                                    timeTableData.setDate(DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(week_day_name)));
                                    i.putExtra("lecture_detail", timeTableData);
                                    i.putExtra("std_div_id", timeTables.get(position).getStdDivId());
                                    i.putExtra("subject_id", timeTables.get(position).getSubjectId());
                                    context.startActivity(i);
                                    d.dismiss();
                                }
                            }
                        }
                    });
                    // Mirrors the homework handler, but it opens Remarks and sends the
                    // class-teacher flag as the string "false" rather than as a boolean.
                    remark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DateUtility.getDayNo(week_day_name) <= DateUtility.getDayNo(new Date())) {
                                if (remarks_tv.getTag().equals("assign")) {
                                    Helper.setMy_Class(holder.std_div.getText().toString() + " - " + holder.subject.getText().toString());
                                    Helper.setPri_title(context.getResources().getString(R.string.toolbar_title_remarks));
                                    Intent i = new Intent(context.getApplicationContext(), Remarks.class);
                                    TimeTableData timeTableData = new TimeTableData(timeTables.get(position));
                                    timeTableData.setDate(DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(week_day_name)));
                                    i.putExtra("lecture_detail", timeTableData);
                                    i.putExtra("class_teacher_remark", "false");
                                    i.putExtra("std_div_id", timeTables.get(position).getStdDivId());
                                    i.putExtra("subject_id", timeTables.get(position).getSubjectId());
                                    context.startActivity(i);
                                    d.dismiss();
                                }
                            }
                        }
                    });
                }
            });
        }catch (Exception e){
            // The toast shows only the exception's message, which can be null for some exception
            // types.
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count comes from the list as it is now. Items added or removed by the caller are
        // picked up only after a matching notify call.
        return timeTables.size();
    }
}
