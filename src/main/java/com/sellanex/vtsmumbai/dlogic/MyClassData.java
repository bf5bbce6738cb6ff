/*
 * A holder for one class and exam selection: class name, standard id, std map div id, subject name
 * and id, exam type and id, and a count. Every value is a string, so count is never parsed. The
 * two constants are the string keys "teacherId" and "StadDivId", the second starting with a
 * capital letter.
 */
package com.sellanex.vtsmumbai.dlogic;

public class MyClassData {
	public static final String P_TEACHER_ID = "teacherId";
	public static final String P_STD_DIV_ID = "StadDivId";

	/**
	 * These fields are only stored and returned. Nothing here checks that the ids and names agree.
	 */
	private String myclass, examtypeId, examtype, subjectName,
			subjectId, count, standardId,stdMapDivId;



	public String getStdMapDivId() {
		return stdMapDivId;
	}

	public void setStdMapDivId(String stdMapDivId) {
		this.stdMapDivId = stdMapDivId;
	}

	public String getMyclass() {
		return myclass;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setMyclass(String myclass) {
		this.myclass = myclass;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getExamtypeId() {
		return examtypeId;
	}

	public void setExamtypeId(String examtypeId) {
		this.examtypeId = examtypeId;
	}

	public String getExamtype() {
		return examtype;
	}

	public void setExamtype(String examtype) {
		this.examtype = examtype;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
