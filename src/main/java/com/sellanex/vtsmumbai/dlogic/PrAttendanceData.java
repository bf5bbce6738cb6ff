/*
 * Groups a total student figure, stored as text, with one class-statistics object and one
 * monthly-attendance object. Each piece is set separately and stays null until set.
 */
package com.sellanex.vtsmumbai.dlogic;

public class PrAttendanceData {
    /**
     * Kept as a String, so numeric use requires parsing.
     */
    private String totalStudents;
    private PrStatsData prStatsData;
    private AttendanceMonthData attendanceMonthData;

    public String getTotalStudents() {
        return totalStudents;
    }

    public void setTotalStudents(String totalStudents) {
        this.totalStudents = totalStudents;
    }

    public PrStatsData getPrStatsData() {
        return prStatsData;
    }

    public void setPrStatsData(PrStatsData prStatsData) {
        this.prStatsData = prStatsData;
    }

    public AttendanceMonthData getAttendanceMonthData() {
        return attendanceMonthData;
    }

    public void setAttendanceMonthData(AttendanceMonthData attendanceMonthData) {
        this.attendanceMonthData = attendanceMonthData;
    }
}
