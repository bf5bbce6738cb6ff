package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;

import java.util.ArrayList;

/**
 * Pending fees per division for the principal: class, number of students and amount. Rows keep
 * the order of the lists, because the caller's row click indexes its own division id list.
 */
public class PrincipalPendingFeeAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<String> StandardName, DivisionName;
    private ArrayList<Integer> NoOfStudent;
    private ArrayList<Double> Amount;

    public PrincipalPendingFeeAdapter(Activity activity, ArrayList<String> StandardName, ArrayList<String> DivisionName,
                                      ArrayList<Integer> NoOfStudent, ArrayList<Double> Amount) {
        this.activity = activity;
        this.StandardName = StandardName;
        this.DivisionName = DivisionName;
        this.NoOfStudent = NoOfStudent;
        this.Amount = Amount;
    }

    @Override
    public int getCount() {
        return StandardName.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.principal_fees_division_item, parent, false);
        ((TextView) view.findViewById(R.id.class_tv)).setText(StandardName.get(position) + " " + DivisionName.get(position));
        ((TextView) view.findViewById(R.id.students_tv)).setText("" + NoOfStudent.get(position));
        view.findViewById(R.id.fee_tv).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.total_tv)).setText("" + Amount.get(position));
        return view;
    }
}
