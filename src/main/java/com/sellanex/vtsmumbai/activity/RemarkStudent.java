/*
 * Shows a scrolling list of saved remarks for one student in the currently selected subject.
 * onCreate reads the student's name, roll number and std_div_roll_id from the intent extras and
 * builds the remark endpoint URL. If the network is up, it starts ResponseHandler with that URL,
 * the subject id from Helper and std_div_roll_id. ResponseHandler shows a progress dialog and
 * fetches the response text on a background thread. It then hands the text to displayData on the
 * UI thread, which turns the JSON array into RemarkShowData rows in remarkShowDatas and binds them
 * to the RecyclerView through RemarksShowAdapter. Failures at each stage are shown as short toasts
 * instead of being thrown.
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
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.RemarksShowAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.RemarkShowData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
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

public class RemarkStudent extends Activity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Filled only by displayData, one entry per element of the fetched JSON array; it is created
     * empty in onCreate before the request starts, so it exists when results arrive.
     */
    ArrayList<RemarkShowData> remarkShowDatas;
    private TextView studentName_tv;
    private TextView rollNo_tv;
    /**
     * Taken from the std_div_roll_id intent extra and sent as the stdDivRollId query parameter.
     */
    private String std_div_roll_id;
    private TextView remark_show_title;
    /**
     * Endpoint without a query string; doInBackground appends the subject and student parameters.
     */
    String url;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The outer catch turns any setup failure, such as a null extras bundle, into a toast
        // instead of a crash.
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_subject_remark));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.remarks_show);
            studentName_tv = (TextView) findViewById(R.id.studName_tv);
            rollNo_tv = (TextView) findViewById(R.id.rollNo_tv);
            final TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_remarks_all));
            remark_show_title = (TextView) findViewById(R.id.remark_show_title);
            remark_show_title.setText(Helper.getMy_Class());
            //set data using bundle and intent
            Bundle bundle = getIntent().getExtras();
            // The extras are appended to whatever label text the layout already holds, so the
            // layout supplies the caption and the intent supplies the value.
            studentName_tv.setText(studentName_tv.getText() + bundle.getString("StudentName"));
            rollNo_tv.setText(rollNo_tv.getText() + bundle.getString("RollNo"));
            std_div_roll_id=bundle.getString("std_div_roll_id");

            Button back = (Button) findViewById(R.id.back_btn);
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back.setTypeface(font);
            // Joins the teacher API base path with two string resources; the query string is added
            // later in doInBackground.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_remark_url) +
                    getResources().getString(R.string.remarks_get_remark_url);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

                  /*recycler view initialisation*/
            remarkShowDatas = new ArrayList<RemarkShowData>();
            recyclerView = (RecyclerView) findViewById(R.id.remarks_show_rcv);
            recyclerView.setHasFixedSize(true);
            // use a linear layout manager
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);


            // The offline case is thrown as an Exception carrying the no-internet message so the
            // catch below shows it as a toast; no request starts and the list stays empty.
            try {
                if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    // Argument order matters: doInBackground reads index 0 as the URL, 1 as the
                    // subject id and 2 as std_div_roll_id.
                    new ResponseHandler().execute(url, Helper.getSubject_id(), std_div_roll_id);
                } else {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /*
   Display  Saved Remark data
    */
    private void displayData(String response) {
        try {
            // The response must be a top-level JSON array; anything else raises JSONException,
            // which is reported with the no-internet message.
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    RemarkShowData remark_show_data = new RemarkShowData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // optString returns an empty string when a key is absent, so a record missing
                    // Remark or RemarkDate still becomes a row with a blank field.
                    remark_show_data.setRemarks(jsonObject.optString("Remark").toString());
                    remark_show_data.setDate(jsonObject.optString("RemarkDate").toString());
                    remarkShowDatas.add(remark_show_data);
                }
            } else {
                // An empty array means there are no remarks to show, so the user is told and the
                // activity closes.
                Toast.makeText(RemarkStudent.this, "No remark assigned.", Toast.LENGTH_SHORT).show();
                finish();
            }
            // A new adapter is built over the whole list, so every row added above appears once it
            // is set.
            adapter = new RemarksShowAdapter(getApplicationContext(), remarkShowDatas);
            recyclerView.setAdapter(adapter);
        } catch (JSONException je) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /*
    To get Saved Remarks of students
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        /**
         * Created with the activity as context so the progress dialog belongs to this screen.
         */
        private Dialog dialog = new SchoolStuffDialog(RemarkStudent.this);
        /**
         * Holds any failure from doInBackground so onPostExecute, on the UI thread, can report it;
         * null means the fetch succeeded.
         */
        private Exception error;

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the task with interruption allowed; a cancelled
            // AsyncTask skips onPostExecute, so no data is shown.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuffer result = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                // Worked example: base URL U, subject id 5 and id 12 give U?N=5&stdDivRollId=12,
                // where N is RemarkShowData.sub_id_params. The values are not URL-encoded, so
                // characters illegal in a URI make new URI throw and end up in error.
                strings[0] = strings[0] + "?" + RemarkShowData.sub_id_params + "=" + strings[1] +
                        "&stdDivRollId=" + strings[2];
                SchoolStuff.log("remark", "" + strings[0]);
                request.setURI(new URI(strings[0]));
                HttpResponse response = client.execute(request);
                // Any status of 300 or more, redirects included, counts as failure, with the
                // status line as the message shown to the user.
                if (response.getStatusLine().getStatusCode() >= 300) {
                    throw new Exception(response.getStatusLine().toString());
                }
                in = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                // Lines are joined without newline characters, so the result is the body as one
                // string.
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
                error = e;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                // Shutting down the connection manager releases the client's connections whether
                // or not the request succeeded.
                client.getConnectionManager().shutdown();
                // Returning from finally means the method always returns the text gathered so far,
                // possibly empty; failure is signalled only through error.
                return result.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            if (error != null) {
                // Falls back to the no-internet message when the exception carries no message.
                Toast.makeText(getApplicationContext(), error.getMessage() != null ? error.getMessage()
                        : getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            displayData(s);

        }
    }

}
