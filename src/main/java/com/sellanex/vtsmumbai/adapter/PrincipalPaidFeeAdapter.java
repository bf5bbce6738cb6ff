package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Paid fees per division for the principal: class, number of students and amount. Rows keep
 * the order of the lists, because the caller's row click indexes its own division id list.
 */
public class PrincipalPaidFeeAdapter extends PrincipalTotalStudentsFeeAdapter {

    public PrincipalPaidFeeAdapter(Activity activity, ArrayList<String> StandardName, ArrayList<String> DivisionName,
                                   ArrayList<Integer> NoOfStudent, ArrayList<Double> Amount) {
        super(activity, StandardName, DivisionName, NoOfStudent, null, Amount);
    }
}
