package com.sellanex.vtsmumbai.dlogic;

/**
 * A student a remark is (or was) given to: name, roll number, the remark, its status ("Y"/"N"),
 * whether the parent has seen it, and how many remarks of a kind the student got.
 */
public class RemarkStudentData {
    private String studName;
    private String rollNo;
    private String std_div_roll_id;
    private String remarks;
    private String status;
    private boolean seen;
    private int count;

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

    public String getStd_div_roll_id() {
        return std_div_roll_id;
    }

    public void setStd_div_roll_id(String std_div_roll_id) {
        this.std_div_roll_id = std_div_roll_id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
