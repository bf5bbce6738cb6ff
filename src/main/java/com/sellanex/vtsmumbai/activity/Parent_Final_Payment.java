package com.sellanex.vtsmumbai.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.ParentFeeData;
import com.sellanex.vtsmumbai.fragments.Parent_PendingPayment_Details;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installment payment of the selected child's fee (standards other than 11, 12 and 13): the
 * unpaid installments, each with a Pay button (Parent_PendingPayment_Details, argument "unpaid").
 * Pay passes no installment to FtcashPendingPayment, which pays the one in prefs
 * "schedulefeeidv"/"amountv": the first unpaid installment, as they fall due in order.
 */
public class Parent_Final_Payment extends FragmentActivity {

    private SharedPreferences sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_final_payment);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_installments));
            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
            Button back_btn = (Button) findViewById(R.id.back_btn);
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            new ChildFeeLoader(this) {
                @Override
                protected void display(String response) {
                    displayData(response);
                }
            }.execute(SchoolHelper.parent_api_path + getResources().getString(R.string.fee_url)
                    + getResources().getString(R.string.parent_fee_get_installments_url));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            ArrayList<ParentFeeData> unpaid = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getString("PaidStatus").equalsIgnoreCase("Paid"))
                    continue;
                ParentFeeData parentFeeData = new ParentFeeData();
                parentFeeData.setScheduleFeeId(jsonObject.getInt("ScheduleFeeId"));
                parentFeeData.setScheduleFeeName(jsonObject.getString("ScheduleFeeName"));
                parentFeeData.setAmountSum((float) jsonObject.getDouble("AmountSum"));
                parentFeeData.setPaidStatus(jsonObject.getString("PaidStatus"));
                unpaid.add(parentFeeData);
            }
            if (unpaid.size() > 0) {
                sPref.edit().putInt("schedulefeeidv", unpaid.get(0).getScheduleFeeId())
                        .putFloat("amountv", unpaid.get(0).getAmountSum()).commit();
            } else {
                Toast.makeText(getApplicationContext(), "No installment is due.", Toast.LENGTH_SHORT).show();
            }
            Parent_PendingPayment_Details fragment = new Parent_PendingPayment_Details();
            Bundle args = new Bundle();
            args.putSerializable("unpaid", unpaid);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fee_container, fragment).commitAllowingStateLoss();
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
