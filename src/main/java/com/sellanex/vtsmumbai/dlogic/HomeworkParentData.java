/*
 * One row linking a homework id to a student (roll number, name, std-div-roll id) and to a parent
 * (name, id), with an acknowledged flag. The flag is false until set. The name accessors follow
 * the field spelling "studetnName".
 */
package com.sellanex.vtsmumbai.dlogic;

public class HomeworkParentData {
	private String homeworkId,rollNo,studetnName,parentName,parentId,stdDivRollId;
	/**
	 * A primitive boolean, so it cannot be null.
	 */
	private boolean acknowledged;

	public String getRollNo() {
		return rollNo;
	}

	public void setRollNo(String rollNo) {
		this.rollNo = rollNo;
	}

	public String getStdDivRollId() {
		return stdDivRollId;
	}

	public void setStdDivRollId(String stdDivRollId) {
		this.stdDivRollId = stdDivRollId;
	}

	public String getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}

	public String getStudetnName() {
		return studetnName;
	}

	public void setStudetnName(String studetnName) {
		this.studetnName = studetnName;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public void setAcknowledged(boolean acknowledged) {
		this.acknowledged = acknowledged;
	}
	
	
}
