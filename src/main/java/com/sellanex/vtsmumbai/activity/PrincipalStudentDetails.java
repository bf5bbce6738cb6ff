package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.PendingListAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.StudentsFeePendingList;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;

import java.io.BufferedReader;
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

/**
 * The principal's list of the students of one division whose fee for the month is pending
 * (opened from a pending row of Fragment_Principal_Fees_Overall), with a search; a name opens that
 * student's pending months (PendingListAdapter). Principal_PaidStudentDetails is this screen for
 * the paid students.
 */
public class PrincipalStudentDetails extends Activity {

    protected RecyclerView students_rcv;
    private SearchView search_view;
    private PendingListAdapter pendingListAdapter;
    private String std_div_id;
    private int currentMonth;
    /**
     * The extras keys of the division's id and name (the paid row capitalizes them differently),
     * the title and the path piece of the student list.
     */
    private final String std_div_key, class_div_key, title;
    private final int list_url;

    public PrincipalStudentDetails() {
        this("stddivID", "classdivision", "Fee Pending Students", R.string.pr_fee_get_pending_student_list_url);
    }

    protected PrincipalStudentDetails(String std_div_key, String class_div_key, String title, int list_url) {
        this.std_div_key = std_div_key;
        this.class_div_key = class_div_key;
        this.title = title;
        this.list_url = list_url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal_fee_students);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_principal_fee_students));
            Bundle bundle = getIntent().getExtras();
            std_div_id = bundle.getString(std_div_key);
            currentMonth = bundle.getInt("currentMonth");
            // PendingListAdapter and PaidListAdapter ask for a student's months up to this one
            StudentsFeePendingList.setMonthlyInstall(String.valueOf(currentMonth));

            ((TextView) findViewById(R.id.toolbar_title)).setText(title);
            ((TextView) findViewById(R.id.class_div_tv)).setText(bundle.getString(class_div_key));
            ((TextView) findViewById(R.id.month_tv)).setText(bundle.getString("MonthName") != null ? bundle.getString("MonthName") : bundle.getString("MonthDetails"));
            students_rcv = (RecyclerView) findViewById(R.id.students_rcv);
            students_rcv.setLayoutManager(new LinearLayoutManager(this));
            search_view = (SearchView) findViewById(R.id.search_view);
            search_view.setEnabled(false);
            search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    filter(s);
                    return false;
                }
            });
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
            new ResponseHandler().execute(new DbHandler(this).getPrincipalApiPath() + getResources().getString(R.string.fee_url)
                    + getResources().getString(list_url));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayData(String response) {
        try {
            showStudents(new JSONArray(response));
            search_view.setEnabled(true);
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists the students of the answer in students_rcv.
     */
    protected void showStudents(JSONArray jsonArray) throws JSONException {
        ArrayList<StudentsFeePendingList> students = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            StudentsFeePendingList student = new StudentsFeePendingList();
            student.setRollNo(jsonObject.getString("RollNo"));
            student.setName(jsonObject.getString("Name"));
            student.setAmount(jsonObject.getString("Amount"));
            student.setFine(jsonObject.getString("Fine"));
            student.setTotalamt(String.valueOf(jsonObject.getDouble("Amount") + jsonObject.getDouble("Fine")));
            student.setStudent_Mapping_StandardDivisionRollNoId(jsonObject.getString("Student_Mapping_StandardDivisionRollNoId"));
            students.add(student);
        }
        if (students.size() == 0)
            Toast.makeText(getApplicationContext(), "No student with pending fee.", Toast.LENGTH_SHORT).show();
        pendingListAdapter = new PendingListAdapter(this, students);
        students_rcv.setAdapter(pendingListAdapter);
    }

    /**
     * Narrows the shown list to the search text.
     */
    protected void filter(String s) {
        if (pendingListAdapter != null)
            pendingListAdapter.filter(s);
    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(PrincipalStudentDetails.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet();
                httpGet.setURI(new URI(urls[0] + "?standardDivId=" + std_div_id + "&monthId=" + currentMonth));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                BufferedReader in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            displayData(s);
        }
    }
}
