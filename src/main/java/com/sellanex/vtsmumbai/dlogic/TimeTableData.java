/*
 * Describes one timetable slot: lecture number, teacher, std div and subject ids, weekday,
 * standard name and div, subject name, start and end time, plus a date and flags for homework and
 * remark presence. It is Serializable and holds only strings and booleans, so it can be written
 * out whole. The copy constructor duplicates the schedule fields only.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.io.Serializable;

public class TimeTableData implements Serializable{

    private String lecture_no;
    private String teacherId;
    private String stdDivId;
    private String subjectId;
    private String weekdayName;
    private String standardName;
    private String standardDiv;
    private String subjectName;
    /**
     * Start and end times are stored as the given text, with no check that end follows start.
     */
    private String startTime;
    private String endTime;

    private String date;
    private boolean homewrok_present;
    private boolean remark_present;

    /**
     * Needed because declaring the copy constructor removes Java's implicit no-arg constructor; it
     * leaves every string null and both flags false.
     */
    public TimeTableData(){

    }

    /**
     * Copies the ten schedule strings through the source's getters; date, homewrok_present and
     * remark_present are not copied, so the copy starts with a null date and both flags false.
     * Strings are immutable, so the copy and source cannot affect each other through these fields.
     * A null source throws NullPointerException.
     */
    public TimeTableData(TimeTableData timeTableData){
        this.lecture_no=timeTableData.getLecture_no();
        this.teacherId=timeTableData.getTeacherId();
        this.stdDivId=timeTableData.getStdDivId();
        this.subjectId=timeTableData.getSubjectId();
        this.weekdayName=timeTableData.getWeekdayName();
        this.standardName=timeTableData.getStandardName();
        this.standardDiv=timeTableData.getStandardDiv();
        this.subjectName=timeTableData.getSubjectName();
        this.startTime=timeTableData.getStartTime();
        this.endTime=timeTableData.getEndTime();
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getStdDivId() {
        return stdDivId;
    }

    public void setStdDivId(String stdDivId) {
        this.stdDivId = stdDivId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getWeekdayName() {
        return weekdayName;
    }

    public void setWeekdayName(String weekdayName) {
        this.weekdayName = weekdayName;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getStandardDiv() {
        return standardDiv;
    }

    public void setStandardDiv(String standardDiv) {
        this.standardDiv = standardDiv;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLecture_no() {
        return lecture_no;
    }

    public void setLecture_no(String lecture_no) {
        this.lecture_no = lecture_no;
    }

    public boolean isHomewrok_present() {
        return homewrok_present;
    }

    public void setHomewrok_present(boolean homewrok_present) {
        this.homewrok_present = homewrok_present;
    }

    public boolean isRemark_present() {
        return remark_present;
    }

    public void setRemark_present(boolean remark_present) {
        this.remark_present = remark_present;
    }
}
