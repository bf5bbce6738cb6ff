package com.sellanex.vtsmumbai.dlogic;

import java.io.Serializable;

/**
 * One day of a student's attendance: the date and its status (Present, Absent, Late or HD).
 * Serializable, because StudentAttendanceData holds a list of these.
 */
public class AttendanceRecord implements Serializable {
    private String date;
    private String status_id;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }
}
