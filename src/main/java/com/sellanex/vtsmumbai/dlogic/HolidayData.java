/*
 * A holiday's title, first date, last date and description, all stored as plain strings. Nothing
 * checks that the last date falls on or after the first.
 */
package com.sellanex.vtsmumbai.dlogic;

public class HolidayData {
	private String holiday_title,holiday_date,last_date,holiday_desc;

	public String getHoliday_date() {
		return holiday_date;
	}

	public void setHoliday_date(String holiday_date) {
		this.holiday_date = holiday_date;
	}

	public String getLast_date() {
		return last_date;
	}

	public void setLast_date(String last_date) {
		this.last_date = last_date;
	}

	public String getHoliday_title() {
		return holiday_title;
	}

	public void setHoliday_title(String holiday_title) {
		this.holiday_title = holiday_title;
	}

	public String getHoliday_desc() {
		return holiday_desc;
	}

	public void setHoliday_desc(String holiday_desc) {
		this.holiday_desc = holiday_desc;
	}
}
