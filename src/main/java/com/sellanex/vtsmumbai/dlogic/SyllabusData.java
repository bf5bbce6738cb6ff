package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

/**
 * A chapter of a syllabus with its topics. The statics hold the standard, subject and exam type
 * picked on the previous screens.
 */
public class SyllabusData {
    public static String std_id;
    public static String subject_id;
    public static String exam_type_id;

    private String chapter_no;
    private String chapter_name;
    private ArrayList<TopicsData> topic;

    public String getChapter_no() {
        return chapter_no;
    }

    public void setChapter_no(String chapter_no) {
        this.chapter_no = chapter_no;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public ArrayList<TopicsData> getTopic() {
        return topic;
    }

    public void setTopic(ArrayList<TopicsData> topic) {
        this.topic = topic;
    }
}
