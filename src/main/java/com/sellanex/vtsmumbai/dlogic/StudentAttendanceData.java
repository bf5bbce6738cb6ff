package com.sellanex.vtsmumbai.dlogic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one student's attendance entry: name, roll number, std_div_roll_id, class name, a list of
 * AttendanceRecord items and a seen flag. Being Serializable, its instance fields can be written
 * out as one object. The static getSeenCount tallies how many entries in a list have their seen
 * flag set.
 */
public class StudentAttendanceData implements Serializable {

    public static final String P_MONTH = "month";
    public static final String P_STD_DIV_ROLL_ID = "StadDivRollNoId";

    private boolean seen;
    private String className;
    private ArrayList<AttendanceRecord> attendanceRecords;
    private String roll_no;
    private String std_div_roll_id;
    private String stud_name;

    public String getStud_name() {
        return stud_name;
    }

    public void setStud_name(String stud_name) {
        this.stud_name = stud_name;
    }

    public String getStd_div_roll_id() {
        return std_div_roll_id;
    }

    public void setStd_div_roll_id(String std_div_roll_id) {
        this.std_div_roll_id = std_div_roll_id;
    }

    public ArrayList<AttendanceRecord> getAttendanceRecords() {
        return attendanceRecords;
    }

    public void setAttendanceRecords(ArrayList<AttendanceRecord> attendanceRecords) {
        this.attendanceRecords = attendanceRecords;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    /**
     * Counts entries whose isSeen() is true in one pass over the list; an empty list yields 0, and
     * a null list or null element throws NullPointerException. Example: flags true, false, true
     * give 2.
     */
    public static int getSeenCount(ArrayList<StudentAttendanceData> studentAttendanceDatas){
        int seenCount=0;
        for(int i=0;i<studentAttendanceDatas.size();i++){
            if(studentAttendanceDatas.get(i).isSeen()){
                seenCount++;
            }
        }
        return seenCount;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
