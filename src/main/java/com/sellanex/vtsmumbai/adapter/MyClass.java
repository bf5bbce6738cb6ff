/*
 * Adapts a list of class entries to a RecyclerView whose layout, row label and tap targets all
 * depend on the screen title returned by Helper.getPri_title(). The title is read again at each
 * stage: view-holder creation picks the layout, binding builds the label, and the click handlers
 * pick which activity to open, so it has to stay the same while the adapter is shown. A tap hands
 * the chosen row's ids to the next screen through intent extras, static fields on data classes and
 * Helper setters. Under the Remarks and Homework titles, rows carry separate view and assign
 * links, and tapping the row itself does nothing.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.ClassTeacher_Myclass;
import com.sellanex.vtsmumbai.activity.ExamType;
import com.sellanex.vtsmumbai.activity.Homework;
import com.sellanex.vtsmumbai.activity.Leave;
import com.sellanex.vtsmumbai.activity.PastHomework;
import com.sellanex.vtsmumbai.activity.PastRemarks;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.ExamMarksheetData;
import com.sellanex.vtsmumbai.dlogic.ExamResultsData;
import com.sellanex.vtsmumbai.dlogic.ExamSubmitMarksData;
import com.sellanex.vtsmumbai.dlogic.MyClassData;
import com.sellanex.vtsmumbai.dlogic.SyllabusData;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;
import java.util.Date;

public class MyClass extends RecyclerView.Adapter<MyClass.ViewHolder> {

    /**
     * Stored as given, not copied; getItemCount and every bind and click read this same list by
     * position.
     */
    ArrayList<MyClassData> myClasseDatas;
    /**
     * The context of the screen that built this adapter; the click handlers start activities
     * from it.
     */
    public Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView stdMapDivId, myClass, view_tv, assign_tv;
        private SharedPreferences sPref;


        public ViewHolder(View itemView) {
            super(itemView);

            stdMapDivId = (TextView) itemView.findViewById(R.id.stdMapDivId);
            myClass = (TextView) itemView.findViewById(R.id.myClass);
            // The two link views are looked up only under the Remarks and Homework titles, which
            // are also the only titles that inflate select_subject_item; under any other title
            // they stay null, and binding touches them only under those same two titles.
            if (Helper.getPri_title().equalsIgnoreCase("Remarks") || Helper.getPri_title().equalsIgnoreCase("Homework")) {
                view_tv = itemView.findViewById(R.id.view_tv);
                assign_tv = itemView.findViewById(R.id.assign_tv);
            }

        }
    }

    public MyClass(Context context, ArrayList<MyClassData> myClasseDatas) {
        this.myClasseDatas = myClasseDatas;
        // Keeps the context of the screen that owns this adapter.
        this.context = context;

    }

    @Override
    public MyClass.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // Same title test as in ViewHolder, so the layout inflated here always matches the views
        // the holder looks up.
        if (Helper.getPri_title().equalsIgnoreCase("Remarks") || Helper.getPri_title().equalsIgnoreCase("Homework"))
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.select_subject_item, parent, false);
        else
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.myclass_item, parent, false);
        MyClass.ViewHolder viewHolder = new MyClass.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyClass.ViewHolder holder, final int position) {


        try {

            // Set for every title; the row click reads this text back from the view and stores it
            // in Helper.
            holder.stdMapDivId.setText(myClasseDatas.get(position).getStdMapDivId());
            // Student Leaves is not matched by the chain below, so it also reaches the final else,
            // which sets the same text again.
            if (Helper.getPri_title().equals("Student Leaves")) {
                holder.myClass.setText(myClasseDatas.get(position).getMyclass());
            }
            if (Helper.getPri_title().equals("Mark Attendance"))
                holder.myClass.setText(myClasseDatas.get(position).getMyclass());
            else if (Helper.getPri_title().equals("Remarks")) {
                String class_name = myClasseDatas.get(position).getMyclass();
                // The count suffix is skipped when the count is "" or "0"; for class "5A" with
                // count "3" the label becomes "5A (3)".
                if (!myClasseDatas.get(position).getCount().equalsIgnoreCase("") && !myClasseDatas.get(position).getCount().equalsIgnoreCase("0"))
                    class_name += " (" + myClasseDatas.get(position).getCount() + ")";
                holder.myClass.setText(class_name);
            } else if (Helper.getPri_title().equals("Homework")) {
                // Homework labels join class and subject; "5A" with subject "Maths" and count "2"
                // gives "5A - Maths (2)".
                String class_name = myClasseDatas.get(position).getMyclass() + " - " + myClasseDatas.get(position).getSubjectName();
                if (!myClasseDatas.get(position).getCount().equalsIgnoreCase("") && !myClasseDatas.get(position).getCount().equalsIgnoreCase("0"))
                    class_name += " (" + myClasseDatas.get(position).getCount() + ")";
                holder.myClass.setText(class_name);
            } else if (Helper.getPri_title().equals("Exam Timetable")) {
                holder.myClass.setText(myClasseDatas.get(position).getMyclass());
            } else if (Helper.getPri_title().equals("Exam Results")) {
                holder.myClass.setText(myClasseDatas.get(position).getMyclass());
            } else if (Helper.getPri_title().equals("Submit Marks")) {
                holder.myClass.setText(myClasseDatas.get(position).getMyclass());
            } else if (Helper.getPri_title().equals("Syllabus")) {
                holder.myClass.setText(myClasseDatas.get(position).getMyclass() + " - " + myClasseDatas.get(position).getSubjectName());
            } else
                holder.myClass.setText(myClasseDatas.get(position).getMyclass());


            if (Helper.getPri_title().equalsIgnoreCase("Remarks")) {
                // A standard id of "0" hides both links for that row; every other id shows them
                // again, which resets a recycled row.
                if (myClasseDatas.get(position).getStandardId().equals("0")) {
                    holder.view_tv.setVisibility(View.INVISIBLE);
                    holder.assign_tv.setVisibility(View.INVISIBLE);
                } else {
                    holder.view_tv.setVisibility(View.VISIBLE);
                    holder.assign_tv.setVisibility(View.VISIBLE);
                }
            }

            if (Helper.getPri_title().equalsIgnoreCase("Remarks") || Helper.getPri_title().equalsIgnoreCase("Homework")) {
                // The view link opens the past-records screen for the row, passing its division
                // and subject ids and storing the display label in Helper first.
                holder.view_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Helper.getPri_title().equalsIgnoreCase("Remarks")) {
                            Helper.setMy_Class(myClasseDatas.get(position).getMyclass());
                            Intent i = new Intent(context, PastRemarks.class);
                            i.putExtra("std_div_id", myClasseDatas.get(position).getStdMapDivId());
                            i.putExtra("subject_id", myClasseDatas.get(position).getSubjectId());
                            context.startActivity(i);
                        } else if (Helper.getPri_title().equalsIgnoreCase("Homework")) {
                            Helper.setMy_Class(myClasseDatas.get(position).getMyclass() + " - " + myClasseDatas.get(position).getSubjectName());
                            Intent i = new Intent(context, PastHomework.class);
                            i.putExtra("std_div_id", myClasseDatas.get(position).getStdMapDivId());
                            i.putExtra("subject_id", myClasseDatas.get(position).getSubjectId());
                            context.startActivity(i);
                        }
                    }
                });

                // The assign link opens the screen for adding a new remark or homework entry; any
                // exception raised while doing so is shown as a toast.
                holder.assign_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            if (Helper.getPri_title().equalsIgnoreCase("Remarks")) {
                                Helper.setMy_Class(myClasseDatas.get(position).getMyclass());
                                // A subject id of "0" opens Remarks in class-teacher mode, with no
                                // subject_id extra; any other id sends the subject and sets
                                // class_teacher_remark to "false".
                                if (!myClasseDatas.get(position).getSubjectId().equalsIgnoreCase("0")) {
                                    filterLectures(myClasseDatas.get(position));
                                    Intent i = new Intent(context, com.sellanex.vtsmumbai.activity.Remarks.class);
                                    i.putExtra("class_teacher_remark", "false");
                                    i.putExtra("std_div_id", myClasseDatas.get(position).getStdMapDivId());
                                    i.putExtra("subject_id", myClasseDatas.get(position).getSubjectId());
                                    context.startActivity(i);
                                } else {
                                    Intent i = new Intent(context, com.sellanex.vtsmumbai.activity.Remarks.class);
                                    i.putExtra("class_teacher_remark", "true");
                                    i.putExtra("std_div_id", myClasseDatas.get(position).getStdMapDivId());
                                    context.startActivity(i);
                                }

                            } else if (Helper.getPri_title().equalsIgnoreCase("Homework")) {
                                // The stored label has the same "class - subject" form as the
                                // Homework row label, but without the count suffix.
                                Helper.setMy_Class(myClasseDatas.get(position).getMyclass() + " - " + myClasseDatas.get(position).getSubjectName());
                                ArrayList<TimeTableData> timeTableDatas = filterLectures(myClasseDatas.get(position));
                                if (timeTableDatas.size() == 0) {
                                    Intent i = new Intent(context, Homework.class);
                                    i.putExtra("std_div_id", myClasseDatas.get(position).getStdMapDivId());
                                    i.putExtra("subject_id", myClasseDatas.get(position).getSubjectId());
                                    context.startActivity(i);
                                } else {
                                    Intent i = new Intent(context, Homework.class);
                                    i.putExtra("std_div_id", myClasseDatas.get(position).getStdMapDivId());
                                    i.putExtra("subject_id", myClasseDatas.get(position).getSubjectId());
                                    context.startActivity(i);
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps are ignored under Remarks and Homework, because those rows act only
                    // through their two links.
                    if (!Helper.getPri_title().equalsIgnoreCase("Remarks") && !Helper.getPri_title().equalsIgnoreCase("Homework")) {
                        if (Helper.getPri_title().equals("Student Leaves")) {
                            Intent i = new Intent(context, Leave.class);
                            i.putExtra("std_div_id", myClasseDatas.get(position).getStdMapDivId());
                            context.startActivity(i);
                        }
                        // This chain starts with a plain if rather than else-if, so it is still
                        // tested after Student Leaves; none of its titles equal "Student Leaves",
                        // so at most one activity starts.
                        if (Helper.getPri_title().equals("Mark Attendance")) {

                            Intent i = new Intent(context, com.sellanex.vtsmumbai.activity.Attendance.class);
                            i.putExtra("std_div_id", myClasseDatas.get(position).getStdMapDivId());
                            context.startActivity(i);
                        } else if (Helper.getPri_title().equals("Exam Timetable")) {
                            Intent i = new Intent(context, ExamType.class);
                            i.putExtra("std_name", myClasseDatas.get(position).getMyclass());
                            i.putExtra("std_id", myClasseDatas.get(position).getStandardId());
                            context.startActivity(i);

                        } else if (Helper.getPri_title().equals("Exam Results")) {
                            // Exam Results sends the ids as extras and also puts the division id
                            // and name in ExamResultsData's static fields before ExamType starts.
                            Intent i = new Intent(context, ExamType.class);
                            i.putExtra("std_id", myClasseDatas.get(position).getStandardId());
                            i.putExtra("std_div_id", myClasseDatas.get(position).getStdMapDivId());
                            ExamResultsData.std_div_id = myClasseDatas.get(position).getStdMapDivId();
                            ExamResultsData.std_div_name = myClasseDatas.get(position).getMyclass();
                            context.startActivity(i);

                        } else if (Helper.getPri_title().equals(context.getResources().getString(R.string.toolbar_title_submit_marks))) {

                            // Rows whose standard id is "0" start nothing here, though the Helper
                            // values below are still set.
                            if (!myClasseDatas.get(position).getStandardId().equals("0")) {
                                Helper.setSubject_id(myClasseDatas.get(position).getSubjectId());
                                // A subject id of "0" takes the marksheet path and fills
                                // ExamMarksheetData; any other id sends the subject and fills
                                // ExamSubmitMarksData.
                                if (myClasseDatas.get(position).getSubjectId().equals("0")) {
                                    Intent i = new Intent(context, ExamType.class);
                                    i.putExtra("std_id", myClasseDatas.get(position).getStandardId());
                                    ExamMarksheetData.std_div_id = myClasseDatas.get(position).getStdMapDivId();
                                    ExamMarksheetData.std_div_name = myClasseDatas.get(position).getMyclass().trim();
                                    context.startActivity(i);
                                } else {
                                    Intent i = new Intent(context, ExamType.class);
                                    i.putExtra("std_id", myClasseDatas.get(position).getStandardId());
                                    i.putExtra("subject_id", myClasseDatas.get(position).getSubjectId());
                                    ExamSubmitMarksData.std_div_id = myClasseDatas.get(position).getStdMapDivId();
                                    ExamSubmitMarksData.subject_id = myClasseDatas.get(position).getSubjectId();
                                    context.startActivity(i);

                                }

                            }
                        } else if (Helper.getPri_title().equals("Syllabus")) {
                            // Syllabus passes its ids only through SyllabusData's static fields;
                            // the intent carries no extras.
                            SyllabusData.std_id = myClasseDatas.get(position).getStandardId();
                            SyllabusData.subject_id = myClasseDatas.get(position).getSubjectId();
                            Intent i = new Intent(context, ExamType.class);
                            context.startActivity(i);
                        } else if (Helper.getPri_title().equals("My Class Details")) {
                            Intent i = new Intent(context, ClassTeacher_Myclass.class);
                            i.putExtra("std_div_id", myClasseDatas.get(position).getStdMapDivId());
                            context.startActivity(i);
                        }
                        // Runs for every non-Remarks, non-Homework title, even when no branch
                        // above matched. It stores the label as displayed and trimmed, so a
                        // Syllabus label keeps its " - subject" part.
                        Helper.setMy_Class(holder.myClass.getText().toString().trim());
                        Helper.setStd_Map_Div_Id(holder.stdMapDivId.getText().toString());
                    }
                }
            });
        } catch (Exception e) {
            // Any exception during binding, such as a null value from the row data, appears as a
            // toast and leaves the row partly filled.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the lectures for the row's division and subject from DbHandler, then keeps, in their
     * original order, those whose weekday number from DateUtility.getDayNo is no greater than
     * today's. If today's number is 4, lectures on days numbered 1 to 4 are kept and those from 5
     * onward are dropped. An empty database result gives an empty list.
     */
    public ArrayList<TimeTableData> filterLectures(MyClassData myClassData) {
        ArrayList<TimeTableData> filtered_lectures = new ArrayList<TimeTableData>();
        ArrayList<TimeTableData> timeTableDatas = new DbHandler(context).getLectures(myClassData.getStdMapDivId(), myClassData.getSubjectId());
        for (int i = 0; i < timeTableDatas.size(); i++) {
            if (DateUtility.getDayNo(timeTableDatas.get(i).getWeekdayName()) <= DateUtility.getDayNo(new Date())) {
                filtered_lectures.add(timeTableDatas.get(i));
            }
        }
        return filtered_lectures;
    }


    @Override
    public int getItemCount() {
        // Row count follows the stored list directly, so the caller must notify the adapter after
        // changing that list.
        return myClasseDatas.size();
    }
}
