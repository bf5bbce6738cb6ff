package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

/**
 * A remark of a class report, how often it was given and to which students.
 */
public class ReportRemarkData {
    private String remark;
    private int count;
    private ArrayList<RemarkStudentData> remarkStudentDatas;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<RemarkStudentData> getRemarkStudentDatas() {
        return remarkStudentDatas;
    }

    public void setRemarkStudentDatas(ArrayList<RemarkStudentData> remarkStudentDatas) {
        this.remarkStudentDatas = remarkStudentDatas;
    }
}
