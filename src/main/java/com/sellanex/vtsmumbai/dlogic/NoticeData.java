/*
 * Holds one notice as strings for its id, reference, subject, text, dates, sender and role, plus a
 * seen flag and three lists: the teachers and the students who saw it, and the image names. Lists
 * are stored and returned by reference, so a caller who edits a list taken from a getter edits
 * this notice too.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A notice or circular: subject, text, dates, sender, images, and who has seen it (teachers and
 * students). Serializable, because the dashboard data that holds it is.
 */
public class NoticeData implements Serializable {
    /**
     * Serialization works only if every field's type supports it. String and boolean do; for the
     * lists, their element types decide.
     */
    private String noticeId;
    /**
     * False by default, so a newly built notice counts as unseen until setSeen(true) is called.
     */
    private boolean seen;
    /**
     * createDate and noticeDate are independent strings; neither is parsed or checked against the
     * other.
     */
    private String createDate;
    private String noticeDescription;
    private String refNo;
    private String noticeSubject;
    private String noticeDate;
    private String senderName;
    private String roleName;
    /**
     * Null until set, so a caller counting who has seen the notice must treat a null list as
     * nobody.
     */
    private ArrayList<Teacher> teachers;
    private ArrayList<StudentAttendanceData> studentAttendanceDatas;
    private ArrayList<String> images;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getNoticeDescription() {
        return noticeDescription;
    }

    public void setNoticeDescription(String noticeDescription) {
        this.noticeDescription = noticeDescription;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getNoticeSubject() {
        return noticeSubject;
    }

    public void setNoticeSubject(String noticeSubject) {
        this.noticeSubject = noticeSubject;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public ArrayList<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(ArrayList<Teacher> teachers) {
        this.teachers = teachers;
    }

    public ArrayList<StudentAttendanceData> getStudentAttendanceDatas() {
        return studentAttendanceDatas;
    }

    public void setStudentAttendanceDatas(ArrayList<StudentAttendanceData> studentAttendanceDatas) {
        this.studentAttendanceDatas = studentAttendanceDatas;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
