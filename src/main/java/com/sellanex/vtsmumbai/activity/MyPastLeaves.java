/*
 * Lists the leave applications recorded for the parent's currently selected child. onCreate sets
 * up the views and, when online, starts PastLeaveLoader with the records URL. The loader adds the
 * selected child's roll-mapping id to the URL, downloads the body off the UI thread and passes it
 * to displayData. displayData parses a JSON array into DayLeaveData items and binds them through
 * MyPastLeaveAdapter. The child is read from ParentDetails when the request runs, so the selection
 * must already be set.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.MyPastLeaveAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.DayLeaveData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPastLeaves extends Activity {
    private TextView back_btn;
    private RecyclerView past_leaves_rcv;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Built only when the network check passes.
     */
    private String url;

    private TextView toolbar_title;
    private MyPastLeaveAdapter myPastLeaveAdapter;
    private ArrayList<DayLeaveData> dayLeaveDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_past_leaves));
            setContentView(R.layout.activity_my_past_leaves);
            // Runs before the loader starts, so past_leaves_rcv exists when displayData binds the
            // adapter.
            findComponents();

            //Check for Network
            if (NetworkDetails.isNetworkAvailable(this)) {
                url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_parent_leave_application_url) + getResources().getString(R.string.leave_application_get_leave_records);
                new PastLeaveLoader().execute(url);
            } else {
                // Offline, the throw is caught below and shown as a toast; no loader runs and the
                // list gets no adapter.
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void findComponents() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        past_leaves_rcv = (RecyclerView) findViewById(R.id.past_leaves_rcv);
        past_leaves_rcv.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        past_leaves_rcv.setLayoutManager(layoutManager);
        // Button extends TextView, so the cast result fits the TextView field.
        back_btn = (Button) findViewById(R.id.back_btn);
        toolbar_title.setText("My Past Leaves");

        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pops a fragment off the back stack if one is there; only an empty stack falls back to
        // the default behavior, which finishes the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    //Display Data
    private void displayData(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            // Rebuilt on every call. An empty array still produces an adapter with no items, which
            // replaces any earlier list.
            dayLeaveDatas = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    DayLeaveData dayLeaveData = new DayLeaveData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    dayLeaveData.setFrom_date(jsonObject.optString("FromDate").toString());
                    dayLeaveData.setTo_date(jsonObject.optString("ToDate").toString());
                    dayLeaveData.setLeave_type(jsonObject.optString("LeaveType").toString());
                    dayLeaveData.setLeave_reason(jsonObject.optString("LeaveReason").toString());
                    // Only "0" (any case) means not acknowledged; any other value, including ""
                    // for a missing field, is treated as acknowledged.
                    if (jsonObject.optString("Acknowledge").toString().equalsIgnoreCase("0")) {
                        dayLeaveData.setAcknowledged(false);
                    } else {
                        dayLeaveData.setAcknowledged(true);
                    }
                    dayLeaveDatas.add(dayLeaveData);
                }
            }
            myPastLeaveAdapter = new MyPastLeaveAdapter(this, dayLeaveDatas);
            past_leaves_rcv.setAdapter(myPastLeaveAdapter);
        } catch (JSONException je) {
            // An empty body from a failed download makes new JSONArray throw, which shows the
            // no-internet message.
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //PastLeaveLoader
    private class PastLeaveLoader extends AsyncTask<String, Void, String> {
        /**
         * Dismissing the dialog cancels the task; a user dismissal during the download makes
         * AsyncTask skip onPostExecute.
         */
        private Dialog dialog = new SchoolStuffDialog(MyPastLeaves.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = null;
            BufferedReader reader = null;
            try {
                client = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                // Looks up the selected child by index. An empty child list or an out-of-range
                // index throws inside the try, so an empty string is returned and displayData
                // takes its JSONException path.
                params[0] += "?Student_Mapping_StandardDivisionRollNoId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                get.setURI(new URI(params[0]));
                HttpResponse response = client.execute(get);
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
                // Returns the collected text in every case, an empty string if nothing was read.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            displayData(s);
        }
    }
}
