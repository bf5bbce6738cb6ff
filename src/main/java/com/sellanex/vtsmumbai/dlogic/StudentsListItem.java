package com.sellanex.vtsmumbai.dlogic;

/**
 * Holds one student list row with the same public string fields as the fee-pending row, Fine and
 * Totalamt included, but with no monthly installment value; fields may be set directly or through
 * the accessors.
 */
public class StudentsListItem {

    public String Student_Mapping_StandardDivisionRollNoId;
    public String RollNo;
    public String Amount;
    public String Name;
    /**
     * Fine, Amount and Totalamt are text; nothing here checks that Totalamt matches the other two.
     */
    public String Fine;
    public String Totalamt;



    /**
     * Static, so CurrentMonth is one value shared by every StudentsListItem, separate from the
     * CurrentMonth fields of the two fee list classes.
     */
    private static String CurrentMonth;

    public String getTotalamt() {
        return Totalamt;
    }

    public void setTotalamt(String totalamt) {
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
