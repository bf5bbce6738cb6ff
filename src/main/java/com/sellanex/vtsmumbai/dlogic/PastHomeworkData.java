/*
 * Describes one past homework item: subject, id, title, description, assigned and submission
 * dates, day name, the sender and their role, and lists of attachments, product items and
 * per-parent records. The class also exposes public key strings and a static helper that counts
 * acknowledged per-parent records. The lists stay null until their setters run. The acknowledged
 * flag here belongs to the homework item itself, while the helper counts flags on separate parent
 * records.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

public class PastHomeworkData {
    /**
     * Public constants give every caller the same spelling of these key strings. The values are
     * matched as exact text, so changing one changes it for every user.
     */
    public static final String P_STD_DIV_ID = "stadDivId";
    public static final String P_STD_DIV_ROLL_ID = "StudDivRollNoId";
    public static final String P_SUBJECT_ID = "subjectId";
    public static final String P_MONTH = "month";

    private String subject_name;
    private String homework_id;
    private String homework_title;
    private String homework_desc;
    private String assigned_date;
    private String submission_date;
    private String day_name;
    /**
     * This list and the two below start as null, not empty. Callers must null-check them before
     * iterating.
     */
    private ArrayList<AttachmentData> attachmentDatas;
    private ArrayList<ProductItemsData> productItemsDatas;
    private ArrayList<HomeworkParentData> homeworkParentDatas;
    /**
     * A primitive boolean, so it reads false until set.
     */
    private boolean acknowledged;
    private String roleName;
    private String senderName;


    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getHomework_title() {
        return homework_title;
    }

    public void setHomework_title(String homework_title) {
        this.homework_title = homework_title;
    }

    public String getHomework_desc() {
        return homework_desc;
    }

    public void setHomework_desc(String homework_desc) {
        this.homework_desc = homework_desc;
    }

    public String getAssigned_date() {
        return assigned_date;
    }

    public void setAssigned_date(String assigned_date) {
        this.assigned_date = assigned_date;
    }

    public String getDay_name() {
        return day_name;
    }

    public void setDay_name(String day_name) {
        this.day_name = day_name;
    }

    public String getSubmission_date() {
        return submission_date;
    }

    public void setSubmission_date(String submission_date) {
        this.submission_date = submission_date;
    }

    public ArrayList<AttachmentData> getAttachmentDatas() {
        return attachmentDatas;
    }

    public void setAttachmentDatas(ArrayList<AttachmentData> attachmentDatas) {
        this.attachmentDatas = attachmentDatas;
    }

    public ArrayList<ProductItemsData> getProductItemsDatas() {
        return productItemsDatas;
    }

    public void setProductItemsDatas(ArrayList<ProductItemsData> productItemsDatas) {
        this.productItemsDatas = productItemsDatas;
    }

    public String getHomework_id() {
        return homework_id;
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public ArrayList<HomeworkParentData> getHomeworkParentDatas() {
        return homeworkParentDatas;
    }

    public void setHomeworkParentDatas(ArrayList<HomeworkParentData> homeworkParentDatas) {
        this.homeworkParentDatas = homeworkParentDatas;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Counts how many records in the given list report isAcknowledged() as true, going through
     * each index in turn. For example, three records of which the first and third are acknowledged
     * return 2, and an empty list returns 0. A null list throws NullPointerException at size().
     * The method is static and reads only its argument, so a caller counting this item's records
     * must pass getHomeworkParentDatas() itself.
     */
    public static int getSeenCount(ArrayList<HomeworkParentData> pasHomeworkParentDatas) {
        int seenCount = 0;
        for (int i = 0; i < pasHomeworkParentDatas.size(); i++) {
            if (pasHomeworkParentDatas.get(i).isAcknowledged()) seenCount++;
        }
        return seenCount;
    }
}
