/*
 * Binds one weekday's timetable rows into a RecyclerView for a parent. It highlights the lecture
 * running now, stars rows that have saved notes, homework or remarks, and hides repeated lecture
 * numbers. Each bind asks the local database for notes saved under that weekday's date and the
 * row's start and end times. Tapping a row opens an action dialog. Its reminder entry either opens
 * a form that saves a note, and optionally an alarm, under the same date and times, or shows the
 * first saved note read-only; after a save, notifyDataSetChanged rebinds rows so the query finds
 * the new note. Its homework and remark entries open other screens for the child selected in
 * ParentDetails.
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
import com.sellanex.vtsmumbai.activity.PastHomework;
import com.sellanex.vtsmumbai.activity.RemarkStudent;
import com.sellanex.vtsmumbai.alarm.SchoolStuffAlarmManager;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.NotesData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ParentTimeTableAdapter extends RecyclerView.Adapter<ParentTimeTableAdapter.ViewHolder> {
    /**
     * Rows to show, held by reference as passed in; getItemCount and every bind and click handler
     * index into this list by adapter position.
     */
    ArrayList<TimeTableData> timeTables;
    Context context;
    /**
     * Weekday name for the whole list; bind resolves it to a date through DateUtility to look up
     * notes and to compare against today.
     */
    String week_day_name;
    /**
     * Preferences opened in private mode under the name from the spref_name string resource.
     */
    private SharedPreferences sPref;
    /**
     * Static, so it is shared by every instance and readable without an adapter reference. Bind
     * writes the lecture number of the row whose time range holds the current moment, and only
     * when the shown weekday is today; otherwise the last written value stays.
     */
    public static int current_lect = 0;

    /**
     * Caches the four text views of one row so bind does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView srno;
        public TextView std_div;
        public TextView subject;
        public TextView time;

        public ViewHolder(View itemView) {
            super(itemView);

            srno = (TextView) itemView.findViewById(R.id.sr_no);
            std_div = (TextView) itemView.findViewById(R.id.class_name);
            subject = (TextView) itemView.findViewById(R.id.subject_name);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * The list is stored as given rather than copied, so later changes to it appear only after a
     * notify call.
     */
    public ParentTimeTableAdapter(Context c, ArrayList<TimeTableData> dataArgs, String week_day_name){
        timeTables = dataArgs;
        context = c;
        this.week_day_name = week_day_name;
        sPref = c.getSharedPreferences(context.getString(R.string.spref_name), Context.MODE_PRIVATE);
    }

    @Override
    public ParentTimeTableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_time_table_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Notes are keyed by the date of the shown weekday, formatted by getDateStringDMYYYY,
            // plus the row's start and end times; the save handler below stores notes with the
            // same three values so this query can find them.
            Date d = DateUtility.getDateFromWeekdayName(week_day_name);
            // A new DbHandler is built on every bind; getAllNotes returns the notes for this slot,
            // and the final list is also read by the dialog opened from this row.
            DbHandler db = new DbHandler(context);
            final ArrayList<NotesData> notesDatas = db.getAllNotes(DateUtility.getDateStringDMYYYY(d),
                    timeTables.get(position).getStartTime(),
                    timeTables.get(position).getEndTime());

            // Current moment, used both for the same-day test and for the time-window check.
            Date date_time = new Date();
            // The time window is checked only when the shown weekday is today's weekday. On other
            // days the background is not set here.
            if (DateUtility.getDayNo(week_day_name) == DateUtility.getDayNo(date_time)) {
                // Builds full timestamps by joining the weekday's date string with the row's start
                // and end time strings through DateUtility.getDateFromString with "/" as the date
                // separator.
                Date start_time = DateUtility.getDateFromString(DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(week_day_name)), "/", timeTables.get(position).getStartTime());
                Date end_time = DateUtility.getDateFromString(DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(week_day_name)), "/", timeTables.get(position).getEndTime());
                // Start is inclusive and end exclusive. For a lecture from 9:00 to 9:45, now at
                // 9:00 or 9:30 highlights the row, but now at 9:45 does not, so back-to-back
                // lectures never both match.
                if (date_time.getTime() >= start_time.getTime() && date_time.getTime() < end_time.getTime()) {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_highlight));
                    // The lecture number is parsed as an int, so a non-numeric lecture number
                    // throws here and falls to the catch below.
                    current_lect = Integer.parseInt(timeTables.get(position).getLecture_no());
                } else {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cal_transparent));
                }
            }

            // A star is drawn at the left of the subject when the slot has at least one saved note
            // or the row's homework or remark flag is set; otherwise all compound drawables are
            // cleared, since the view may be recycled from a starred row.
            if (notesDatas.size() > 0 || timeTables.get(position).isHomewrok_present() || timeTables.get(position).isRemark_present()) {
                holder.subject.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.star), null, null, null);
            } else {
                holder.subject.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // Rows with subject id "0" show only the subject name, with the lecture number hidden.
            // The dialog below also disables homework and remarks for them.
            if (timeTables.get(position).getSubjectId().equalsIgnoreCase("0")) {
                holder.subject.setText(timeTables.get(position).getSubjectName());
                holder.srno.setVisibility(View.INVISIBLE);
            } else {
                holder.subject.setText(timeTables.get(position).getSubjectName());
                holder.srno.setVisibility(View.VISIBLE);
                holder.srno.setBackground(context.getResources().getDrawable(R.drawable.srno2));
                holder.srno.setText(timeTables.get(position).getLecture_no());
            }

            // Hide the lecture number when this row repeats the previous row's lecture slot
            if (position > 0) {
                // Each of the three fields must match the row just above. For example, two rows
                // that both carry lecture "3" with the same start and end show the number once, on
                // the first row. This runs after the visibility set above, so it overrides it.
                if (timeTables.get(position).getLecture_no().equalsIgnoreCase(timeTables.get(position - 1).getLecture_no()) &&
                        timeTables.get(position).getStartTime().equalsIgnoreCase(timeTables.get(position - 1).getStartTime()) &&
                        timeTables.get(position).getEndTime().equalsIgnoreCase(timeTables.get(position - 1).getEndTime())) {
                    holder.srno.setVisibility(View.INVISIBLE);
                }
            }

            // Shown as "start - end" with the raw time strings from the row.
            holder.time.setText(timeTables.get(position).getStartTime() + " - " + timeTables.get(position).getEndTime());
            holder.time.setText(timeTables.get(position).getStartTime() + " - " + timeTables.get(position).getEndTime());

            // The listener captures position and notesDatas from this bind. A later bind of the
            // same holder replaces the listener, so the dialog always uses the values of the most
            // recent bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog d = new Dialog(context);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setCancelable(true);
                    // The action dialog has no title bar and closes on back or an outside tap.
                    d.setContentView(R.layout.parent_time_table_dialog);

                    TextView homework_icon = (TextView) d.findViewById(R.id.homework_icon);
                    TextView remark_icon = (TextView) d.findViewById(R.id.remarks_icon);
                    TextView reminder_icon = (TextView) d.findViewById(R.id.reminder_icon);

                    // The three icons are glyphs from the Font Awesome font loaded from assets.
                    // The font is loaded again on each tap.
                    Typeface font = Typeface.createFromAsset(context.getAssets(),"fontawesome-webfont.ttf");

                    homework_icon.setTypeface(font);
                    remark_icon.setTypeface(font);
                    reminder_icon.setTypeface(font);

                    LinearLayout homework = (LinearLayout)d.findViewById(R.id.ll_assign_hw);
                    LinearLayout remark = (LinearLayout)d.findViewById(R.id.ll_assign_remark);

                    // The dialog is shown before the remaining views are looked up; findViewById
                    // on a dialog still works after show.
                    d.show();

                    LinearLayout reminder = (LinearLayout)d.findViewById(R.id.ll_reminder);
                    final TextView homework_tv = (TextView)d.findViewById(R.id.homework_tv);
                    final TextView remarks_tv = (TextView)d.findViewById(R.id.remarks_tv);
                    final TextView reminder_tv = (TextView)d.findViewById(R.id.reminder_tv);

                    // When the slot already has notes, the reminder entry switches to view mode.
                    // Its tag becomes "view" so the click handler takes the read-only branch.
                    if(notesDatas.size() > 0){
                        reminder_tv.setText("View Reminder");
                        reminder_tv.setTag("view");
                    }

                    // For subject id "0", the homework and remark rows are disabled and greyed
                    // with colorLine, so their click listeners do not fire.
                    if(timeTables.get(position).getSubjectId().equalsIgnoreCase("0")){
                        homework.setEnabled(false);
                        homework_icon.setTextColor(context.getResources().getColor(R.color.colorLine));
                        homework_tv.setTextColor(context.getResources().getColor(R.color.colorLine));
                        remark.setEnabled(false);
                        remark_icon.setTextColor(context.getResources().getColor(R.color.colorLine));
                        remarks_tv.setTextColor(context.getResources().getColor(R.color.colorLine));
                    }

                    reminder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reminder branch is picked by the label's tag. "assign" opens an
                            // empty form; any other tag, such as the "view" set above when notes
                            // exist, shows the first note.
                            if(reminder_tv.getTag().equals("assign")) {
                                // The action dialog is dismissed before the reminder form opens,
                                // so only one dialog is on screen.
                                d.dismiss();
                                final Dialog reminder_dialog = new Dialog(context);
                                reminder_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                reminder_dialog.setCancelable(true);
                                reminder_dialog.setContentView(R.layout.reminder_dialog);

                                final TextView std_div_title = (TextView) reminder_dialog.findViewById(R.id.std_div_title);
                                TextView date_title = (TextView) reminder_dialog.findViewById(R.id.date_title);
                                final EditText note_title = (EditText) reminder_dialog.findViewById(R.id.note_title);
                                final EditText note_desc = (EditText) reminder_dialog.findViewById(R.id.note_desc);
                                final Button save_note_btn = (Button) reminder_dialog.findViewById(R.id.save_note_btn);
                                final CheckBox reminder_checkbox = (CheckBox) reminder_dialog.findViewById(R.id.reminder_checkbox);
                                final TextView reminder_date = (TextView) reminder_dialog.findViewById(R.id.reminder_date);
                                final TextView reminder_time = (TextView) reminder_dialog.findViewById(R.id.reminder_time);

                                // Form heading is the subject name followed by "(start-end)", then
                                // trimmed of outer whitespace.
                                String main_title = timeTables.get(position).getSubjectName();
                                main_title = main_title + " (" + timeTables.get(position).getStartTime() + "-" + timeTables.get(position).getEndTime() + ")";
                                main_title = main_title.trim();
                                std_div_title.setText(main_title);

                                // The date the note will be stored under: the date of the shown
                                // weekday, not the reminder date.
                                final String date_string = DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(week_day_name));
                                date_title.setText(date_string + " - " + week_day_name);

                                // Default reminder date and time are now. These values are also
                                // what the pickers fall back to when a chosen value is already
                                // past.
                                Calendar c = Calendar.getInstance();
                                final int mYear = c.get(Calendar.YEAR);
                                final int mMonth = c.get(Calendar.MONTH);
                                final int mDay = c.get(Calendar.DAY_OF_MONTH);
                                final int mHour = c.get(Calendar.HOUR_OF_DAY);
                                final int mMinute = c.get(Calendar.MINUTE);

                                // Calendar months are zero-based, so one is added for display. For
                                // example, month 0 with day 5 in 2024 shows "5/1/2024".
                                reminder_date.setText(mDay + "/" + (mMonth + 1) + "/" + mYear);
                                reminder_time.setText(DateUtility.getTimeString(mHour, mMinute));

                                reminder_date.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The pickers open only while the reminder checkbox is
                                        // ticked; otherwise tapping the date or time does nothing.
                                        if (reminder_checkbox.isChecked()) {
                                            DatePickerDialog dpd = new DatePickerDialog(context,
                                                    new DatePickerDialog.OnDateSetListener() {
                                                        @Override
                                                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                                              int dayOfMonth) {
                                                            // The picked day is checked together with the time
                                                            // currently shown. If the moment has passed, the
                                                            // text resets to today's date from when the form
                                                            // opened and a toast is shown.
                                                            if (!DateUtility.isDatePassed(year, monthOfYear, dayOfMonth, reminder_time.getText().toString())) {
                                                                reminder_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                                            } else {
                                                                reminder_date.setText(mDay + "/" + (mMonth + 1) + "/" + mYear);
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
                                        if (reminder_checkbox.isChecked()) {
                                            TimePickerDialog tpd = new TimePickerDialog(context,
                                                    new TimePickerDialog.OnTimeSetListener() {
                                                        @Override
                                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                            // The picked time is checked against the date
                                                            // currently shown. A past moment resets to the time
                                                            // captured when the form opened.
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
                                        try {
                                            // Validation failures are thrown as Exception and
                                            // caught at the end of this handler. Their message
                                            // becomes the toast, and the dialog stays open.
                                            if (note_title.getText().toString().equals("")) {
                                                throw new Exception("Please enter title");
                                            }

                                            NotesData notesData = new NotesData();
                                            if (reminder_checkbox.isChecked()) {
                                                // The date and time are checked again at save. They
                                                // were valid when picked but may have passed while
                                                // the form stayed open.
                                                Date targetDate = DateUtility.getDateFromString(reminder_date.getText().toString(), "/", reminder_time.getText().toString());
                                                if (DateUtility.isDatePassed(targetDate)) {
                                                    throw new Exception("Reminder Date and Time Already Passed.");
                                                }
                                                // Reminder date and time are stored as the displayed
                                                // strings. Without a reminder both are stored as
                                                // empty strings, which the read-only view below uses
                                                // to hide the reminder row.
                                                notesData.setReminder_date(reminder_date.getText().toString());
                                                notesData.setReminder_time(reminder_time.getText().toString());
                                            } else {
                                                notesData.setReminder_date("");
                                                notesData.setReminder_time("");
                                            }
                                            notesData.setNote_std_div_title(std_div_title.getText().toString());
                                            notesData.setNote_title(note_title.getText().toString());
                                            notesData.setNote_desc(note_desc.getText().toString());
                                            // Date and start and end times match the keys the bind
                                            // query uses, so the note is found again for this
                                            // slot.
                                            notesData.setNote_date(date_string);
                                            notesData.setStart_time(timeTables.get(position).getStartTime());
                                            notesData.setEnd_time(timeTables.get(position).getEndTime());

                                            DbHandler db = new DbHandler(context);
                                            // The note is written and the form is closed before
                                            // the alarm is set. If setting the alarm throws, the
                                            // note stays saved, but the success toast and the
                                            // analytics event are skipped.
                                            db.addNotes(notesData);
                                            reminder_dialog.dismiss();

                                            if (reminder_checkbox.isChecked()) {
                                                SchoolStuffAlarmManager alarmManager = new SchoolStuffAlarmManager();
                                                // The alarm time is parsed again from the same
                                                // displayed strings that were validated above. The
                                                // alarm carries the heading and note title.
                                                alarmManager.setAlarm(
                                                        context,
                                                        DateUtility.getDateFromString(reminder_date.getText().toString(), "/",
                                                                reminder_time.getText().toString()),
                                                        notesData.getNote_std_div_title(),
                                                        note_title.getText().toString()
                                                );
                                            }

                                            // Rebinds every row so this slot runs its query again,
                                            // picks up the note and gains its star. The next tap
                                            // then opens the read-only view.
                                            notifyDataSetChanged();
                                            Toast.makeText(context, "Reminder saved successfully.", Toast.LENGTH_SHORT).show();
                                            // Records a reminders-used event under the reminders
                                            // category, using names from string resources.
                                            GoogleAnalytics.sendEvent(context.getResources().getString(R.string.cat_reminders),
                                                    context.getResources().getString(R.string.eve_reminder_used));
                                        } catch (Exception e) {
                                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                reminder_dialog.show();
                            }else{
                                // Read-only view of an existing note, built on the same layout as
                                // the form with all editing turned off.
                                d.dismiss();
                                final Dialog reminder_dialog = new Dialog(context);
                                reminder_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                reminder_dialog.setCancelable(true);
                                reminder_dialog.setContentView(R.layout.reminder_dialog);

                                final TextView std_div_title = (TextView) reminder_dialog.findViewById(R.id.std_div_title);
                                TextView date_title = (TextView) reminder_dialog.findViewById(R.id.date_title);
                                final EditText note_title = (EditText) reminder_dialog.findViewById(R.id.note_title);
                                final EditText note_desc = (EditText) reminder_dialog.findViewById(R.id.note_desc);
                                final Button save_note_btn = (Button) reminder_dialog.findViewById(R.id.save_note_btn);
                                final CheckBox reminder_checkbox = (CheckBox) reminder_dialog.findViewById(R.id.reminder_checkbox);
                                final TextView reminder_date = (TextView) reminder_dialog.findViewById(R.id.reminder_date);
                                final TextView reminder_time = (TextView) reminder_dialog.findViewById(R.id.reminder_time);
                                final LinearLayout reminder_date_ll = (LinearLayout) reminder_dialog.findViewById(R.id.reminder_date_ll);

                                // Heading here also puts the standard name and division before the
                                // subject, unlike the form heading, and is not trimmed.
                                String main_title = timeTables.get(position).getStandardName() + " " + timeTables.get(position).getStandardDiv() + " " + timeTables.get(position).getSubjectName();
                                main_title = main_title + " (" + timeTables.get(position).getStartTime() + "-" + timeTables.get(position).getEndTime() + ")";
                                std_div_title.setText(main_title);
                                reminder_checkbox.setText("Reminder set on");
                                // The checkbox only shows whether a reminder exists. It is
                                // disabled so it cannot be toggled, and with it the pickers stay
                                // unused.
                                reminder_checkbox.setEnabled(false);

                                String date_string = DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(week_day_name));
                                date_title.setText(date_string + " - " + week_day_name);

                                // Only the first note returned for this slot is shown, even when
                                // several are saved.
                                note_title.setText("Reminder set for : " + notesDatas.get(0).getNote_title());
                                note_desc.setText(notesDatas.get(0).getNote_desc());
                                note_title.setEnabled(false);
                                note_desc.setEnabled(false);

                                // A note saved with an empty description shows a placeholder
                                // instead of a blank field.
                                if(notesDatas.get(0).getNote_desc().equalsIgnoreCase("")){
                                    note_desc.setText("No Description Specified.");
                                }

                                // An empty stored reminder date means the note was saved without a
                                // reminder, so the date and time row is hidden. Otherwise the
                                // stored strings are shown as saved.
                                if (!notesDatas.get(0).getReminder_date().equalsIgnoreCase("")) {
                                    reminder_checkbox.setChecked(true);
                                    reminder_date.setText(notesDatas.get(0).getReminder_date());
                                    reminder_time.setText(notesDatas.get(0).getReminder_time());
                                }else{
                                    reminder_date_ll.setVisibility(View.GONE);
                                }

                                // The save button is reused as a close button and only dismisses
                                // the dialog.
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
                            // Helper's static setters pass the subject text and the screen title
                            // to the next screen outside the intent.
                            Helper.setMy_Class(holder.subject.getText().toString());
                            Helper.setPri_title("My Homeworks");
                            Intent i = new Intent(context.getApplicationContext(), PastHomework.class);
                            // The division id comes from the child currently selected in
                            // ParentDetails, not from this row; the subject id comes from the row.
                            i.putExtra("std_div_id", ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id());
                            i.putExtra("subject_id", timeTables.get(position).getSubjectId());
                            context.startActivity(i);
                            d.dismiss();
                        }
                    });

                    remark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Student name, roll number and division-roll id are read from the
                            // selected child in ParentDetails. The subject id and name travel
                            // through Helper's static fields.
                            Intent i = new Intent(context, RemarkStudent.class);
                            String student_name = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_name();
                            String roll_no = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getRoll_no();
                            String std_div_roll_id = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                            Helper.setSubject_id(timeTables.get(position).getSubjectId());
                            Helper.setMy_Class(timeTables.get(position).getSubjectName());

                            i.putExtra("StudentName",student_name);
                            i.putExtra("RollNo",roll_no);
                            i.putExtra("std_div_roll_id",std_div_roll_id);
                            context.startActivity(i);
                            d.dismiss();
                        }
                    });
                }
            });

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // Size of the shared list; it must agree with the list at the time of the last notify
        // call.
        return timeTables.size();
    }
}
