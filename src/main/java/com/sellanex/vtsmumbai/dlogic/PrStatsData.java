/*
 * One class-division row: standard id, division id, combined id, standard and division names, a
 * count and the class teacher's name. Every field is a String, so the count must be parsed before
 * any arithmetic.
 */
package com.sellanex.vtsmumbai.dlogic;

public class PrStatsData {
    private String std_id;
    private String div_id;
    /**
     * Stored on its own. Nothing here builds it from std_id and div_id, so the three ids stay
     * consistent only if the caller sets them that way.
     */
    private String std_div_id;
    private String std_name;
    private String div_name;
    /**
     * Text, not a number, so an unset count is null rather than 0.
     */
    private String count;
    private String classTeacherName;

    public String getStd_id() {
        return std_id;
    }

    public void setStd_id(String std_id) {
        this.std_id = std_id;
    }

    public String getDiv_id() {
        return div_id;
    }

    public void setDiv_id(String div_id) {
        this.div_id = div_id;
    }

    public String getStd_div_id() {
        return std_div_id;
    }

    public void setStd_div_id(String std_div_id) {
        this.std_div_id = std_div_id;
    }

    public String getStd_name() {
        return std_name;
    }

    public void setStd_name(String std_name) {
        this.std_name = std_name;
    }

    public String getDiv_name() {
        return div_name;
    }

    public void setDiv_name(String div_name) {
        this.div_name = div_name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getClassTeacherName() {
        return classTeacherName;
    }

    public void setClassTeacherName(String classTeacherName) {
        this.classTeacherName = classTeacherName;
    }
}
