/*
 * Turns per-student subject marks into flat rows, one for each pair of student and evaluation
 * category. Each row copies the student's roll number, std-div-roll id and name, then the
 * category's id, name, group id, group name, maximum, minimum and obtained marks, all as strings.
 * For example, two students with three categories each give six rows. The two statics hold one
 * process-wide selection shared by every instance, and the three constants are the string keys
 * "stadDivId", "examtypeId" and "subjectId".
 */
package com.sellanex.vtsmumbai.dlogic;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public class ExamSubmitMarksData {
	public static final String P_STD_DIV_ID = "stadDivId";
	public static final String P_EXAM_ID = "examtypeId";
	public static final String P_SUBJECT_ID = "subjectId";

	public static String std_div_id;
	public static String subject_id;

	private String studName, rollNo,categoryId,categoryName,groupId,groupName,maxMarks,minMarks;
	private String std_div_roll_id, marks_obtained,total_marks;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getMarks_obtained() {
		return marks_obtained;
	}

	public void setMarks_obtained(String marks_obtained) {
		this.marks_obtained = marks_obtained;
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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	
	public String getMinMarks() {
		return minMarks;
	}

	public void setMinMarks(String minMarks) {
		this.minMarks = minMarks;
	}

	public String getMaxMarks() {
		return maxMarks;
	}

	public void setMaxMarks(String maxMarks) {
		this.maxMarks = maxMarks;
	}

	/**
	 * Builds and returns a new list. The input list is only read. A student with no evaluation
	 * categories adds no rows.
	 */
	public static ArrayList<ExamSubmitMarksData> getExamSubmitMarksData(
			Context context,
			ArrayList<StudentSubjectMarksData> studentSubjectMarksDatas) {
		ArrayList<ExamSubmitMarksData> examSubmitMarksDatas;
		ExamSubmitMarksData examSubmitMarksData;

		examSubmitMarksDatas = new ArrayList<ExamSubmitMarksData>();
		try {
			for (int i = 0; i < studentSubjectMarksDatas.size(); i++) {
				for (int j = 0; j < studentSubjectMarksDatas.get(i)
						.getMarksEvaluationCategories().size(); j++) {
					// A fresh object for each category, so rows never share state even when they
					// belong to the same student.
					examSubmitMarksData = new ExamSubmitMarksData();
					examSubmitMarksData.setRollNo(studentSubjectMarksDatas
							.get(i).getRollNo());
					examSubmitMarksData
							.setStd_div_roll_id(studentSubjectMarksDatas
									.get(i).getStdDivRollId());
					examSubmitMarksData.setStudName(studentSubjectMarksDatas
							.get(i).getStudName());
					
					examSubmitMarksData
							.setCategoryId(studentSubjectMarksDatas
									.get(i)
									.getMarksEvaluationCategories()
									.get(j)
									.getCategoryId());
					
					examSubmitMarksData
							.setCategoryName(studentSubjectMarksDatas
									.get(i)
									.getMarksEvaluationCategories()
									.get(j)
									.getCategoryName());
					
					examSubmitMarksData
							.setGroupId(studentSubjectMarksDatas
									.get(i)
									.getMarksEvaluationCategories()
									.get(j)
									.getGroupId());
					
					examSubmitMarksData
							.setGroupName(studentSubjectMarksDatas
									.get(i)
									.getMarksEvaluationCategories()
									.get(j)
									.getGroupName());
					
					// Appending "" turns whatever the getter returns into a string, e.g. 50
					// becomes "50".
					examSubmitMarksData
							.setMaxMarks(studentSubjectMarksDatas
									.get(i)
									.getMarksEvaluationCategories()
									.get(j)
									.getMaxMarks()
									+ "");
					
					examSubmitMarksData
							.setMinMarks(studentSubjectMarksDatas
									.get(i)
									.getMarksEvaluationCategories()
									.get(j)
									.getMinMarks()
									+ "");

					examSubmitMarksData
							.setMarks_obtained(studentSubjectMarksDatas
									.get(i)
									.getMarksEvaluationCategories()
									.get(j)
									.getMarksObtained()
									+ "");

					examSubmitMarksDatas.add(examSubmitMarksData);
				}
			}

		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return examSubmitMarksDatas;
	}
}
