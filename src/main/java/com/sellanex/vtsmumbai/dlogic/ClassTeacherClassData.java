package com.sellanex.vtsmumbai.dlogic;

/**
 * A class (standard and division) the teacher is class teacher of, or a class a message went to.
 * toString gives the label shown in lists, the standard and the division joined by a space, e.g. "5 A".
 */
public class ClassTeacherClassData {
    private String std_id;
    private String std_name;
    private String div_id;
    private String div_name;
    private String std_div_id;
    private boolean selected;

    public String getStd_id() {
        return std_id;
    }

    public void setStd_id(String std_id) {
        this.std_id = std_id;
    }

    public String getStd_name() {
        return std_name;
    }

    public void setStd_name(String std_name) {
        this.std_name = std_name;
    }

    public String getDiv_id() {
        return div_id;
    }

    public void setDiv_id(String div_id) {
        this.div_id = div_id;
    }

    public String getDiv_name() {
        return div_name;
    }

    public void setDiv_name(String div_name) {
        this.div_name = div_name;
    }

    public String getStd_div_id() {
        return std_div_id;
    }

    public void setStd_div_id(String std_div_id) {
        this.std_div_id = std_div_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return std_name + " " + div_name;
    }
}
