/*
 * Pairs a subject's id and name with its teacher's id and name, all plain strings.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * A subject, with the teacher who teaches it. toString gives the subject name shown by the pickers.
 */
public class MySubjectData {
    private String subject_id;
    private String subject_name;
    private String teacher_id;
    private String teacher_name;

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

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    /**
     * Returns subject_name unchanged, so it is null until setSubject_name is called, and string
     * concatenation would then produce the text "null".
     */
    @Override
    public String toString() {
        return subject_name;
    }
}
