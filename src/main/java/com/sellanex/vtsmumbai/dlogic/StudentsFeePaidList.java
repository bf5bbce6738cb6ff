/*
 * Holds one fee-paid row for a student as public string fields,
 * Student_Mapping_StandardDivisionRollNoId, RollNo, Amount and Name, which can be read and written
 * directly or through the getters and setters.
 */
package com.sellanex.vtsmumbai.dlogic;

public class StudentsFeePaidList {

    public String Student_Mapping_StandardDivisionRollNoId;
    public String RollNo;
    public String Amount;
    public String Name;



    /**
     * Static, so one CurrentMonth value is shared by every instance for the life of the process;
     * setting it in one place changes what every other reader sees.
     */
    private static String CurrentMonth;

    public static String getCurrentMonth() {
        return CurrentMonth;
    }

    public static void setCurrentMonth(String currentMonth) {
        CurrentMonth = currentMonth;
    }
    public String getStudent_Mapping_StandardDivisionRollNoId() {
        return Student_Mapping_StandardDivisionRollNoId;
    }

    public void setStudent_Mapping_StandardDivisionRollNoId(String student_Mapping_StandardDivisionRollNoId) {
        this.Student_Mapping_StandardDivisionRollNoId = student_Mapping_StandardDivisionRollNoId;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public String getRollNo() {
        return RollNo;
    }

    public void setRollNo(String roll_no) {
        this.RollNo = roll_no;
    }

    public String getName() {
        return Name;
    }

    public void setName(String student_name) {
        this.Name = student_name;
    }

}
