/*
 * Feeds a ListView with one row per division, reading the same index from each of the five lists
 * passed in. getCount uses the standard-name list, so the other lists need at least as many
 * entries. Each row shows class and division, the student count, the optional fee column and the
 * final total.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;

import java.util.ArrayList;

/**
 * Fee totals per division for the principal: class, number of students, fee per student and the
 * division's total. The lists are parallel by index. The paid and pending lists have no fee per
 * student (TotalFee null): that column is hidden.
 */
public class PrincipalTotalStudentsFeeAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<String> StandardName, DivisionName;
    private ArrayList<Integer> NoOfStudent;
    /**
     * FinalFee must not be null, because every row reads it whether or not TotalFee is present.
     */
    private ArrayList<Double> TotalFee, FinalFee;

    public PrincipalTotalStudentsFeeAdapter(Activity activity, ArrayList<String> StandardName, ArrayList<String> DivisionName,
                                            ArrayList<Integer> NoOfStudent, ArrayList<Double> TotalFee, ArrayList<Double> FinalFee) {
        this.activity = activity;
        this.StandardName = StandardName;
        this.DivisionName = DivisionName;
        this.NoOfStudent = NoOfStudent;
        this.TotalFee = TotalFee;
        this.FinalFee = FinalFee;
    }

    @Override
    public int getCount() {
        return StandardName.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a row object, so getItem callers receive an
        // Integer index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so a fee column hidden
        // by GONE is never carried over from a recycled view.
        View view = activity.getLayoutInflater().inflate(R.layout.principal_fees_division_item, parent, false);
        ((TextView) view.findViewById(R.id.class_tv)).setText(StandardName.get(position) + " " + DivisionName.get(position));
        ((TextView) view.findViewById(R.id.students_tv)).setText("" + NoOfStudent.get(position));
        // TotalFee is only assigned in the constructor, so this branch takes the same path for
        // every row of one adapter.
        if (TotalFee == null)
            view.findViewById(R.id.fee_tv).setVisibility(View.GONE);
        else
            ((TextView) view.findViewById(R.id.fee_tv)).setText("" + TotalFee.get(position));
        ((TextView) view.findViewById(R.id.total_tv)).setText("" + FinalFee.get(position));
        return view;
    }
}
