package com.sellanex.vtsmumbai.dlogic;

/**
 * A remark as shown to a parent or in a report: text, date, weekday, subject, sender, and whether it
 * was seen. The statics are the query parameter names for the subject and the student.
 */
public class RemarkShowData {
    public static String sub_id_params = "subjectId";
    public static String std_div_roll_id_params = "stdDivRollId";

    private String remark_id;
    private String remarks;
    private String date;
    private String days_name;
    private String remark_subject;
    private String roleName;
    private String senderName;
    private boolean seen;

    public String getRemark_id() {
        return remark_id;
    }

    public void setRemark_id(String remark_id) {
        this.remark_id = remark_id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDays_name() {
        return days_name;
    }

    public void setDays_name(String days_name) {
        this.days_name = days_name;
    }

    public String getRemark_subject() {
        return remark_subject;
    }

    public void setRemark_subject(String remark_subject) {
        this.remark_subject = remark_subject;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
