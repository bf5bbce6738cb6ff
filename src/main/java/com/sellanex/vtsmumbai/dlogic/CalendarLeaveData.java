/*
 * Pairs a date string with the list of DayLeaveData entries for that date. It is a plain holder
 * with no checks, and the list is kept exactly as passed in.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

public class CalendarLeaveData {
	private String date;
	private ArrayList<DayLeaveData> dayLeaveDatas;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public ArrayList<DayLeaveData> getDayLeaveDatas() {
		return dayLeaveDatas;
	}
	public void setDayLeaveDatas(ArrayList<DayLeaveData> dayLeaveDatas) {
		this.dayLeaveDatas = dayLeaveDatas;
	}
}
