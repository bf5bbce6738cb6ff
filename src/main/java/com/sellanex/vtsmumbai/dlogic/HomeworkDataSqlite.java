/*
 * Mirrors one local homework row as strings: a title and date, the class and subject as id and
 * name pairs, and the lecture's start and end times, each set field by field and read back
 * unchanged.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * Homework row of the local homeworks table, keyed by date and lecture times.
 */
public class HomeworkDataSqlite {
    private String homework_id;
    private String homework_title;
    /**
     * Date and weekday are two separate strings that nothing here keeps consistent, so whoever
     * fills the row must set both from the same day.
     */
    private String homework_date;
    private String weekday_name;
    /**
     * Each id is paired with a display name that is set on its own, so changing one does not
     * update the other.
     */
    private String std_div_id;
    private String std_div_name;
    private String subject_id;
    private String subject_name;
    /**
     * Start and end times stay unparsed strings. Comparing or sorting lectures by them needs
     * parsing, and the caller must handle a null.
     */
    private String start_time;
    private String end_time;

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public String getHomework_title() {
        return homework_title;
    }

    public void setHomework_title(String homework_title) {
        this.homework_title = homework_title;
    }

    public String getHomework_date() {
        return homework_date;
    }

    public void setHomework_date(String homework_date) {
        this.homework_date = homework_date;
    }

    public String getWeekday_name() {
        return weekday_name;
    }

    public void setWeekday_name(String weekday_name) {
        this.weekday_name = weekday_name;
    }

    public String getStd_div_id() {
        return std_div_id;
    }

    public void setStd_div_id(String std_div_id) {
        this.std_div_id = std_div_id;
    }

    public String getStd_div_name() {
        return std_div_name;
    }

    public void setStd_div_name(String std_div_name) {
        this.std_div_name = std_div_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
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
