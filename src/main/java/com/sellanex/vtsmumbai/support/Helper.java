/*
 * Holds the current class, standard, division mapping, exam type, subject and title selection as
 * public static strings, so values set on one screen can be read on another without being passed
 * along. The getters and setters only read and write these same fields. The fields are null until
 * they are set and are shared across the whole process.
 */
package com.sellanex.vtsmumbai.support;

public class Helper {
    public static String My_Class;
    public static String Std_id;
    public static String Exam_Type_Id;
    public static String Exam_Type;
    public static String Subject_id;
    public static String Std_Map_Div_Id;
    public static String pri_title;

    public static String getExam_Type() {
        return Exam_Type;
    }

    public static void setExam_Type(String exam_Type) {
        Exam_Type = exam_Type;
    }

    public static String getPri_title() {
        return pri_title;
    }

    public static void setPri_title(String pri_title) {
        Helper.pri_title = pri_title;
    }

    public static String getStd_Map_Div_Id() {
        return Std_Map_Div_Id;
    }

    public static void setStd_Map_Div_Id(String std_Map_Div_Id) {
        Std_Map_Div_Id = std_Map_Div_Id;
    }

    public static String getMy_Class() {
        return My_Class;
    }

    public static void setMy_Class(String my_Class) {
        My_Class = my_Class;
    }

    public static String getStd_id() {
        return Std_id;
    }

    public static void setStd_id(String std_id) {
        Std_id = std_id;
    }

    public static String getExam_Type_Id() {
        return Exam_Type_Id;
    }

    public static void setExam_Type_Id(String exam_Type_Id) {
        Exam_Type_Id = exam_Type_Id;
    }

    public static String getSubject_id() {
        return Subject_id;
    }

    public static void setSubject_id(String subject_id) {
        Subject_id = subject_id;
    }

    /**
     * These two fields have no accessors, and they stay false and 0 until code assigns them.
     */
    public static boolean need_to_refresh;
    public static int previous_tab_no;
}
