/*
 * Serializable summary of one fee schedule entry for a student: receipt, date, status strings,
 * schedule id and name, descriptions, term status, and total and paid amounts. Totals are boxed
 * Doubles and every status is free text, so callers compare strings and null-check the amounts.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.io.Serializable;

public class ParentFullFeeData implements Serializable{
    private String Date;
    private String FTCashStatus;
    private String AdminStatus;
    private String ReceiptNo;
    private int ScheduleFeeId;
    private String ScheduleFeeName;
    /**
     * Three String fields declared on one line. Each has its own getter and setter below.
     */
    private String Descriptions,TermStatus,StudentFeeData;


    /**
     * Boxed, so both amounts read as null until set. Subtracting PaidAmount from TotalFee while
     * either is null throws NullPointerException on unboxing.
     */
    private  Double TotalFee;
    private Double PaidAmount ;
    /**
     * Held as text, not boolean, so its meaning depends on the exact string stored.
     */
    private String PaidBothTerm;

    public String getPaidBothTerm() {
        return PaidBothTerm;
    }

    public void setPaidBothTerm(String paidBothTerm) {
        PaidBothTerm = paidBothTerm;
    }

    public Double getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(Double totalFee) {
        TotalFee = totalFee;
    }

    public Double getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(Double paidAmount) {
        PaidAmount = paidAmount;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getFTCashStatus() {
        return FTCashStatus;
    }

    public void setFTCashStatus(String FTCashStatus) {
        // Uses this. because the parameter name matches the field exactly.
        this.FTCashStatus = FTCashStatus;
    }

    public String getAdminStatus() {
        return AdminStatus;
    }

    public void setAdminStatus(String adminStatus) {
        AdminStatus = adminStatus;
    }

    public String getReceiptNo() {
        return ReceiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        ReceiptNo = receiptNo;
    }

    public int getScheduleFeeId() {
        return ScheduleFeeId;
    }

    public void setScheduleFeeId(int scheduleFeeId) {
        ScheduleFeeId = scheduleFeeId;
    }

    public String getScheduleFeeName() {
        return ScheduleFeeName;
    }

    public void setScheduleFeeName(String scheduleFeeName) {
        ScheduleFeeName = scheduleFeeName;
    }

    public String getDescriptions() {
        return Descriptions;
    }

    public void setDescriptions(String descriptions) {
        Descriptions = descriptions;
    }

    public String getTermStatus() {
        return TermStatus;
    }

    public void setTermStatus(String termStatus) {
        TermStatus = termStatus;
    }

    public String getStudentFeeData() {
        return StudentFeeData;
    }

    public void setStudentFeeData(String studentFeeData) {
        StudentFeeData = studentFeeData;
    }
}
