/*
 * A remark tied to one timetable slot: remark id, date, text, weekday, class division, subject and
 * time range. It is built either empty or from a TimeTableData entry. The copying constructor
 * fills only the slot details, so remark_id and remarks stay null until their setters run.
 */
package com.sellanex.vtsmumbai.dlogic;

public class RemarksDataSqlite {
    private String remark_id;
    private String remark_date;
    private String remarks;
    private String weekday_name;
    private String std_div_id;
    private String std_div_name;
    private String subject_id;
    private String subject_name;
    private String start_time;
    private String end_time;

    /**
     * Leaves every field null so that the setters can fill it in any order.
     */
    public RemarksDataSqlite() {
    }

    /**
     * Copies the slot fields from the timetable entry one by one. It does not set the remark id or
     * text, and a null argument throws NullPointerException on the first getter call.
     */
    public RemarksDataSqlite(TimeTableData timeTableData) {
        this.remark_date = timeTableData.getDate();
        this.weekday_name = timeTableData.getWeekdayName();
        this.std_div_id = timeTableData.getStdDivId();
        // Joins standard and division with one space: "5" and "A" give "5 A". Java string
        // concatenation writes a null part as the word null, giving "null A" for a missing
        // standard.
        this.std_div_name = timeTableData.getStandardName() + " " + timeTableData.getStandardDiv();
        this.subject_id = timeTableData.getSubjectId();
        this.subject_name = timeTableData.getSubjectName();
        this.start_time = timeTableData.getStartTime();
        this.end_time = timeTableData.getEndTime();
    }

    public String getRemark_id() {
        return remark_id;
    }

    public void setRemark_id(String remark_id) {
        this.remark_id = remark_id;
    }

    public String getRemark_date() {
        return remark_date;
    }

    public void setRemark_date(String remark_date) {
        this.remark_date = remark_date;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getWeekday_name() {
        return weekday_name;
    }

    public void setWeekday_name(String weekday_name) {
        this.weekday_name = weekday_name;
    }

    public String getStd_div_id() {
        return std_div_id;
    }

    public void setStd_div_id(String std_div_id) {
        this.std_div_id = std_div_id;
    }

    public String getStd_div_name() {
        return std_div_name;
    }

    public void setStd_div_name(String std_div_name) {
        this.std_div_name = std_div_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
