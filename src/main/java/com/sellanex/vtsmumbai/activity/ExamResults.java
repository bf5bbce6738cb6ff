/*
 * Loads one class division's results for one exam type from the teacher API and lists them when
 * the server marks them as published. onCreate reads the exam type from the intent extras and
 * starts ResponseHandler. ResponseHandler GETs the JSON on a background thread using the static
 * ExamResultsData.std_div_id and passes the body to displayData on the UI thread. displayData
 * checks the published flag, binds the adapter to examResultsDatas and then appends one row per
 * student. When the results are not published, it shows a toast and finishes.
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
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.ExamResultsAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamResultsData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.SchoolHelper;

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
 * Activity that shows the exam results for a class
 */
public class ExamResults extends Activity{

    private TextView toolbar_title, class_title, examType_title;
    private Button back_btn;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Shared with the adapter: displayData hands this list to the adapter first and appends the
     * rows to it afterwards.
     */
    private ArrayList<ExamResultsData> examResultsDatas;
    private String url;
    private String exam_type_id;
    private String exam_type_name;
    private boolean submitted;
    private boolean published;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.exam_results);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_class_exam_result));

            Bundle extras = getIntent().getExtras();
            exam_type_id = extras.getString("exam_type_id");
            exam_type_name = extras.getString("exam_type_name");

            FindComponents();
            SetText();

            // Same endpoint as the marksheet screen; ResponseHandler adds the division and exam
            // type query.
            url = SchoolHelper.teacher_api_path +
                    getResources().getString(R.string.api_exams_url) +
                    getResources().getString(R.string.exam_get_std_marks_new_url);

            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            examResultsDatas = new ArrayList<>();
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.VERTICAL,
                    false);
            recyclerView.setLayoutManager(layoutManager);

            try {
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
            recyclerView = (RecyclerView) findViewById(R.id.exam_results_rcv);
            back_btn = (Button) findViewById(R.id.back_btn);
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void SetText(){
        try {
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_exam_results));
            // The heading and the division id used by the load both come from static fields of
            // ExamResultsData, which must be set before this screen opens.
            class_title.setText(ExamResultsData.std_div_name);
            examType_title.setText(exam_type_name);
            // The title type is set here and set again in displayData when the results are
            // published.
            ExamResultsData.setTitle_type(getResources().getString(R.string.toolbar_title_exam_results));
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(ExamResults.this);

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
            BufferedReader in = null;
            HttpClient client = new DefaultHttpClient();

            try {
                HttpGet request = new HttpGet();
                // Example: division 12 and exam type 3 give the load URL followed by
                // ?stadDivId=12&examtypeId=3.
                urls[0] = urls[0] + "?stadDivId=" + ExamResultsData.std_div_id + "&examtypeId=" + exam_type_id;
                Log.e("exam",""+urls[0]);
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);

                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();

            } catch (Exception e) {
                // On failure the partial or empty text is returned, and displayData then shows the
                // no-internet toast when it cannot parse it.
                System.out.println(e.getCause());
            } finally {
                // Closing again in finally also covers the path where reading failed before the
                // close inside the try; any error from this close is ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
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

    private void displayData(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Only the value 1 counts as true here, while the marksheet screen treats any nonzero
            // value as true.
            submitted = jsonObject.getInt("SubmitToAdmin") == 1;

            published = jsonObject.getInt("Publised") == 1;

            // The adapter receives examResultsDatas before the loop below fills it, so the rows
            // reach it through the same list.
            if (published){
                ExamResultsData.setTitle_type(getResources().getString(R.string.toolbar_title_exam_results));
                adapter = new ExamResultsAdapter(this, examResultsDatas);
                recyclerView.setAdapter(adapter);
            }
            else{
                recyclerView.setAdapter(null);
                Toast.makeText(this, "Result is not yet published.", Toast.LENGTH_SHORT).show();
                // finish only schedules the close, so the method still goes on to parse
                // StudentLists.
                finish();
            }

            JSONArray jsonArray = jsonObject.getJSONArray("StudentLists");

            for(int i=0; i<jsonArray.length(); i++){

                ExamResultsData examResults_data = new ExamResultsData();

                JSONObject records = jsonArray.getJSONObject(i);
                examResults_data.setStudName(records.optString("StudentName"));
                examResults_data.setRollNo(records.optString("RollNo"));
                // If getRoundedValue gives 42 for MarksObtain and TotalMarks is 50, the row shows
                // 42/50.
                examResults_data.setTotal_marks(DateUtility.getRoundedValue(records.optString("MarksObtain")) + "/" + records.optString("TotalMarks"));
                examResults_data.setStd_div_roll_id(records.optString("RollNoId"));
                // The grade field feeds both the result and the grade of each row.
                examResults_data.setResult(records.optString("grade"));
                examResults_data.setPer(records.optString("Percentage"));
                examResults_data.setGrade(records.optString("grade"));


                examResultsDatas.add(examResults_data);
            }

        } catch (JSONException e) {
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

}
