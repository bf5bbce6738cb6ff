/*
 * Serializable bean for one fee line of a student: receipt, roll, amounts, discounts, fine,
 * payment status and schedule, plus an order id, a hash and a URL field. The numeric fields use
 * mixed types. FeeAmount and otherFeeSum are text, Paid_Amount is a boxed Double, the sums are
 * boxed Floats, and the ids are plain ints. Readers must therefore parse, null-check or unbox each
 * kind in its own way.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be written whole by Java serialization, for example
 * to pass it between components. All of its fields are Strings, boxed numbers or ints, which
 * serialize directly.
 */
public class ParentFeeData implements Serializable {
    private String ReceiptNo;
    private int RollId;
    /**
     * Amount is kept as text, so any arithmetic on it first needs parsing, and a non-numeric value
     * fails at that point.
     */
    private String FeeAmount;
    private String ParticularName;
    /**
     * A boxed Double, so it is null until set. Unboxing it to a primitive double while it is null
     * throws NullPointerException.
     */
    private Double Paid_Amount;
    private String StandardId;
    private String RollNo;
    private String otherFeeSum;
    private String PaidStatus;
    /**
     * This and the other Float fields below are boxed and start as null, unlike the int fields,
     * which start at 0.
     */
    private Float AmountSum;
    private String FeeDate;
    private Float FineAmount;
    private Float DiscountSumRupees;
    private Float DiscountSumDiscount;
    /**
     * A primitive int, so an unset order id reads as 0 and cannot be told apart from a real 0.
     */
    private int orderid;
    private  String hash;
    private String FTCashUrl;
    private  String ScheduleDescription;
    private int ScheduleFeeId;
    private String ScheduleFeeName;

    /**
     * Starts at 0 when never set. The setter writes it without this. because its parameter name
     * differs from the field only by case.
     */
    private int Optional;
    private int id;

    public int getOptional() {
        return Optional;
    }

    public void setOptional(int optional) {
        Optional = optional;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFTCashUrl() {
        return FTCashUrl;
    }

    /**
     * The parameter has exactly the field's name, so this. is required. Without it the assignment
     * would only write the parameter back to itself.
     */
    public void setFTCashUrl(String FTCashUrl) {
        this.FTCashUrl = FTCashUrl;
    }

    public String getScheduleDescription() {
        return ScheduleDescription;
    }

    public void setScheduleDescription(String scheduleDescription) {
        ScheduleDescription = scheduleDescription;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public Double getPaid_Amount() {
        return Paid_Amount;
    }

    public void setPaid_Amount(Double paid_Amount) {
        Paid_Amount = paid_Amount;
    }

    public String getParticularName() {
        return ParticularName;
    }

    public void setParticularName(String particularName) {
        ParticularName = particularName;
    }

    public String getFeeAmount() {
        return FeeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        FeeAmount = feeAmount;
    }

    public String getReceiptNo() {
        return ReceiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        ReceiptNo = receiptNo;
    }

    public String getStandardId() {
        return StandardId;
    }

    public void setStandardId(String standardId) {
        StandardId = standardId;
    }

    public int getRollId() {
        return RollId;
    }

    public void setRollId(int rollId) {
        RollId = rollId;
    }

    public String getRollNo() {
        return RollNo;
    }

    public void setRollNo(String rollNo) {
        RollNo = rollNo;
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

    public String getOtherFeeSum() {
        return otherFeeSum;
    }

    public void setOtherFeeSum(String otherFeeSum) {
        this.otherFeeSum = otherFeeSum;
    }

    public String getPaidStatus() {
        return PaidStatus;
    }

    public void setPaidStatus(String paidStatus) {
        PaidStatus = paidStatus;
    }

    public Float getAmountSum() {
        return AmountSum;
    }

    public void setAmountSum(Float amountSum) {
        AmountSum = amountSum;
    }

    public String getFeeDate() {
        return FeeDate;
    }

    public void setFeeDate(String feeDate) {
        FeeDate = feeDate;
    }

    public Float getFineAmount() {
        return FineAmount;
    }

    public void setFineAmount(Float fineAmount) {
        FineAmount = fineAmount;
    }

    public Float getDiscountSumRupees() {
        return DiscountSumRupees;
    }

    public void setDiscountSumRupees(Float discountSumRupees) {
        DiscountSumRupees = discountSumRupees;
    }

    public Float getDiscountSumDiscount() {
        return DiscountSumDiscount;
    }

    public void setDiscountSumDiscount(Float discountSumDiscount) {
        DiscountSumDiscount = discountSumDiscount;
    }
}
