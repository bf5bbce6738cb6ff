/*
 * A plain bean: every field is a String with an unchecked getter and setter, so the attendance
 * percentage is kept as text, not a number, and each field stays null until it is set.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * A student of a class report, with the attendance percentage and the photo file name.
 */
public class ReportClassStudentData {
    private String std_div_roll_id;
    private String roll_no;
    private String student_name;
    /**
     * Held as text, so code that sorts or compares students by attendance has to parse it first;
     * nothing here checks its range.
     */
    private String present_per;
    private String profile_pic;

    public String getStd_div_roll_id() {
        return std_div_roll_id;
    }

    public void setStd_div_roll_id(String std_div_roll_id) {
        this.std_div_roll_id = std_div_roll_id;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getPresent_per() {
        return present_per;
    }

    public void setPresent_per(String present_per) {
        this.present_per = present_per;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }
}
