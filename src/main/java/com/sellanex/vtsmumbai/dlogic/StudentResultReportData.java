/*
 * Holds one subject row of a result report: subject name, marks obtained, maximum marks, grade and
 * per, all as strings with plain getters and setters.
 */
package com.sellanex.vtsmumbai.dlogic;

public class StudentResultReportData {

    private String subject_name;
    /**
     * Marks are kept as text, so any arithmetic or comparison needs parsing by the caller, and a
     * non-numeric value is not rejected here.
     */
    private String marks_obtained;
    private String max_marks;
    private String grade;
    private String per;

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getMarks_obtained() {
        return marks_obtained;
    }

    public void setMarks_obtained(String marks_obtained) {
        this.marks_obtained = marks_obtained;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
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
}
