/*
 * Plain holder for one calendar entry. category is the only numeric field, and dates and times
 * stay as strings, so parsing and comparing them is left to the caller.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * One entry of the school calendar. category is 1 for an exam, 2 for an event and 3 for a holiday;
 * the dates are d/M/yyyy.
 */
public class CalendarEvents {
    /**
     * An int that defaults to 0 when never set, which matches none of the three categories.
     */
    private int category;
    private String event_title;
    private String event_type;
    private String std_name;
    private String div_name;
    /**
     * d/M/yyyy leaves single-digit days and months unpadded, so parsing needs that pattern, and
     * text made with dd/MM/yyyy will not equal these strings.
     */
    private String start_date;
    /**
     * End date in the same d/M/yyyy form; nothing here checks that it is not before the start
     * date.
     */
    private String end_date;
    private String start_time;
    private String end_time;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getStd_name() {
        return std_name;
    }

    public void setStd_name(String std_name) {
        this.std_name = std_name;
    }

    public String getDiv_name() {
        return div_name;
    }

    public void setDiv_name(String div_name) {
        this.div_name = div_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
