/*
 * A pair of Strings for one topic, its name and its description. Each is null until its setter is
 * called, with no checks or conversions.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * A topic of a syllabus chapter.
 */
public class TopicsData {
    private String topic_name;
    private String topic_desc;

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public void setTopic_desc(String topic_desc) {
        this.topic_desc = topic_desc;
    }
}
