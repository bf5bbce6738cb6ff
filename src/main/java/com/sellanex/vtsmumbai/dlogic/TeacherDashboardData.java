/*
 * Groups the values needed for one teacher view: current and next TimeTableData lectures, two
 * lists of ReportAttendanceBarData, counts for homework, messages and remarks, and a GalleryData
 * list. It only stores what a caller sets, with no loading or derivation, so every field stays
 * null until set.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

public class TeacherDashboardData {

    /**
     * Either lecture may stay null when none is set; the getters then return null rather than an
     * empty TimeTableData.
     */
    private TimeTableData currentLecture;
    private TimeTableData nextLecture;
    /**
     * Two separate lists of the same bar type, one for date and one for month; nothing here checks
     * that they line up.
     */
    private ArrayList<ReportAttendanceBarData> dateAttendanceData;
    private ArrayList<ReportAttendanceBarData> monthAttendanceData;
    /**
     * The three counts are strings, so a caller must parse them before doing arithmetic.
     */
    private String hwCount;
    private String messageCount;
    private String remarksCount;
    private ArrayList<GalleryData> galleryDatas;

    public TimeTableData getCurrentLecture() {
        return currentLecture;
    }

    public void setCurrentLecture(TimeTableData currentLecture) {
        this.currentLecture = currentLecture;
    }

    public TimeTableData getNextLecture() {
        return nextLecture;
    }

    public void setNextLecture(TimeTableData nextLecture) {
        this.nextLecture = nextLecture;
    }

    public ArrayList<ReportAttendanceBarData> getDateAttendanceData() {
        return dateAttendanceData;
    }

    public void setDateAttendanceData(ArrayList<ReportAttendanceBarData> dateAttendanceData) {
        this.dateAttendanceData = dateAttendanceData;
    }

    public ArrayList<ReportAttendanceBarData> getMonthAttendanceData() {
        return monthAttendanceData;
    }

    public void setMonthAttendanceData(ArrayList<ReportAttendanceBarData> monthAttendanceData) {
        this.monthAttendanceData = monthAttendanceData;
    }

    public String getHwCount() {
        return hwCount;
    }

    public void setHwCount(String hwCount) {
        this.hwCount = hwCount;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public String getRemarksCount() {
        return remarksCount;
    }

    public void setRemarksCount(String remarksCount) {
        this.remarksCount = remarksCount;
    }

    public ArrayList<GalleryData> getGalleryDatas() {
        return galleryDatas;
    }

    public void setGalleryDatas(ArrayList<GalleryData> galleryDatas) {
        this.galleryDatas = galleryDatas;
    }
}
