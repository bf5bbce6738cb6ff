/*
 * Holds one fee-pending row as public string fields, adding Fine and Totalamt to the id, roll
 * number, amount and name. No total is computed here, so Totalamt is whatever text a caller
 * stores, with no check against Amount or Fine.
 */
package com.sellanex.vtsmumbai.dlogic;

public class StudentsFeePendingList {

    public String Student_Mapping_StandardDivisionRollNoId;
    public String RollNo;
    public String Amount;
    public String Name;
    public String Fine;
    /**
     * Static and public, so a single MonthlyInstall value is shared by all instances and can be
     * written directly as well as through setMonthlyInstall.
     */
    public static String MonthlyInstall;
    public String Totalamt;



    /**
     * Also static: one CurrentMonth for this class, kept apart from the CurrentMonth held by
     * StudentsFeePaidList and StudentsListItem.
     */
    private static String CurrentMonth;

    public static String getMonthlyInstall() {
        return MonthlyInstall;
    }

    public static void setMonthlyInstall(String monthlyInstall) {
        MonthlyInstall = monthlyInstall;
    }

    public String getTotalamt() {
        return Totalamt;
    }

    public void setTotalamt(String totalamt) {
        // Assigns without this., which works because the parameter name differs from the field
        // only in case.
        Totalamt = totalamt;
    }

    public static String getCurrentMonth() {
        return CurrentMonth;
    }

    public static void setCurrentMonth(String currentMonth) {
        CurrentMonth = currentMonth;
    }
    public String getFine() {
        return Fine;
    }

    public void setFine(String fine) {
        this.Fine = fine;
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
