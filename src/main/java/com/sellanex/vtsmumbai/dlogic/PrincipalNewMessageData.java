/*
 * One principal message with its id, date and day text, body, subject, school group, creation
 * date, sender name and sender role, plus its attachments. Every scalar is a String. The
 * attachment list is null until setAttachmentDatas is called, so callers must check it before
 * iterating.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

public class PrincipalNewMessageData {
    private  String PrincipalMessageId;
    /**
     * The date values here and in CreatedDate are kept as text. Comparing or sorting them needs
     * parsing, because string order matches date order only for some formats.
     */
    private  String Dates;
    private  String Days;
    private  String Message;
    private  String Subjects;
    private  String SchoolGroupId;
    private  String SchoolGroupName;
    private  String CreatedDate;
    private  String SenderName;
    private  String User_RoleName;
    /**
     * Holds whatever list is passed to the setter, and the getter returns that same reference.
     */
    private ArrayList<AttachmentData> attachmentDatas;

    public ArrayList<AttachmentData> getAttachmentDatas() {
        return attachmentDatas;
    }

    public void setAttachmentDatas(ArrayList<AttachmentData> attachmentDatas) {
        this.attachmentDatas = attachmentDatas;
    }

    public String getPrincipalMessageId() {
        return PrincipalMessageId;
    }

    public void setPrincipalMessageId(String principalMessageId) {
        PrincipalMessageId = principalMessageId;
    }

    public String getDates() {
        return Dates;
    }

    public void setDates(String dates) {
        Dates = dates;
    }

    public String getDays() {
        return Days;
    }

    public void setDays(String days) {
        Days = days;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getSubjects() {
        return Subjects;
    }

    public void setSubjects(String subjects) {
        Subjects = subjects;
    }

    public String getSchoolGroupId() {
        return SchoolGroupId;
    }

    public void setSchoolGroupId(String schoolGroupId) {
        SchoolGroupId = schoolGroupId;
    }

    public String getSchoolGroupName() {
        return SchoolGroupName;
    }

    public void setSchoolGroupName(String schoolGroupName) {
        SchoolGroupName = schoolGroupName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getUser_RoleName() {
        return User_RoleName;
    }

    public void setUser_RoleName(String user_RoleName) {
        User_RoleName = user_RoleName;
    }
}
