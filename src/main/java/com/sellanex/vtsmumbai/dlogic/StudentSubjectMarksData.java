/*
 * Regroups a flat list of ExamSubmitMarksData rows into one StudentSubjectMarksData per student,
 * matching rows by std_div_roll_id without regard to case. getStudentSubjectMarksData walks the
 * rows in order and asks getStudentIndex whether the list it is building already holds that
 * student; if not it starts a new entry with a one-item category list, otherwise it appends a
 * MarksEvaluationCategory to the found entry. Exceptions are shown as a short Toast on the given
 * Context instead of being thrown.
 */
package com.sellanex.vtsmumbai.dlogic;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public class StudentSubjectMarksData {

    private String stdDivRollId;
    private String rollNo;
    private String studName;
    private ArrayList<MarksEvaluationCategory> marksEvaluationCategories;

    public String getStdDivRollId() {
        return stdDivRollId;
    }

    public void setStdDivRollId(String stdDivRollId) {
        this.stdDivRollId = stdDivRollId;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public String getStudName() {
        return studName;
    }

    public void setStudName(String studName) {
        this.studName = studName;
    }

    public ArrayList<MarksEvaluationCategory> getMarksEvaluationCategories() {
        return marksEvaluationCategories;
    }

    public void setMarksEvaluationCategories(ArrayList<MarksEvaluationCategory> marksEvaluationCategories) {
        this.marksEvaluationCategories = marksEvaluationCategories;
    }

    /**
     * Students appear in order of their first row, and each student's categories appear in row
     * order. Example: rows for ids A, B, a produce two entries, A with two categories and B with
     * one.
     */
    public static ArrayList<StudentSubjectMarksData> getStudentSubjectMarksData(Context context,ArrayList<ExamSubmitMarksData> examSubmitMarksDatas){
        ArrayList<StudentSubjectMarksData> studentSubjectMarksDatas = new ArrayList<StudentSubjectMarksData>();

        try {
            for (int i = 0; i < examSubmitMarksDatas.size(); i++) {
                // An index of -1 means no entry built so far has this id, which selects the
                // new-entry branch.
                int index=getStudentIndex(context,studentSubjectMarksDatas,examSubmitMarksDatas.get(i).getStd_div_roll_id());
                if(index==-1)
                {
                    StudentSubjectMarksData studentSubjectMarksData=new StudentSubjectMarksData();

                    studentSubjectMarksData.setRollNo(examSubmitMarksDatas.get(i).getRollNo());
                    studentSubjectMarksData.setStdDivRollId(examSubmitMarksDatas.get(i).getStd_div_roll_id());
                    studentSubjectMarksData.setStudName(examSubmitMarksDatas.get(i).getStudName());
                    ArrayList<MarksEvaluationCategory> marksEvaluationCategories=new ArrayList<MarksEvaluationCategory>();
                    MarksEvaluationCategory marksEvaluationCategory=new MarksEvaluationCategory();
                    marksEvaluationCategory.setCategoryId(examSubmitMarksDatas.get(i).getCategoryId());
                    marksEvaluationCategory.setCategoryName(examSubmitMarksDatas.get(i).getCategoryName());
                    marksEvaluationCategory.setGroupId(examSubmitMarksDatas.get(i).getGroupId());
                    marksEvaluationCategory.setGroupName(examSubmitMarksDatas.get(i).getGroupName());
                    marksEvaluationCategory.setMarksObtained(examSubmitMarksDatas.get(i).getMarks_obtained());
                    // maxMarks arrives as a string and is parsed here; a null or non-numeric value
                    // throws NumberFormatException, which ends the whole loop through the catch
                    // below.
                    marksEvaluationCategory.setMaxMarks(Integer.parseInt(examSubmitMarksDatas.get(i).getMaxMarks()));
                    marksEvaluationCategory.setMinMarks(examSubmitMarksDatas.get(i).getMinMarks());
                    marksEvaluationCategories.add(marksEvaluationCategory);
                    // This list becomes the student's category list; later rows with the same id
                    // add to it through getMarksEvaluationCategories().
                    studentSubjectMarksData.setMarksEvaluationCategories(marksEvaluationCategories);
                    studentSubjectMarksDatas.add(studentSubjectMarksData);
                }
                else {
                    MarksEvaluationCategory marksEvaluationCategory=new MarksEvaluationCategory();
                    marksEvaluationCategory.setCategoryId(examSubmitMarksDatas.get(i).getCategoryId());
                    marksEvaluationCategory.setCategoryName(examSubmitMarksDatas.get(i).getCategoryName());
                    marksEvaluationCategory.setGroupId(examSubmitMarksDatas.get(i).getGroupId());
                    marksEvaluationCategory.setGroupName(examSubmitMarksDatas.get(i).getGroupName());
                    marksEvaluationCategory.setMarksObtained(examSubmitMarksDatas.get(i).getMarks_obtained());
                    marksEvaluationCategory.setMaxMarks(Integer.parseInt(examSubmitMarksDatas.get(i).getMaxMarks()));
                    marksEvaluationCategory.setMinMarks(examSubmitMarksDatas.get(i).getMinMarks());

                    studentSubjectMarksDatas.get(index).getMarksEvaluationCategories().add(marksEvaluationCategory);
                }
            }
        }
        catch (Exception e){
            // Processing stops at the first exception, and the entries built before it are still
            // returned.
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        return studentSubjectMarksDatas;
    }

    /**
     * Scans every entry and keeps the last index whose id equalsIgnoreCase the argument, returning
     * -1 for an empty list or no match; a null argument never matches, while an entry holding a
     * null id throws, and the catch then returns the index found so far.
     */
    private static int getStudentIndex(Context context, ArrayList<StudentSubjectMarksData> studentSubjectMarksDatas,String std_div_roll_id) {
        int index=-1;
        try{
            for (int i=0;i<studentSubjectMarksDatas.size();i++){
                if(studentSubjectMarksDatas.get(i).getStdDivRollId().equalsIgnoreCase(std_div_roll_id)){
                    index=i;
                }
            }
        }
        catch (Exception e){
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        return index;
    }
}
