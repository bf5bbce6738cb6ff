/*
 * A per-student exam result row holding a roll id, name, roll number, result status, total marks
 * and percentage, all as unparsed strings. The two constants are the string keys "stadDivId" and
 * "examtypeId".
 */
package com.sellanex.vtsmumbai.dlogic;

public class ExamMarksheetData {
	public static final String P_STD_DIV_ID = "stadDivId";
	public static final String P_EXAM_TYPE_ID = "examtypeId";
	/**
	 * These two statics are shared by every instance, so they hold one process-wide value rather
	 * than a value per row.
	 */
	public static String std_div_id;
	public static String std_div_name;

	private String std_div_roll_id,studName, rollNo,result_status,total_marks,perncetage;
	
	/**
	 * Getter and setter names follow the field's spelling "perncetage".
	 */
	public String getPerncetage() {
		return perncetage;
	}
	public void setPerncetage(String perncetage) {
		this.perncetage = perncetage;
	}
	public String getResult_status() {
		return result_status;
	}
	public void setResult_status(String result_status) {
		this.result_status = result_status;
	}
	public String getTotal_marks() {
		return total_marks;
	}
	public void setTotal_marks(String total_marks) {
		this.total_marks = total_marks;
	}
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

	

}
