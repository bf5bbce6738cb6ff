package com.sellanex.vtsmumbai.activity;

import android.os.Bundle;

import com.sellanex.vtsmumbai.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installment variant of Parent_YearlyFee_Optional (standards 11 and 13): the next unpaid
 * installment is paid, with the optional particulars the parent chooses.
 */
public class Parent_installmentFee_Optional extends Parent_YearlyFee_Optional {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar_title.setText("Installment Fee");
    }

    @Override
    protected String getFeeUrl() {
        return getResources().getString(R.string.parent_fee_get_installments_url);
    }

    /**
     * Installments come in due order; the first one not paid is the one to pay.
     */
    @Override
    protected JSONObject getSchedule(String response) throws JSONException {
        JSONArray installments = new JSONArray(response);
        for (int i = 0; i < installments.length(); i++) {
            if (!installments.getJSONObject(i).getString("PaidStatus").equalsIgnoreCase("Paid"))
                return installments.getJSONObject(i);
        }
        return null;
    }
}
