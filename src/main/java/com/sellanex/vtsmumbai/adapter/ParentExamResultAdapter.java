/*
 * Lists exam types by name and, on a tap, opens the screen chosen by the current
 * Helper.getPri_title() value, so one adapter serves the syllabus, exam timetable and exam results
 * menus. Before each launch it writes the chosen exam type and the selected child's ids into
 * static fields of Helper and of the data classes, where the started activities can read them. A
 * title other than the three handled ones makes a tap do nothing.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.ExamTimeTable;
import com.sellanex.vtsmumbai.activity.ExamType;
import com.sellanex.vtsmumbai.activity.StudentExamResults;
import com.sellanex.vtsmumbai.dlogic.ExamResultsData;
import com.sellanex.vtsmumbai.dlogic.ExamTimeTableData;
import com.sellanex.vtsmumbai.dlogic.ExamTypesData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.SyllabusData;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;

public class ParentExamResultAdapter extends RecyclerView.Adapter<ParentExamResultAdapter.ViewHolder> {

    /**
     * Both the row text and the click handling index this list directly by adapter position.
     */
    ArrayList<ExamTypesData> examTypesDatas;
    Activity activity;

    public ParentExamResultAdapter(Activity activity, ArrayList<ExamTypesData> examTypesDatas) {
        this.activity = activity;
        this.examTypesDatas = examTypesDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        ViewHolder holder;
        view = activity.getLayoutInflater().inflate(R.layout.exam_result_item, parent, false);
        holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.name.setText(examTypesDatas.get(position).getExamType());

    }

    @Override
    public int getItemCount() {
        return examTypesDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public ViewHolder(final View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            // The listener is set once per holder and reads getAdapterPosition() at click time, so
            // it follows whichever item the holder is bound to at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Helper.getPri_title().equals("Syllabus")) {
                        Intent i = new Intent(activity, ExamType.class);
                        Helper.setMy_Class(examTypesDatas.get(getAdapterPosition()).getExamType());
                        // The child is the one at ParentDetails' selected index, and the exam
                        // type's id is stored as the syllabus subject id.
                        SyllabusData.std_id = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id();
                        SyllabusData.subject_id = examTypesDatas.get(getAdapterPosition()).getExamTypeId();
                        activity.startActivity(i);
                    } else if (Helper.getPri_title().equals("Exam Timetable")) {
                        ExamTimeTableData.std_id = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id();
                        Helper.setExam_Type(examTypesDatas.get(getAdapterPosition()).getExamType());
                        Intent i = new Intent(activity, ExamTimeTable.class);
                        // The timetable screen gets the exam type id and name as intent extras,
                        // while the type name also goes to Helper and the child's standard id to
                        // ExamTimeTableData.
                        i.putExtra("exam_type_id", examTypesDatas.get(getAdapterPosition()).getExamTypeId());
                        i.putExtra("exam_type_name", examTypesDatas.get(getAdapterPosition()).getExamType());
                        activity.startActivity(i);
                    } else if (Helper.getPri_title().equals("Exam Results")) {
                        Intent i = new Intent(activity, StudentExamResults.class);
                        // The results screen gets the child's division roll id as an extra, while
                        // the exam type id goes through ExamResultsData.
                        i.putExtra("std_div_roll_id", ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                        Helper.setExam_Type(examTypesDatas.get(getAdapterPosition()).getExamType());
                        ExamResultsData.exam_type_id = examTypesDatas.get(getAdapterPosition()).getExamTypeId();
                        activity.startActivity(i);


                    }


                }
            });


        }
    }
}
