/*
 * A ListView adapter for a student's paid fees. It shows one row per month with the month name, an
 * ordinal installment label and the summed amount, taken by position from parallel lists.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;

import java.util.ArrayList;

public class PerStudentPaidFeeAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares one inflater and each new instance replaces it with one
     * built from its own context.
     */
    public static LayoutInflater layoutInflater = null;
    /**
     * Both lists start empty, so the context-only constructor yields an adapter with zero rows.
     */
    ArrayList<Double> Sum = new ArrayList<>();
    ArrayList<String> MonthName = new ArrayList<>();
    String[] installments = new String[]{"1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th", "10th", "11th", "12th", "13th"};

    Context context;

    public PerStudentPaidFeeAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
    }

    public PerStudentPaidFeeAdapter(Context context, ArrayList<String> MonthName, ArrayList<Double> Sum) {
        this.context = context;
        this.MonthName = MonthName;
        this.Sum = Sum;
        layoutInflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        // The row count comes from MonthName; Sum must have at least as many entries.
        return MonthName.size();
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
    public View getView(int position, View v, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view v is not reused.
        View view = layoutInflater.inflate(R.layout.fragment_fees_installment, null);
        TextView txtdate = view.findViewById(R.id.DueDate);
        TextView txtinstallments = view.findViewById(R.id.installment);
        TextView txtamt = view.findViewById(R.id.amount);

        txtdate.setText(MonthName.get(position));
        // Positions 0 to 12 get "1st" to "13th", and later positions get an empty label.
        txtinstallments.setText(position < installments.length ? installments[position] : "");
        txtamt.setText(String.valueOf(Sum.get(position)));
        return view;
    }
}
