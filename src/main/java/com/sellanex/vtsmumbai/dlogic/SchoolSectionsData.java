/*
 * Holds one section's id and name as Strings, a selected flag that starts false, and its list of
 * standards. The setter stores the caller's list, and the getter returns that same list, which is
 * null until set.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

/**
 * A section of the school (e.g. primary) with its standards, and whether it is picked.
 */
public class SchoolSectionsData {
    private String sectionId;
    private String sectionName;
    private boolean selected;
    private ArrayList<SchoolStandardData> schoolStandardDatas;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<SchoolStandardData> getSchoolStandardDatas() {
        return schoolStandardDatas;
    }

    public void setSchoolStandardDatas(ArrayList<SchoolStandardData> schoolStandardDatas) {
        this.schoolStandardDatas = schoolStandardDatas;
    }

    /**
     * Sets id and name in one call. It writes the same two fields as the separate setters and
     * leaves the selected flag and the standards list as they were.
     */
    public void setSectionIdName(String sectionId, String sectionName) {
        this.sectionId = sectionId;
        this.sectionName = sectionName;
    }
}
