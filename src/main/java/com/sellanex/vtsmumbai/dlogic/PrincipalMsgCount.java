/*
 * Serializable row counting messages for one class division. It carries the division mapping id,
 * standard number and name, division, class and student names, a count and an acknowledge value.
 * All are Strings, so the count and the acknowledge value are text that callers must parse or
 * compare.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.io.Serializable;

public class PrincipalMsgCount implements Serializable {
    private String Standard_Mapping_DivisionId;
    private String StandardNumber;
    /**
     * The count is text, so sorting these rows by this field orders them as strings: for example
     * "10" comes before "9".
     */
    private String Count;
    private String ClassName;
    /**
     * Stored as a String rather than a boolean, so the value set determines how it reads and an
     * unset value is null.
     */
    private String Acknowledge;
    private String StandardName;
    private String StandardDivision;
    private String StudentName;

    public String getStandardName() {
        return StandardName;
    }

    public void setStandardName(String standardName) {
        StandardName = standardName;
    }

    public String getStandardDivision() {
        return StandardDivision;
    }

    public void setStandardDivision(String standardDivision) {
        StandardDivision = standardDivision;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getAcknowledge() {
        return Acknowledge;
    }

    public void setAcknowledge(String acknowledge) {
        Acknowledge = acknowledge;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getStandard_Mapping_DivisionId() {
        return Standard_Mapping_DivisionId;
    }

    public void setStandard_Mapping_DivisionId(String standard_Mapping_DivisionId) {
        Standard_Mapping_DivisionId = standard_Mapping_DivisionId;
    }

    public String getStandardNumber() {
        return StandardNumber;
    }

    public void setStandardNumber(String standardNumber) {
        StandardNumber = standardNumber;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }
}
