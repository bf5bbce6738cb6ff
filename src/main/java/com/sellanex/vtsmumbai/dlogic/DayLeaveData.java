/*
 * Plain holder for one leave application. Dates and names are strings with no parsing or checking.
 * fathers_name, std_name and div_name have setters but no getters, so they are written but not
 * read back through this class.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * A leave application of a student: who, why, from and to which date, and whether the class teacher
 * has acknowledged it.
 */
public class DayLeaveData {
    /**
     * Id of the application as a string; the key to use when acting on one leave.
     */
    private String leave_app_id;
    private String roll_no;
    private String first_name;
    private String fathers_name;
    private String last_name;
    private String leave_reason;
    /**
     * From and to dates are plain strings; nothing here checks their format or that from is not
     * after to.
     */
    private String from_date;
    private String to_date;
    private String std_name;
    private String div_name;
    private String leave_type;
    /**
     * False until set, so an application whose state was never filled reads as not acknowledged.
     */
    private boolean acknowledged;

    public String getLeave_app_id() {
        return leave_app_id;
    }

    public void setLeave_app_id(String leave_app_id) {
        this.leave_app_id = leave_app_id;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setFathers_name(String fathers_name) {
        this.fathers_name = fathers_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getLeave_reason() {
        return leave_reason;
    }

    public void setLeave_reason(String leave_reason) {
        this.leave_reason = leave_reason;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public void setStd_name(String std_name) {
        this.std_name = std_name;
    }

    public void setDiv_name(String div_name) {
        this.div_name = div_name;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }
}
