/*
 * Groups one past remark's date, text, sender name and role with the list of students who received
 * it.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

/**
 * A remark given in the past, with its sender and the students it was given to.
 */
public class PastRemarkData {
    /**
     * The date is kept as a string, so ordering remarks by it needs parsing.
     */
    private String remark_date;
    private String remark;
    private String roleName;
    private String senderName;
    /**
     * The same list is stored and returned, so edits made through the getter change this remark.
     * It is null until set, and callers must treat that as no students.
     */
    private ArrayList<RemarkStudentData> remarkStudentDatas;

    public String getRemark_date() {
        return remark_date;
    }

    public void setRemark_date(String remark_date) {
        this.remark_date = remark_date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public ArrayList<RemarkStudentData> getRemarkStudentDatas() {
        return remarkStudentDatas;
    }

    public void setRemarkStudentDatas(ArrayList<RemarkStudentData> remarkStudentDatas) {
        this.remarkStudentDatas = remarkStudentDatas;
    }
}
