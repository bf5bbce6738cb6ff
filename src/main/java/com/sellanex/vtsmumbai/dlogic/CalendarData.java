/*
 * Holds one date's calendar entries and tallies them by category each time the list is set:
 * category 1 counts as an exam, 2 as an event, 3 as a holiday, and any other value is counted
 * nowhere. The three public constants are the string keys "month", "stanDivId" and "tchrId".
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

public class CalendarData

{
	public static final String P_MONTH="month";
	public static final String P_STD_DIV_ID="stanDivId";
	public static final String P_TEACHER_ID="tchrId";	
	
	private String event_date;
	private int exam_count;
	private int event_count;
	private int holiday_count;
	
	private ArrayList<CalendarEvents> calendarEvents;
	
	public String getEvent_date() {
		return event_date;
	}
	public void setEvent_date(String event_date) {
		this.event_date = event_date;
	}
	public ArrayList<CalendarEvents> getCalendarEvents() {
		return calendarEvents;
	}
	/**
	 * The counts are recomputed only here. Changing the list afterwards leaves them stale, and
	 * passing null throws a NullPointerException inside setEventCount.
	 */
	public void setCalendarEvents(ArrayList<CalendarEvents> calendarEvents) {
		this.calendarEvents = calendarEvents;
		setEventCount();
	}
	
	/**
	 * Example: categories [1, 2, 2, 5] give exam 1, event 2, holiday 0.
	 */
	private void setEventCount(){
		exam_count=0;
		event_count=0;
		holiday_count=0;
		for(int i=0;i<calendarEvents.size();i++){
			if(calendarEvents.get(i).getCategory()==2){
				event_count++;
			}
			if(calendarEvents.get(i).getCategory()==1){
				exam_count++;
			}
			if(calendarEvents.get(i).getCategory()==3){
				holiday_count++;
			}
			
		}
	}
	
	public int getHoliday_count() {
		return holiday_count;
	}
	public int getEvent_count() {
		return event_count;
	}
	public int getExam_count() {
		return exam_count;
	}
	
}
