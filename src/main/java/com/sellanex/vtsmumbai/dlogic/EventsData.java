/*
 * Plain serializable holder for one event. Its fields are strings and an ArrayList of strings, all
 * serializable, so the whole object, images included, can be put into an intent extra.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A school event. Serializable, because it travels to the Events screen as an intent extra.
 */
public class EventsData implements Serializable {
    /**
     * Query parameter that carries the event status (past, ongoing or upcoming).
     */
    public static String event_status_params = "eventStatus";

    /**
     * Strings, so they serialize with the object unchanged.
     */
    private String eventsDescription;
    private String categoryName;
    private String startDate;
    private String endDate;
    private String standardName;
    /**
     * Null when never set; the setter keeps the caller's list itself, so changes to that list show
     * here until the object is serialized.
     */
    private ArrayList<String> images;

    public String getEventsDescription() {
        return eventsDescription;
    }

    public void setEventsDescription(String eventsDescription) {
        this.eventsDescription = eventsDescription;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
