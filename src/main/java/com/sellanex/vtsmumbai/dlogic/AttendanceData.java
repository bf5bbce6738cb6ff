/*
 * Plain holder of strings for one row of a day's class attendance, filled through setters.
 * attendanceId has a setter but no getter, so it is not read back through this class.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * One student in a day's class attendance. status holds the one-letter code P, A, L or H.
 */
public class AttendanceData {
    private String attendanceId;
    private String rollNo;
    private String studName;
    /**
     * Null until set; readers comparing it with the letter codes should test with equals.
     */
    private String status;
    private String std_div_roll_id;

    public void setAttendanceId(String attendanceId) {
        this.attendanceId = attendanceId;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public String getStudName() {
        return studName;
    }

    public void setStudName(String studName) {
        this.studName = studName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStd_div_roll_id() {
        return std_div_roll_id;
    }

    public void setStd_div_roll_id(String std_div_roll_id) {
        this.std_div_roll_id = std_div_roll_id;
    }
}
