/*
 * Plain holder for one divison entry: three string identifiers and names plus a selection flag,
 * each with a getter and setter and no validation.
 */
package com.sellanex.vtsmumbai.dlogic;

public class SchoolDivisonData{

    private String stdDivId;
    private String divisonId;
    private String divisonName;
    /**
     * Defaults to false; it is read by isSelected() but written by setIsSelected(), so the two
     * accessor names differ.
     */
    private boolean isSelected;

    public String getStdDivId() {
        return stdDivId;
    }

    public void setStdDivId(String stdDivId) {
        this.stdDivId = stdDivId;
    }

    public String getDivisonId() {
        return divisonId;
    }

    public void setDivisonId(String divisonId) {
        this.divisonId = divisonId;
    }

    public String getDivisonName() {
        return divisonName;
    }

    public void setDivisonName(String divisonName) {
        this.divisonName = divisonName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
