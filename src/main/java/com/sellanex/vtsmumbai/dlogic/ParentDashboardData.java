/*
 * Gathers everything one parent dashboard shows: attendance status, homework, message and remark
 * counts as strings, the current and next lecture as TimeTableData entries, a list of GalleryData
 * items and a month's ReportAttendanceBarData. Each piece is set separately, so any of them may
 * still be null when read.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

public class ParentDashboardData {
	private String attendanceStatus,hwCount,messageCount,remarksCount;
	private TimeTableData currentLecture,nextLecture;
	private ArrayList<GalleryData> galleryDatas;
	private ReportAttendanceBarData monthAttendanceData;
	
	public TimeTableData getCurrentLecture() {
		return currentLecture;
	}
	public void setCurrentLecture(TimeTableData currentLecture) {
		this.currentLecture = currentLecture;
	}
	public TimeTableData getNextLecture() {
		return nextLecture;
	}
	public void setNextLecture(TimeTableData nextLecture) {
		this.nextLecture = nextLecture;
	}
	/**
	 * The accessor pair named ReportAttendanceBarData reads and writes the monthAttendanceData
	 * field.
	 */
	public ReportAttendanceBarData getReportAttendanceBarData() {
		return monthAttendanceData;
	}
	public void setReportAttendanceBarData(ReportAttendanceBarData reportAttendanceBarData) {
		this.monthAttendanceData = reportAttendanceBarData;
	}
	public String getAttendanceStatus() {
		return attendanceStatus;
	}
	public void setAttendanceStatus(String attendanceStatus) {
		this.attendanceStatus = attendanceStatus;
	}
	public String getHwCount() {
		return hwCount;
	}
	public void setHwCount(String hwCount) {
		this.hwCount = hwCount;
	}
	public String getMessageCount() {
		return messageCount;
	}
	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}
	public String getRemarksCount() {
		return remarksCount;
	}
	public void setRemarksCount(String remarksCount) {
		this.remarksCount = remarksCount;
	}
	public ArrayList<GalleryData> getGalleryDatas() {
		return galleryDatas;
	}
	public void setGalleryDatas(ArrayList<GalleryData> galleryDatas) {
		this.galleryDatas = galleryDatas;
	}
	
	
}
