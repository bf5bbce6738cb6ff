package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.ParentFullFeeData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fee payments recorded for the selected child, one receipt each: number, date, amount and
 * the gateway's and the school's status.
 */
public class ReceiptReport extends Activity {

    private ListView receipts_lv;
    private ArrayList<ParentFullFeeData> receipts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receipt_report);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_fee_receipts));
            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText("Receipts");
            receipts_lv = (ListView) findViewById(R.id.receipts_lv);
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
                    + getResources().getString(R.string.parent_fee_get_receipts_url));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ParentFullFeeData receipt = new ParentFullFeeData();
                receipt.setReceiptNo(jsonObject.getString("ReceiptNo"));
                receipt.setDate(jsonObject.getString("Date"));
                receipt.setPaidAmount(jsonObject.getDouble("PaidAmount"));
                receipt.setFTCashStatus(jsonObject.optString("FTCashStatus"));
                receipt.setAdminStatus(jsonObject.optString("AdminStatus"));
                receipt.setScheduleFeeName(jsonObject.optString("ScheduleFeeName"));
                receipts.add(receipt);
            }
            if (receipts.size() == 0)
                Toast.makeText(getApplicationContext(), "No receipt found.", Toast.LENGTH_SHORT).show();
            receipts_lv.setAdapter(new ReceiptAdapter());
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private class ReceiptAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return receipts.size();
        }

        @Override
        public Object getItem(int i) {
            return receipts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row = getLayoutInflater().inflate(R.layout.receipt_report_item, viewGroup, false);
            ParentFullFeeData receipt = receipts.get(i);
            ((TextView) row.findViewById(R.id.receipt_no)).setText("Receipt No. " + receipt.getReceiptNo() + "  " + receipt.getScheduleFeeName());
            ((TextView) row.findViewById(R.id.receipt_date)).setText(receipt.getDate());
            ((TextView) row.findViewById(R.id.receipt_amount)).setText("Rs. " + receipt.getPaidAmount());
            ((TextView) row.findViewById(R.id.receipt_status)).setText("Payment: " + receipt.getFTCashStatus() + "  School: " + receipt.getAdminStatus());
            return row;
        }
    }
}
