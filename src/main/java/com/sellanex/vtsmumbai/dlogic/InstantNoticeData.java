/*
 * Holds one instant notice as plain strings: its text and date, the sending teacher's id and name,
 * and the class as a standard name, a division name and a combined mapping id.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * An instant notice a teacher sent to a class.
 */
public class InstantNoticeData {
    private String noticeId;
    private String notice;
    /**
     * The date string is stored exactly as set, with no format check.
     */
    private String noticeDate;
    /**
     * Teacher id and name are stored independently, so a caller that updates one must update the
     * other itself.
     */
    private String teacherRegId;
    private String teacherName;
    /**
     * Standard and division names are kept apart, while standard_Mapping_DivisionId names the pair
     * as one value; nothing here checks that they agree.
     */
    private String standardName;
    private String divisionName;
    private String standard_Mapping_DivisionId;

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public String getTeacherRegId() {
        return teacherRegId;
    }

    public void setTeacherRegId(String teacherRegId) {
        this.teacherRegId = teacherRegId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getStandard_Mapping_DivisionId() {
        return standard_Mapping_DivisionId;
    }

    public void setStandard_Mapping_DivisionId(String standard_Mapping_DivisionId) {
        this.standard_Mapping_DivisionId = standard_Mapping_DivisionId;
    }
}
