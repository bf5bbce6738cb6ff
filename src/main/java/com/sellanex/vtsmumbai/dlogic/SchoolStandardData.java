/*
 * Holds one standard's id and name as Strings and its list of divisions, with plain getters and
 * setters and no checks.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

/**
 * A standard of a school section with its divisions.
 */
public class SchoolStandardData {
    private String standardId;
    private String standardName;
    /**
     * The setter keeps the caller's list and the getter hands back that same list, which is null
     * until set.
     */
    private ArrayList<SchoolDivisonData> schoolDivisonDatas;

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public ArrayList<SchoolDivisonData> getSchoolDivisonDatas() {
        return schoolDivisonDatas;
    }

    public void setSchoolDivisonDatas(ArrayList<SchoolDivisonData> schoolDivisonDatas) {
        this.schoolDivisonDatas = schoolDivisonDatas;
    }
}
