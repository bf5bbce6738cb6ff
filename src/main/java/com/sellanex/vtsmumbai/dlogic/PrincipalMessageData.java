/*
 * Holds a message body: date, weekday, subject and text as strings, plus three lists for the
 * target classes, the students who have seen it and the attachments, each null until its setter
 * runs.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

/**
 * The body of a PT Connect message: date, weekday, subject and text, the classes it went to, who has
 * seen it and its attachments.
 */
public class PrincipalMessageData {
    /**
     * date and weekdayName are independent strings that nothing keeps on the same day, so callers
     * must set both together.
     */
    private String date;
    private String message;
    private String subject;
    private String weekdayName;
    /**
     * Each list is stored and handed back by reference, so a caller who adds to one through its
     * getter changes this message for every holder of it.
     */
    private ArrayList<ClassTeacherClassData> classTeacherClassDatas;
    /**
     * Readers must check for a null list before iterating it or taking its size.
     */
    private ArrayList<StudentAttendanceData> studentAttendanceDatas;
    private ArrayList<AttachmentData> attachmentDatas;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getWeekdayName() {
        return weekdayName;
    }

    public void setWeekdayName(String weekdayName) {
        this.weekdayName = weekdayName;
    }

    public ArrayList<ClassTeacherClassData> getClassTeacherClassDatas() {
        return classTeacherClassDatas;
    }

    public void setClassTeacherClassDatas(ArrayList<ClassTeacherClassData> classTeacherClassDatas) {
        this.classTeacherClassDatas = classTeacherClassDatas;
    }

    public ArrayList<StudentAttendanceData> getStudentAttendanceDatas() {
        return studentAttendanceDatas;
    }

    public void setStudentAttendanceDatas(ArrayList<StudentAttendanceData> studentAttendanceDatas) {
        this.studentAttendanceDatas = studentAttendanceDatas;
    }

    public ArrayList<AttachmentData> getAttachmentDatas() {
        return attachmentDatas;
    }

    public void setAttachmentDatas(ArrayList<AttachmentData> attachmentDatas) {
        this.attachmentDatas = attachmentDatas;
    }
}
