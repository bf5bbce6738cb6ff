package com.sellanex.vtsmumbai.dlogic;

/**
 * One subject of a class with the count of homework or remarks given in it.
 */
public class PrStatsDetailData {
    private String subject_id;
    private String subject_name;
    private String count;

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
