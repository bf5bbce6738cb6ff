/*
 * One fee entry: category, month, total, whether it is paid and when, and its list of FeeTypes.
 * Amounts and dates stay unparsed strings, and paid is false until set. Nothing ties the total to
 * the listed fee types.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

public class FeeData {
	
	private String feeCat,paidDate,month,total_fee;
	private ArrayList<FeeTypes> feeTypes;
	private boolean paid;
	
	public String getFeeCat() {
		return feeCat;
	}
	public void setFeeCat(String feeCat) {
		this.feeCat = feeCat;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public boolean isPaid() {
		return paid;
	}
	public void setPaid(boolean paid) {
		this.paid = paid;
	}
	public String getPaidDate() {
		return paidDate;
	}
	public void setPaidDate(String paidDate) {
		this.paidDate = paidDate;
	}
	public ArrayList<FeeTypes> getFeeTypes() {
		return feeTypes;
	}
	public void setFeeTypes(ArrayList<FeeTypes> feeTypes) {
		this.feeTypes = feeTypes;
	}

}
