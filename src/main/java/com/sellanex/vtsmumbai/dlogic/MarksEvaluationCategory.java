/*
 * Describes one marking category inside a group: the ids and names of both, the obtained and
 * minimum marks as strings, the maximum as an int, and a published flag, all plain stored values.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * One marking category (technique) of an exam subject and its group, with the maximum and minimum
 * marks and the marks obtained; published tells whether the result is released.
 */
public class MarksEvaluationCategory {
    private String categoryId;
    private String categoryName;
    private String groupId;
    private String groupName;
    /**
     * Obtained and minimum marks are strings while maxMarks is an int. Comparing, say, "35"
     * obtained against a maximum of 50 needs the string parsed first, and Integer.parseInt throws
     * on non-numeric text.
     */
    private String marksObtained;
    private String minMarks;
    /**
     * Defaults to 0 until setMaxMarks runs, so dividing by it to get a percentage must guard that
     * case.
     */
    private int maxMarks;
    /**
     * False by default, so a new category reads as unpublished until setPublished(true) is called.
     */
    private boolean published;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(String marksObtained) {
        this.marksObtained = marksObtained;
    }

    public String getMinMarks() {
        return minMarks;
    }

    public void setMinMarks(String minMarks) {
        this.minMarks = minMarks;
    }

    public int getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(int maxMarks) {
        this.maxMarks = maxMarks;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }
}
