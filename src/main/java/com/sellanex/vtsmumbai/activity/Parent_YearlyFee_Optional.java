package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.ParentFeeData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Standards 11, 12 and 13 pay the year's fee with the optional particulars they choose (optional
 * subjects): the parent ticks them, sees the total, opens the structure (FeeStructure_Detail) or
 * pays (FtcashPayment). Both read the chosen particulars from the extra "map" (id -> true), and
 * FtcashPayment the amount from pref "Final_amt".
 */
public class Parent_YearlyFee_Optional extends Activity {

    protected TextView toolbar_title, schedule_name, total_fee;
    private Button back_btn, fee_structure_btn, pay_btn;
    private ListView particulars;
    private SharedPreferences sPref;
    private ArrayList<ParentFeeData> feedetails = new ArrayList<>();
    private HashMap<Integer, Boolean> map = new HashMap<>();
    private JSONObject schedule;
    private float total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_fee_optional);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_optional_fee));
            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            schedule_name = (TextView) findViewById(R.id.schedule_name);
            total_fee = (TextView) findViewById(R.id.total_fee);
            particulars = (ListView) findViewById(R.id.particulars);
            back_btn = (Button) findViewById(R.id.back_btn);
            fee_structure_btn = (Button) findViewById(R.id.fee_structure_btn);
            pay_btn = (Button) findViewById(R.id.pay_btn);
            toolbar_title.setText("Yearly Fee");
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            fee_structure_btn.setEnabled(false);
            pay_btn.setEnabled(false);

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            fee_structure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Parent_YearlyFee_Optional.this, FeeStructure_Detail.class);
                    i.putExtra("fees", schedule.optJSONArray("Particulars").toString());
                    i.putExtra("totalamount", String.valueOf(total));
                    i.putExtra("schedulename", schedule.optString("ScheduleFeeName"));
                    i.putExtra("map", map);
                    startActivity(i);
                }
            });

            pay_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sPref.edit().putInt("schedulefeeid", schedule.optInt("ScheduleFeeId"))
                            .putFloat("Final_amt", total).commit();
                    Intent i = new Intent(Parent_YearlyFee_Optional.this, FtcashPayment.class);
                    i.putExtra("map", map);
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
            }.execute(SchoolHelper.parent_api_path + getResources().getString(R.string.fee_url) + getFeeUrl());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Path piece of the schedule to pay, after fee_url.
     */
    protected String getFeeUrl() {
        return getResources().getString(R.string.parent_fee_get_fee_structure_url);
    }

    /**
     * The schedule to pay out of the answer; null when nothing is due.
     */
    protected JSONObject getSchedule(String response) throws JSONException {
        return new JSONObject(response);
    }

    private void displayData(String response) {
        try {
            schedule = getSchedule(response);
            if (schedule == null) {
                Toast.makeText(getApplicationContext(), "No fee is due.", Toast.LENGTH_SHORT).show();
                return;
            }
            schedule_name.setText(schedule.getString("ScheduleFeeName"));
            JSONArray jsonArray = schedule.getJSONArray("Particulars");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ParentFeeData parentFeeData = new ParentFeeData();
                parentFeeData.setId(jsonObject.getInt("id"));
                parentFeeData.setParticularName(jsonObject.getString("ParticularName"));
                parentFeeData.setFeeAmount(jsonObject.getString("FeeAmount"));
                parentFeeData.setOptional(jsonObject.getInt("Optional"));
                feedetails.add(parentFeeData);
            }
            particulars.setAdapter(new ParticularsAdapter());
            showTotal();
            fee_structure_btn.setEnabled(true);
            pay_btn.setEnabled(true);
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The compulsory particulars and the chosen optional ones.
     */
    private void showTotal() {
        total = 0;
        for (ParentFeeData parentFeeData : feedetails) {
            if (parentFeeData.getOptional() == 0 || map.containsKey(parentFeeData.getId()))
                total += Float.parseFloat(parentFeeData.getFeeAmount());
        }
        total_fee.setText("Total: " + total);
    }

    private class ParticularsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return feedetails.size();
        }

        @Override
        public Object getItem(int i) {
            return feedetails.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row = getLayoutInflater().inflate(R.layout.checkbox_layout, viewGroup, false);
            CheckBox checkbox = (CheckBox) row.findViewById(R.id.checkbox);
            final ParentFeeData parentFeeData = feedetails.get(i);
            if (parentFeeData.getOptional() == 1) {
                checkbox.setText(parentFeeData.getParticularName() + " ( Optional )  " + parentFeeData.getFeeAmount());
                checkbox.setChecked(map.containsKey(parentFeeData.getId()));
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked)
                            map.put(parentFeeData.getId(), true);
                        else
                            map.remove(parentFeeData.getId());
                        showTotal();
                    }
                });
            } else {
                checkbox.setText(parentFeeData.getParticularName() + "  " + parentFeeData.getFeeAmount());
                checkbox.setChecked(true);
                checkbox.setEnabled(false);
            }
            return row;
        }
    }
}
