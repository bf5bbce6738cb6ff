/*
 * Holds a single result row as plain strings plus an optional list of marking categories, and
 * keeps the selection passed from screen to screen in static fields that every instance and caller
 * shares. A screen sets exam_type_id, std_div_id, std_div_name and title_type before the next
 * screen reads them. Until then they stay null, and setting one again overwrites it for every
 * reader.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

/**
 * One student's exam result row; the class screens also reuse it as a plain student or teacher row
 * (name, roll number and id). The statics hold the exam and class picked on the previous screen.
 */
public class ExamResultsData {
    public static String exam_type_id;
    public static String std_div_id;
    public static String std_div_name;
    /**
     * Unlike the other statics it is private, and it is reached only through the static getter and
     * setter below.
     */
    private static String title_type;

    private String studName;
    private String rollNo;
    private String std_div_roll_id;
    /**
     * Marks, result, grade and percentage arrive as strings, so any arithmetic or sorting must
     * parse them first and cope with null or non-numeric text.
     */
    private String total_marks;
    private String result;
    private String grade;
    private String per;
    private String subjectName;
    /**
     * Stays null until setMarksEvaluationCategories is called. The getter hands back the same
     * list, so changes made through it show in this row.
     */
    private ArrayList<MarksEvaluationCategory> marksEvaluationCategories;

    public String getStudName() {
        return studName;
    }

    public void setStudName(String studName) {
        this.studName = studName;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public String getStd_div_roll_id() {
        return std_div_roll_id;
    }

    public void setStd_div_roll_id(String std_div_roll_id) {
        this.std_div_roll_id = std_div_roll_id;
    }

    public String getTotal_marks() {
        return total_marks;
    }

    public void setTotal_marks(String total_marks) {
        this.total_marks = total_marks;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public ArrayList<MarksEvaluationCategory> getMarksEvaluationCategories() {
        return marksEvaluationCategories;
    }

    public void setMarksEvaluationCategories(ArrayList<MarksEvaluationCategory> marksEvaluationCategories) {
        this.marksEvaluationCategories = marksEvaluationCategories;
    }

    public static String getTitle_type() {
        return title_type;
    }

    public static void setTitle_type(String title_type) {
        ExamResultsData.title_type = title_type;
    }
}
