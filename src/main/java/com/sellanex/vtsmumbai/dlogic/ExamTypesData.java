package com.sellanex.vtsmumbai.dlogic;

/**
 * An exam type (id and name); the parent syllabus tab keeps subjects in it too. toString gives the name
 * shown by the pickers. examType_val holds the option picked on the exams page.
 */
public class ExamTypesData {
    public static String examType_val;

    private String examTypeId;
    private String examType;
    private String standardName;
    private String subjectName;

    public String getExamTypeId() {
        return examTypeId;
    }

    public void setExamTypeId(String examTypeId) {
        this.examTypeId = examTypeId;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    @Override
    public String toString() {
        return examType;
    }
}
