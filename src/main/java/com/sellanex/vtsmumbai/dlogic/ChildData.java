/*
 * Plain holder for one child of the parent. Every field except selected is a string. selected is
 * an in-memory flag used by the child switch dialog. No field is checked or parsed here.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * A parent's child as stored in my_childrens. profile_pic holds the literal "null" when the child
 * has no photo; selected marks the row picked in the child switch dialog.
 */
public class ChildData {
    /**
     * Ids are strings, so matching a child by id must use equals, not ==.
     */
    private String std_div_roll_id;
    private String student_id;
    private String student_name;
    private String roll_no;
    /**
     * A missing photo is the text "null", so the check must compare with that string as well as
     * with a null reference.
     */
    private String profile_pic;
    private String profile_pic_path;
    /**
     * The class name is kept apart from its ids, so a label can be shown without looking the class
     * up.
     */
    private String std_div_name;
    private String std_div_id;
    private String std_id;
    private String gender;
    /**
     * Kept as text, so leading zeros or a plus sign survive.
     */
    private String mobile_no;
    private String blood_group;
    /**
     * The address and the city, state and country names are separate strings; joining them for
     * display is up to the caller.
     */
    private String residential_address;
    private String city_name;
    private String state_name;
    private String country_name;
    private String nationality;
    /**
     * Defaults to false, and setting one child's flag does not clear any other's, so keeping a
     * single selected child is up to the caller.
     */
    private boolean selected;

    public String getStd_div_roll_id() {
        return std_div_roll_id;
    }

    public void setStd_div_roll_id(String std_div_roll_id) {
        this.std_div_roll_id = std_div_roll_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getProfile_pic_path() {
        return profile_pic_path;
    }

    public void setProfile_pic_path(String profile_pic_path) {
        this.profile_pic_path = profile_pic_path;
    }

    public String getStd_div_name() {
        return std_div_name;
    }

    public void setStd_div_name(String std_div_name) {
        this.std_div_name = std_div_name;
    }

    public String getStd_div_id() {
        return std_div_id;
    }

    public void setStd_div_id(String std_div_id) {
        this.std_div_id = std_div_id;
    }

    public String getStd_id() {
        return std_id;
    }

    public void setStd_id(String std_id) {
        this.std_id = std_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public void setBlood_group(String blood_group) {
        this.blood_group = blood_group;
    }

    public String getResidential_address() {
        return residential_address;
    }

    public void setResidential_address(String residential_address) {
        this.residential_address = residential_address;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
