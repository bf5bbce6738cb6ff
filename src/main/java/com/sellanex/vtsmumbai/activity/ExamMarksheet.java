/*
 * Loads the marks of one class division for one exam type from the teacher API and lists them
 * student by student, then lets the teacher submit those marks to the admin. onCreate reads the
 * exam type from the intent extras and the division id from the static field
 * ExamMarksheetData.std_div_id, then starts ResponseHandler. ResponseHandler GETs the marks on a
 * background thread and hands the raw JSON to displayData on the UI thread. displayData fills
 * examMarksheetDatas, binds the adapter and shows the submit bar when the server reports the marks
 * as not yet submitted. The submit button runs SubmitToAdmin, which POSTs the same two ids and
 * reports the server's reply as a toast.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.ExamMarksheetAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamMarksheetData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that shows the exam marks of a class student wise
 */
public class ExamMarksheet extends Activity{

    private TextView toolbar_title, class_title, examType_title;
    private Button back_btn;
    private Button submit_btn;
    private LinearLayout submit_ll;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Filled only by displayData; the submit button treats a null or empty list as nothing to
     * submit.
     */
    private ArrayList<ExamMarksheetData> examMarksheetDatas;
    private String url;
    private String exam_type_id;
    private String exam_type_name;
    private String std_div_id;
    /**
     * Set from the SubmitToAdmin flag of the load response, where any nonzero value counts as
     * submitted.
     */
    private boolean submitted;
    private boolean published;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every setup step sits inside this try, so a failure part way through leaves the later
        // steps undone and only shows the exception message as a toast.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.exam_marksheet);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_submit_to_admin));

            Bundle extras = getIntent().getExtras();
            exam_type_id = extras.getString("exam_type_id");
            exam_type_name = extras.getString("exam_type_name");
            // The division id comes from a static field on the data class, not from the intent, so
            // it must be set before this activity starts.
            std_div_id = ExamMarksheetData.std_div_id;

            FindComponents();
            SetText();

            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Submitting is refused until the marks list has loaded with at least one
                        // student.
                        if (examMarksheetDatas == null)
                            throw new Exception("No Records to Submit");
                        else if (examMarksheetDatas.size() == 0)
                            throw new Exception("No Records to Submit");

