/*
 * Holds one album's text fields and a list of image file names, stored as given with no parsing of
 * the date.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A gallery album: title, description, date (dd/MM/yyyy), weekday and the image file names.
 * Serializable, because the dashboard data that holds it is.
 */
public class GalleryData implements Serializable {
    /**
     * The object can only be serialized if every field can; String and an ArrayList of String both
     * qualify.
     */
    private String title;
    private String description;
    private String date;
    private String weekday_name;
    /**
     * Null until setImage_list is called. The list is stored and returned by reference, so edits
     * made through the getter change this album.
     */
    private ArrayList<String> image_list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeekday_name() {
        return weekday_name;
    }

    public void setWeekday_name(String weekday_name) {
        this.weekday_name = weekday_name;
    }

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }
}
