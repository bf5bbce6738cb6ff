package com.sellanex.vtsmumbai.activity;

import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.PaidListAdapter;
import com.sellanex.vtsmumbai.dlogic.StudentsFeePaidList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The principal's list of the students of one division who have paid the month's fee (opened
 * from a paid row of Fragment_Principal_Fees_Overall), with a search; a name opens that student's
 * paid months (PaidListAdapter). The screen of PrincipalStudentDetails with the paid list.
 */
public class Principal_PaidStudentDetails extends PrincipalStudentDetails {

    private PaidListAdapter paidListAdapter;

    public Principal_PaidStudentDetails() {
        super("StdDivID", "ClassDivision", "Fee Paid Students", R.string.pr_fee_get_paid_student_list_url);
    }

    @Override
    protected void showStudents(JSONArray jsonArray) throws JSONException {
        ArrayList<StudentsFeePaidList> students = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            StudentsFeePaidList student = new StudentsFeePaidList();
            student.setRollNo(jsonObject.getString("RollNo"));
            student.setName(jsonObject.getString("Name"));
            student.setAmount(jsonObject.getString("Amount"));
            student.setStudent_Mapping_StandardDivisionRollNoId(jsonObject.getString("Student_Mapping_StandardDivisionRollNoId"));
            students.add(student);
        }
        if (students.size() == 0)
            Toast.makeText(getApplicationContext(), "No student has paid.", Toast.LENGTH_SHORT).show();
        paidListAdapter = new PaidListAdapter(this, students);
        students_rcv.setAdapter(paidListAdapter);
    }

    @Override
    protected void filter(String s) {
        if (paidListAdapter != null)
            paidListAdapter.filter(s);
    }
}
