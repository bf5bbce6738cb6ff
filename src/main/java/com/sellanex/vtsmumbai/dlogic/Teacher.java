/*
 * Serves two roles at once: instances describe a teacher in a list by name, id, class name and a
 * seen flag, while static fields hold one process-wide teacher profile with id, name, username,
 * email, image path, class teacher count and class list. The instance teacherId and teacherName
 * are distinct from the static teacher_id and teacher_name. Java serialization covers only the
 * instance fields, so the static profile is not written out with an instance. getSeenCount counts
 * instances whose seen flag is set.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.io.Serializable;
import java.util.ArrayList;

public class Teacher implements Serializable {

    public static final String USER_NAME = "username";
    public static final String PASSWORD = "password";
    public static final String UDID = "udid";

    private boolean seen;
    private String teacherName;
    private String teacherId;
    private String className;

    /**
     * Static profile fields start as 0 or null and change only through the static setters; they
     * live as long as the process, so readers must handle null before any setter has run.
     */
    private static int class_teacher_count;
    private static ArrayList<ClassTeacherClassData> classTeacherClassDatas;
    private static String teacher_id;
    private static String teacher_name;
    private static String username;
    private static String email_id;
    private static String image_path;

    public static String getTeacher_id() {
        return teacher_id;
    }

    public static void setTeacher_id(String teacher_id) {
        Teacher.teacher_id = teacher_id;
    }

    public static String getTeacher_name() {
        return teacher_name;
    }

    public static void setTeacher_name(String teacher_name) {
        Teacher.teacher_name = teacher_name;
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        Teacher.username = username;
    }

    public static String getEmail_id() {
        return email_id;
    }

    public static void setEmail_id(String email_id) {
        Teacher.email_id = email_id;
    }

    public static String getImage_path() {
        return image_path;
    }

    public static void setImage_path(String image_path) {
        Teacher.image_path = image_path;
    }

    public static int getClass_teacher_count() {
        return class_teacher_count;
    }

    public static void setClass_teacher_count(int class_teacher_count) {
        Teacher.class_teacher_count = class_teacher_count;
    }

    public static ArrayList<ClassTeacherClassData> getClassTeacherClassDatas() {
        return classTeacherClassDatas;
    }

    /**
     * Stores the list reference itself, so later edits to the caller's list show through
     * getClassTeacherClassDatas().
     */
    public static void setClassTeacherClassDatas(ArrayList<ClassTeacherClassData> classTeacherClassDatas) {
        Teacher.classTeacherClassDatas = classTeacherClassDatas;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    /**
     * Counts instances whose isSeen() is true in one pass; an empty list gives 0. Example: three
     * teachers with seen true, true, false give 2.
     */
    public static int getSeenCount(ArrayList<Teacher> teachers){
        int seenCount=0;
        for(int i=0;i<teachers.size();i++){
            if(teachers.get(i).isSeen()){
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
