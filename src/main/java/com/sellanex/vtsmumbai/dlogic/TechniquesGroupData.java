/*
 * Describes one group by id and name along with its list of MarksEvaluationCategory items, and
 * also keeps two static values, std_div_id and subject_id, shared across all instances.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

public class TechniquesGroupData {


    public static final String P_STD_DIV_ID = "stadDivId";
    public static final String P_SUBJECT_ID = "subjectId";
    public static final String P_EXAM_ID="examtypeId";

    /**
     * Public and static, so these two values are shared process-wide and can be set directly or
     * through the static setters; every instance sees the same pair.
     */
    public static String std_div_id;
    public static String subject_id;

    private String groupId;
    private String groupName;
    /**
     * Null until set; the list reference is stored and returned as is.
     */
    private ArrayList<MarksEvaluationCategory> marksEvaluationCategories;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public static String getSubject_id() {
        return subject_id;
    }

    public static void setSubject_id(String subject_id) {
        TechniquesGroupData.subject_id = subject_id;
    }

    public static String getStd_div_id() {
        return std_div_id;
    }

    public static void setStd_div_id(String std_div_id) {
        TechniquesGroupData.std_div_id = std_div_id;
    }

    public ArrayList<MarksEvaluationCategory> getMarksEvaluationCategories() {
        return marksEvaluationCategories;
    }

    public void setMarksEvaluationCategories(ArrayList<MarksEvaluationCategory> marksEvaluationCategories) {
        this.marksEvaluationCategories = marksEvaluationCategories;
    }
}
