/*
 * Stores a set of last-date values for one std_div_roll_id as raw strings: the last event, ptc,
 * remark, homework, notice and leave dates. Nothing here parses or formats them, so whatever text
 * a caller sets comes back unchanged, and each field stays null until set.
 */
package com.sellanex.vtsmumbai.dlogic;

public class StatsData {

    /**
     * All seven fields are Strings with snake_case names, and the getter and setter pairs below
     * follow those names; no date type or format is enforced, so callers must agree on the text
     * format themselves.
     */
    private String last_event_date;
    private String last_ptc_date;
    private String last_remark_date;
    private String last_homework_date;
    private String last_notice_date;
    private String last_leave_date;
    private String std_div_roll_id;


    public String getLast_homework_date() {
        return last_homework_date;
    }

    public void setLast_homework_date(String last_homework_date) {
        this.last_homework_date = last_homework_date;
    }

    public String getLast_leave_date() {
        return last_leave_date;
    }

    public void setLast_leave_date(String last_leave_date) {
        this.last_leave_date = last_leave_date;
    }

    public String getLast_event_date() {
        return last_event_date;
    }

    public void setLast_event_date(String last_event_date) {
        this.last_event_date = last_event_date;
    }

    public String getLast_notice_date() {
        return last_notice_date;
    }

    public void setLast_notice_date(String last_notice_date) {
        this.last_notice_date = last_notice_date;
    }

    public String getStd_div_roll_id() {
        return std_div_roll_id;
    }

    public void setStd_div_roll_id(String std_div_roll_id) {
        this.std_div_roll_id = std_div_roll_id;
    }

    public String getLast_remark_date() {
        return last_remark_date;
    }

    public void setLast_remark_date(String last_remark_date) {
        this.last_remark_date = last_remark_date;
    }

    public String getLast_ptc_date() {
        return last_ptc_date;
    }

    public void setLast_ptc_date(String last_ptc_date) {
        this.last_ptc_date = last_ptc_date;
    }
}