                        if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                        // The submit URL is the teacher API base plus two string resources; this
                        // local shadows the url field used for loading.
                        String url = SchoolHelper.teacher_api_path +
                                getResources().getString(R.string.api_submit_marks_url) +
                                getResources().getString(R.string.submit_marks_submit_to_admin_url);
                        new SubmitToAdmin().execute(url);
                    }
                    catch (Exception ex){
                        Toast.makeText(ExamMarksheet.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Load URL without a query string; ResponseHandler appends the division and exam type
            // ids to it.
            url = SchoolHelper.teacher_api_path +
                    getResources().getString(R.string.api_exams_url) +
                    getResources().getString(R.string.exam_get_std_marks_new_url);

            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back button and the system back key both set this title before leaving,
                    // so each exit path leaves the same title in Helper.
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_submit_marks));
                    finish();
                }
            });

            // The list must exist before the load starts, because displayData appends to it.
            examMarksheetDatas = new ArrayList<>();
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.VERTICAL,
                    false);
            recyclerView.setLayoutManager(layoutManager);

            try {
                // With no network the load is skipped and only a toast appears, so the list stays
                // empty and submitting is refused.
                if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                new ResponseHandler().execute(url);
            }
            catch (Exception e){
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void FindComponents(){
        try {
            toolbar_title = (TextView)  findViewById(R.id.toolbar_title);
            class_title = (TextView) findViewById(R.id.class_title);
            examType_title = (TextView) findViewById(R.id.examType_title);
            submit_btn = (Button) findViewById(R.id.submit_btn);
            recyclerView = (RecyclerView) findViewById(R.id.exam_results_rcv);
            back_btn = (Button) findViewById(R.id.back_btn);
            submit_ll = (LinearLayout) findViewById(R.id.submit_ll);
            // The submit bar starts hidden; displayData shows it only when the marks are not yet
            // submitted.
            submit_ll.setVisibility(View.GONE);
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void SetText(){
        try {
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_exam_results));
            class_title.setText(Helper.getMy_Class());
            examType_title.setText(Helper.getExam_Type());
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Helper.setPri_title(getResources().getString(R.string.toolbar_title_submit_marks));
    }

    /**
     * Fetches the marksheet JSON for std_div_id and exam_type_id on a background thread while a
     * progress dialog is shown.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(ExamMarksheet.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the task, and a cancelled AsyncTask skips
            // onPostExecute, so displayData is not called.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {

            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();

            try {

                HttpGet request = new HttpGet();
                // Example: division 12 and exam type 3 give the load URL followed by
                // ?stadDivId=12&examtypeId=3. An id that makes the URI invalid throws, which the
                // catch below handles.
                urls[0] = urls[0] + "?stadDivId=" + std_div_id + "&examtypeId=" + exam_type_id;
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);

                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                // Lines are joined without newline separators into one JSON string.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();

            } catch (Exception e) {
                // On any failure the text read so far, often empty, is returned; displayData then
                // fails to parse it and shows the no-internet toast.
                System.out.println(e.getCause());
            } finally {
                // Shutting down the connection manager releases the client's connections whether
                // or not the request succeeded.
                client.getConnectionManager().shutdown();
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();

            displayData(result);

        }

    }

    /**
     * Parses the load response, which holds two integer flags and a StudentLists array. A missing
     * flag or array, or a body that is not JSON, raises JSONException, which ends in the
     * no-internet toast.
     */
    private void displayData(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            submitted = jsonObject.getInt("SubmitToAdmin") != 0;
            // Marks not yet submitted can still be submitted, so the submit bar is shown; this
            // method never hides it.
            if (!submitted)
                submit_ll.setVisibility(View.VISIBLE);

            published = jsonObject.getInt("Publised") != 0;

            JSONArray jsonArray = jsonObject.getJSONArray("StudentLists");


            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    ExamMarksheetData examResults_data = new ExamMarksheetData();

                    JSONObject records = jsonArray.getJSONObject(i);
                    examResults_data.setStudName(records.optString("StudentName"));
                    examResults_data.setRollNo(records.optString("RollNo"));
                    // Marks read as obtained over total: if getRoundedValue gives 42 for
                    // MarksObtain and TotalMarks is 50, the row shows 42/50. optString yields an
                    // empty string for a missing field, so a row is still built.
                    examResults_data.setTotal_marks(DateUtility.getRoundedValue(records.optString("MarksObtain")) + "/" + records.optString("TotalMarks"));
                    examResults_data.setStd_div_roll_id(records.optString("RollNoId"));
                    examResults_data.setPerncetage(records.optString("Percentage"));
                    examResults_data.setResult_status(records.optString("grade"));

                    examMarksheetDatas.add(examResults_data);
                }

                // The adapter is created once, after every row has been added to the list.
                adapter = new ExamMarksheetAdapter(this, examMarksheetDatas);
                recyclerView.setAdapter(adapter);

            }
            else{
                // An empty StudentLists closes the screen instead of showing an empty list.
                Toast.makeText(this, "Marks are not yet submitted by subject teachers.", Toast.LENGTH_SHORT).show();
                finish();
            }

        } catch (JSONException e) {
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the division and exam type ids as a JSON body and turns the server's one-line reply
     * into a status string for onPostExecute.
     */
    private class SubmitToAdmin extends AsyncTask<String, Void, String> {

        final Dialog dialog = new SchoolStuffDialog(ExamMarksheet.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(String... url) {

            String result = "";
            HttpClient httpclient = new DefaultHttpClient();
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("Standard_Mapping_DivisionId", std_div_id);
                jsonObject.put("Exam_TypeId", exam_type_id);

                HttpPost httppost = new HttpPost(url[0]);

                Log.e("submit",""+url[0]);

                StringEntity se = new StringEntity(jsonObject.toString());
                httppost.setEntity(se);
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
                try {
                    // Only the first line is read, and its first and last characters are dropped:
                    // a line made of Success between double quotes becomes Success.
                    result = in.readLine();
                    result = result.substring(1, result.length()-1);
                } finally {
                    in.close();
                }

            } catch (Exception e) {
                // This catch runs on the background thread: the message goes to onPostExecute, whose
                // final else branch shows it.
                result = String.valueOf(e.getMessage());
            } finally {
                httpclient.getConnectionManager().shutdown();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            dialog.dismiss();

            // Success must match exactly while Failed is matched ignoring case; any other reply,
            // including an exception message, is shown as it is.
            if (result.equals("Success")) {
                Toast.makeText(ExamMarksheet.this, "Marks submitted to admin", Toast.LENGTH_SHORT).show();
                // After a successful submit the bar is hidden, so the submit button is no longer
                // offered on this screen.
                submit_ll.setVisibility(View.GONE);
                GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_submitmarks),
                        getResources().getString(R.string.eve_marks_submitted_to_admin));
            }
            else if (result.equalsIgnoreCase("Failed")){
                Toast.makeText(ExamMarksheet.this,
                        "Please make sure that all subjects marks are provided.",
                        Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(ExamMarksheet.this, result, Toast.LENGTH_SHORT).show();
            }

        }

    }

}
