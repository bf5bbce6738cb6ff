/*
 * Lists ExamResultsData rows as roll number and name, each highlighted against the search key by
 * TextDecorator, and opens a profile screen when a row is tapped. The static flag picks the target
 * screen. When true, it opens StudentProfile with a student_reg_id extra; when false, it opens
 * TeacherProfile with a teacher_id extra. Both take the id from getStd_div_roll_id and the name
 * from getStudName.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.StudentProfile;
import com.sellanex.vtsmumbai.activity.TeacherProfile;
import com.sellanex.vtsmumbai.dlogic.ExamResultsData;
import com.sellanex.vtsmumbai.support.TextDecorator;

import java.util.ArrayList;

/**
 * Adapter class for Recyclerview to show a searchable list of students or teachers that opens the selected profile
 */
public class ClassTeacherMyClassAdapter extends RecyclerView.Adapter<ClassTeacherMyClassAdapter.ViewHolder> {

    /**
     * The list and mode fields are static, so creating a new adapter changes the list and
     * mode seen by every existing instance.
     */
    public static ArrayList<ExamResultsData> examResultsDatas;
    public Activity activity;
    public static boolean flag;
    /**
     * Per-instance text that TextDecorator highlights inside both the roll number and the name of
     * each row.
     */
    private String search_key;

    public ClassTeacherMyClassAdapter(Activity activity, ArrayList<ExamResultsData> dataArgs, boolean flag, String search_key) {
        this.examResultsDatas = dataArgs;
        this.activity = activity;
        ClassTeacherMyClassAdapter.flag = flag;
        this.search_key = search_key;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView roll_no_tv, studName_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            roll_no_tv = (TextView) itemView.findViewById(R.id.roll_no_tv);
            studName_tv = (TextView) itemView.findViewById(R.id.studName_tv);
        }
    }

    @Override
    public ClassTeacherMyClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_teacher_myclass_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Both columns get the same search key, so a match is marked whether it falls in the
            // roll number or the name.
            holder.roll_no_tv.setText(TextDecorator.getHighlightedText(activity, examResultsDatas.get(position).getRollNo(), search_key));
            holder.studName_tv.setText(TextDecorator.getHighlightedText(activity, examResultsDatas.get(position).getStudName(), search_key));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static flag is read at tap time, not at bind time, so the mode of the
                    // most recently created adapter decides which profile opens.
                    if (!flag) {
                        Intent i = new Intent(activity, TeacherProfile.class);
                        i.putExtra("teacher_id", examResultsDatas.get(position).getStd_div_roll_id());
                        i.putExtra("teacher_name", examResultsDatas.get(position).getStudName());
                        activity.startActivity(i);
                    } else {
                        Intent i = new Intent(activity, StudentProfile.class);
                        i.putExtra("student_reg_id", examResultsDatas.get(position).getStd_div_roll_id());
                        i.putExtra("student_name", examResultsDatas.get(position).getStudName());
                        activity.startActivity(i);
                    }
                }
            });

        } catch (Exception e) {
            // Bind failures become a short Toast showing the exception message instead of
            // propagating.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return examResultsDatas.size();
    }
}
