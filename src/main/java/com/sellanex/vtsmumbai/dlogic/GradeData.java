package com.sellanex.vtsmumbai.dlogic;

/**
 * One grade of a class result summary: the grade, how many students got it and their percentage.
 */
public class GradeData {
    private String grade;
    private int count;
    private double per;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPer() {
        return per;
    }

    public void setPer(double per) {
        this.per = per;
    }
}
