/*
 * Fills the exam-type chooser with one row per exam type, showing its name, subject and standard.
 * A tapped row goes to the screen that matches the current primary title from Helper: the
 * timetable, results, submit-marks and syllabus titles each pick a target. The results branch, the
 * marksheet path of submit marks and the syllabus branch also store the exam type id in a static
 * field for the next screen. Every screen that opens receives exam_type_id and exam_type_name
 * extras, and the exam type name is also saved through Helper.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.ActivityTechniquesGroup;
import com.sellanex.vtsmumbai.activity.ExamMarksheet;
import com.sellanex.vtsmumbai.activity.ExamResults;
import com.sellanex.vtsmumbai.activity.ExamTimeTable;
import com.sellanex.vtsmumbai.activity.Syllabus;
import com.sellanex.vtsmumbai.dlogic.ExamResultsData;
import com.sellanex.vtsmumbai.dlogic.ExamTypesData;
import com.sellanex.vtsmumbai.dlogic.SyllabusData;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;

public class ExamTypeAdapter extends ArrayAdapter {

    public Activity activity;
    /**
     * Static and assigned in the constructor, so a later adapter replaces the list that earlier
     * instances count and bind.
     */
    public static ArrayList<ExamTypesData> examTypeDatas;
    private TextView examType_tv;
    private TextView stdName_tv;
    private TextView subName_tv;
    private  LayoutInflater li;

    public ExamTypeAdapter(Activity activity,  ArrayList<ExamTypesData> dataArgs) {
        // No list is handed to the superclass, so getCount is overridden to report the size of
        // examTypeDatas.
        super(activity, R.layout.exam_type_dailog_item, 0);
        this.examTypeDatas = dataArgs;
        this.activity = activity;
        li = activity.getLayoutInflater();
    }

    public int getCount() {
        return examTypeDatas.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        try{
            // A new row is inflated on every call and convertView is not reused. The text view
            // fields below therefore point only at the most recently built row.
            convertView = li.inflate(R.layout.exam_type_dailog_item, null, true);
            stdName_tv = (TextView) convertView.findViewById(R.id.standard_name_tv);
            subName_tv = (TextView) convertView.findViewById(R.id.subject_tv);
            examType_tv = (TextView) convertView.findViewById(R.id.examtype_tv);
            examType_tv.setText(examTypeDatas.get(position).getExamType());
            subName_tv.setText(examTypeDatas.get(position).getSubjectName());
            stdName_tv.setText(examTypeDatas.get(position).getStandardName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // i stays null when the title matches none of the branches: nothing opens then.
                   Intent i=null;
                    if(Helper.getPri_title().equals(activity.getResources().getString(R.string.toolbar_title_exam_timetable))){
                        i=new Intent(activity, ExamTimeTable.class);
                    }
                    else if(Helper.getPri_title().equals(activity.getResources().getString(R.string.toolbar_title_exam_results))){
                        ExamResultsData.exam_type_id=examTypeDatas.get(position).getExamTypeId();
                        i=new Intent(activity, ExamResults.class);
                    }
                    else if(Helper.getPri_title().equals(activity.getResources().getString(R.string.toolbar_title_submit_marks))) {
                        // A subject id of "0" leads to the exam marksheet and stores the exam type
                        // for it; any other id opens ActivityTechniquesGroup.
                        if (Helper.getSubject_id().equalsIgnoreCase("0")){
                            i = new Intent(activity, ExamMarksheet.class);
                            ExamResultsData.exam_type_id=examTypeDatas.get(position).getExamTypeId();
                        }
                        else{
                            i = new Intent(activity, ActivityTechniquesGroup.class);
                        }
                    }
                    else if(Helper.getPri_title().equals(activity.getResources().getString(R.string.toolbar_title_syllabus))){
                        i=new Intent(activity, Syllabus.class);
                        SyllabusData.exam_type_id=examTypeDatas.get(position).getExamTypeId();
                    }
                    if (i == null) return;
                    // Reached only when a title matched, so the extras and Helper's exam type are
                    // set only for a screen that actually opens.
                    i.putExtra("exam_type_id",examTypeDatas.get(position).getExamTypeId());
                    i.putExtra("exam_type_name",examTypeDatas.get(position).getExamType());
                    Helper.setExam_Type(examTypeDatas.get(position).getExamType());
                    activity.startActivity(i);
                }
            });
        } catch (Exception e){
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        return convertView;
    }
}
