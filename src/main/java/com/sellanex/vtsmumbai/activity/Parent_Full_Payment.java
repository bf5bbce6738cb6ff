package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.SchoolHelper;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full payment of the year's fee schedule of the selected child (standards other than 11, 12 and
 * 13): the schedule and its total, and the way to its particulars (Fee_Details), where the fee is
 * paid.
 */
public class Parent_Full_Payment extends Activity {

    private TextView toolbar_title, schedule_name, schedule_desc, total_fee;
    private Button back_btn, fee_structure_btn;
    private SharedPreferences sPref;
    private JSONObject schedule;
    private JSONArray particulars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_full_payment);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_full_payment));
            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            schedule_name = (TextView) findViewById(R.id.schedule_name);
            schedule_desc = (TextView) findViewById(R.id.schedule_desc);
            total_fee = (TextView) findViewById(R.id.total_fee);
            back_btn = (Button) findViewById(R.id.back_btn);
            fee_structure_btn = (Button) findViewById(R.id.fee_structure_btn);
            toolbar_title.setText("Full Payment");
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            fee_structure_btn.setEnabled(false);

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            fee_structure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Parent_Full_Payment.this, Fee_Details.class);
                    i.putExtra("fees", particulars.toString());
                    i.putExtra("totalamount", schedule.optString("TotalFee"));
                    i.putExtra("schedulename", schedule.optString("ScheduleFeeName"));
                    startActivity(i);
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
                    + getResources().getString(R.string.parent_fee_get_fee_structure_url));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayData(String response) {
        try {
            schedule = new JSONObject(response);
            schedule_name.setText(schedule.getString("ScheduleFeeName"));
            schedule_desc.setText(schedule.optString("Descriptions"));
            total_fee.setText("Total: " + schedule.getDouble("TotalFee"));
            particulars = schedule.getJSONArray("Particulars");
            // FtcashPayment pays the schedule and amount shown here
            sPref.edit().putInt("schedulefeeid", schedule.getInt("ScheduleFeeId"))
                    .putFloat("amount", (float) schedule.getDouble("TotalFee")).commit();
            fee_structure_btn.setEnabled(true);
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
