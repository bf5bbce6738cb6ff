package com.sellanex.vtsmumbai.dlogic;

import java.io.Serializable;

/**
 * Attendance figures of a class or student for a month or a day, kept as the strings the server
 * sends (percentages or counts). The figures start at "0", so an empty record reads as no attendance.
 */
public class ReportAttendanceBarData implements Serializable {
    private String total_days = "0";
    private String total_students = "0";
    private String present = "0";
    private String absent = "0";
    private String late = "0";
    private String halfday = "0";
    private String month;
    private String std_div_id;

    public String getTotal_days() {
        return total_days;
    }

    public void setTotal_days(String total_days) {
        this.total_days = total_days;
    }

    public String getTotal_students() {
        return total_students;
    }

    public void setTotal_students(String total_students) {
        this.total_students = total_students;
    }

    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getHalfday() {
        return halfday;
    }

    public void setHalfday(String halfday) {
        this.halfday = halfday;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getStd_div_id() {
        return std_div_id;
    }

    public void setStd_div_id(String std_div_id) {
        this.std_div_id = std_div_id;
    }
}
