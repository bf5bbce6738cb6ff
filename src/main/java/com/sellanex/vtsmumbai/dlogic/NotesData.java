/*
 * Stores one note as strings plus an int id: a class title, the note's title and text, its date,
 * the lecture start and end times, and a reminder split into separate date and time strings.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * A reminder note of the local my_notes table, kept per date and lecture times, with an optional
 * reminder date and time.
 */
public class NotesData {
    /**
     * A primitive int, so it reads 0 until setNote_id is called.
     */
    private int note_id;
    private String note_std_div_title;
    private String note_title;
    private String note_desc;
    private String note_date;
    /**
     * Reminder date and time are separate and may be left null when no reminder is set. Code that
     * schedules a reminder must combine the two and handle either one being missing.
     */
    private String reminder_date;
    private String reminder_time;
    /**
     * Times are kept unparsed, so sorting notes by them or comparing them with the reminder time
     * requires parsing first.
     */
    private String start_time;
    private String end_time;

    public void setNote_id(int note_id) {
        this.note_id = note_id;
    }

    public String getNote_std_div_title() {
        return note_std_div_title;
    }

    public void setNote_std_div_title(String note_std_div_title) {
        this.note_std_div_title = note_std_div_title;
    }

    public String getNote_title() {
        return note_title;
    }

    public void setNote_title(String note_title) {
        this.note_title = note_title;
    }

    public String getNote_desc() {
        return note_desc;
    }

    public void setNote_desc(String note_desc) {
        this.note_desc = note_desc;
    }

    public String getNote_date() {
        return note_date;
    }

    public void setNote_date(String note_date) {
        this.note_date = note_date;
    }

    public String getReminder_date() {
        return reminder_date;
    }

    public void setReminder_date(String reminder_date) {
        this.reminder_date = reminder_date;
    }

    public String getReminder_time() {
        return reminder_time;
    }

    public void setReminder_time(String reminder_time) {
        this.reminder_time = reminder_time;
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
