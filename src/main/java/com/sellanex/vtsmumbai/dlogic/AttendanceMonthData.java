/*
 * Plain holder for one row of a monthly attendance report. Values stay as text with no parsing
 * here, so any arithmetic or formatting is done by the caller.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * One student's month of attendance: the counts or percentages of present, absent, late and
 * half days, kept as the strings the server sends.
 */
public class AttendanceMonthData {
    /**
     * Together with name and roll number, this is the only identifying data in the row.
     */
    private String stdDivRollId;
    private String studName;
    /**
     * A string, so comparing roll numbers as text puts "10" before "9".
     */
    private String rollNo;
    /**
     * Each of the four figures is a string; a caller that adds or compares them must parse them
     * first.
     */
    private String present;
    private String absent;
    private String late;
    private String halfDay;

    public String getStdDivRollId() {
        return stdDivRollId;
    }

    public void setStdDivRollId(String stdDivRollId) {
        this.stdDivRollId = stdDivRollId;
    }

    public String getStudName() {
        return studName;
    }

    public void setStudName(String studName) {
        this.studName = studName;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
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

    public String getHalfDay() {
        return halfDay;
    }

    public void setHalfDay(String halfDay) {
        this.halfDay = halfDay;
    }
}
