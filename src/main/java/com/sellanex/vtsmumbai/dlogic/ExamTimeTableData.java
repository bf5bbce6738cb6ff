/*
 * Carries one paper's date, times and subject as strings plus a flag, while the two statics pass
 * the chosen standard from one screen to the next for the whole process.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * One paper of an exam timetable. subjectTeacher tells whether the logged-in teacher teaches that
 * subject. The statics hold the standard picked on the previous screen.
 */
public class ExamTimeTableData {
    /**
     * Shared by every instance and null until a screen assigns it; a later assignment replaces it
     * for all readers.
     */
    public static String std_id;
    public static String std_name;

    private String examDate;
    private String subjectName;
    /**
     * Date and times are kept as given and never parsed, so ordering papers by them needs parsing
     * first.
     */
    private String startTime;
    private String endTime;
    private String subject_id;
    /**
     * A primitive, so it is false unless setSubjectTeacher(true) is called.
     */
    private boolean subjectTeacher;

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public boolean isSubjectTeacher() {
        return subjectTeacher;
    }

    public void setSubjectTeacher(boolean subjectTeacher) {
        this.subjectTeacher = subjectTeacher;
    }
}
