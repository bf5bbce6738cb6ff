/*
 * Shows one student's marks for one exam. onCreate binds the views, fills the header titles and,
 * if the network is available, starts ResponseHandler with the marks URL. The task's background
 * step appends the student and exam ids as query parameters, downloads the whole body as text and
 * hands it to displayData on the UI thread. displayData parses the JSON into one ExamResultsData
 * per subject, each carrying its MarksEvaluationCategory list, feeds them to
 * ExamResultDetailAdapter, and fills the total, percentage and grade boxes. Parse and data
 * failures in displayData end in a toast and finish().
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import com.sellanex.vtsmumbai.adapter.ExamResultDetailAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamResultsData;
import com.sellanex.vtsmumbai.dlogic.MarksEvaluationCategory;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamResultsDetail extends Activity {

    /**
     * Header and summary views bound in FindComponents. roll_no and name keep their layout text as
     * a prefix, and displayData appends the values to it.
     */
    private TextView toolbar_title, class_title, examType_title,
            roll_no, name,
            total_tv, grade_tv, per_tv;

    /**
     * Set from the response's "Publised" flag, and only for the parents role.
     */
    private boolean published;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    /**
     * Holds one entry per subject, filled by displayData and passed to the adapter. It is created
     * in onCreate before the request starts.
     */
    private ArrayList<ExamResultsData> examResultsDatas;
    private Button back_btn;

    /**
     * url is the marks endpoint without a query. std_div_roll_id comes from the launching intent
     * and is added to the query in doInBackground.
     */
    private String url, std_div_roll_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, such as missing intent extras, is shown as a toast instead
        // of crashing, and the screen stays open.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.exam_results_detail);

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_exam_result));

            // FindComponents must run before SetText and before the button and list setup, which
            // use the fields it binds.
            FindComponents();
            SetText();
            std_div_roll_id = getIntent().getExtras().getString("std_div_roll_id");
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_student_marks_new_url);

            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the static title type held on ExamResultsData to the exam-results
                    // title before closing. It is class-level state, not per screen.
                    ExamResultsData.setTitle_type(getResources().getString(R.string.toolbar_title_exam_results));
                    ExamResultsDetail.this.finish();
                }
            });
            examResultsDatas = new ArrayList<ExamResultsData>();

            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);


            try {
                // Without a connection no request is made; the message is toasted and the list
                // stays empty.
                if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                } else {
                    new ResponseHandler().execute(url);
                }
            } catch (Exception ex) {
                Toast.makeText(ExamResultsDetail.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    public void FindComponents() {
        try {
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            class_title = (TextView) findViewById(R.id.class_title);
            examType_title = (TextView) findViewById(R.id.examType_title);
            roll_no = (TextView) findViewById(R.id.roll_no);
            name = (TextView) findViewById(R.id.name);
            total_tv = (TextView) findViewById(R.id.total_tv);
            grade_tv = (TextView) findViewById(R.id.grade_tv);
            per_tv = (TextView) findViewById(R.id.per_tv);

            recyclerView = (RecyclerView) findViewById(R.id.exam_results_rcv);
            back_btn = (Button) findViewById(R.id.back_btn);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void SetText() {
        try {
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_exam_results));
            SharedPreferences sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
            class_title.setText(Helper.getMy_Class());
            // For the parents role the class title is hidden. Any other role, or a missing role
            // read as "", keeps it visible.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents)))
                class_title.setVisibility(View.GONE);
            examType_title.setText(Helper.getExam_Type());
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayData(String response) {
        try {
            // A failed download arrives here as "", which makes this constructor throw
            // JSONException; the handler below reports that as the no-internet message.
            JSONObject root_object = new JSONObject(response);
            SharedPreferences sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);

            // Only parents are checked: "Publised" must be "1" in any case, otherwise the thrown
            // message is toasted and the screen closes. Other roles see the results regardless of
            // the flag.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                published = root_object.optString("Publised").equalsIgnoreCase("1") ? true : false; // 1 for published
                if (published == false)
                    throw new Exception("Result is not yet published");
            }

            JSONArray jsonArray = root_object.getJSONArray("SubjectArrays");
            // This instance is replaced on each iteration. After the loop it holds the last
            // subject, whose student name and roll number feed the header; both are copied from
            // the root object, so every subject carries the same values.
            ExamResultsData examResults_data = new ExamResultsData();
            // An empty "SubjectArrays" is treated as unpublished: toast and finish. A missing key
            // throws JSONException instead.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    examResults_data = new ExamResultsData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    examResults_data.setStudName(root_object.optString("StudentName"));
                    examResults_data.setRollNo(root_object.optString("RollNo"));
                    examResults_data.setSubjectName(jsonObject.optString("SubjectName"));
                    examResults_data.setResult(jsonObject.optString("Grade"));
                    // Subject marks are stored as "obtained/total". For example, a MarksObtain
                    // rounded to "45" with TotalMarks "50" gives "45/50".
                    examResults_data.setTotal_marks(DateUtility.getRoundedValue(jsonObject.optString("MarksObtain")) + "/" + jsonObject.optString("TotalMarks"));
                    examResults_data.setStd_div_roll_id(root_object.optString("RollNoId"));

                    ArrayList<MarksEvaluationCategory> marksEvaluationCategories = new ArrayList<>();
                    // getJSONArray, unlike the opt calls, throws when a subject has no
                    // "CategoryArray", which aborts the whole screen through the JSONException
                    // handler.
                    JSONArray catArr = jsonObject.getJSONArray("CategoryArray");
                    for (int j = 0; j < catArr.length(); j++) {
                        MarksEvaluationCategory marksEvaluationCategory = new MarksEvaluationCategory();
                        marksEvaluationCategory.setCategoryId(catArr.getJSONObject(j).optString("CategoryId"));
                        marksEvaluationCategory.setCategoryName(catArr.getJSONObject(j).optString("CategoryName"));
                        marksEvaluationCategory.setMaxMarks(catArr.getJSONObject(j).optInt("TotalMarks"));
                        marksEvaluationCategory.setMinMarks(catArr.getJSONObject(j).optString("MinMarks"));
                        // An attendance status of "A" or "Ex", in any case, replaces the marks
                        // with that code. Otherwise the rounded MarksObtain is stored.
                        if(catArr.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("A")){
                            marksEvaluationCategory.setMarksObtained("A");
                        }else if(catArr.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("Ex")){
                            marksEvaluationCategory.setMarksObtained("Ex");
                        }else{
                            marksEvaluationCategory.setMarksObtained(DateUtility.getRoundedValue(catArr.getJSONObject(j).optString("MarksObtain")));
                        }
                        // Only an integer 1 counts as published; a missing key reads as 0.
                        marksEvaluationCategory.setPublished(catArr.getJSONObject(j).optInt("Published") == 1 ? true : false);
                        marksEvaluationCategory.setGroupId(catArr.getJSONObject(j).optString("MarksEvaluationCategoryGroupId"));
                        marksEvaluationCategory.setGroupName(catArr.getJSONObject(j).optString("MarksEvaluationCategoryGroupName"));
                        marksEvaluationCategories.add(marksEvaluationCategory);
                    }
                    examResults_data.setMarksEvaluationCategories(marksEvaluationCategories);
                    examResultsDatas.add(examResults_data);
                }
                // Appending to the existing text keeps the layout's label in front of the value.
                roll_no.setText(roll_no.getText().toString() + examResults_data.getRollNo());
                name.setText(name.getText().toString() + examResults_data.getStudName());
                adapter = new ExamResultDetailAdapter(ExamResultsDetail.this, examResultsDatas);
                recyclerView.setAdapter(adapter);
                // The summary boxes use root-level fields, not sums of the subject rows.
                per_tv.setText("Percentage" + "\n" + root_object.optString("Percentage") + "%");
                total_tv.setText("Total" + "\n" + DateUtility.getRoundedValue(root_object.optString("MarksObtain")) + "/" + root_object.optString("TotalMarks"));
                grade_tv.setText("Grade" + "\n" + root_object.optString("Grade"));
                // Grades F, E-1 and E-2, with or without spaces around the hyphen and compared
                // ignoring case, switch the grade text to the failure colour. Other grades keep
                // the layout colour.
                if (root_object.optString("Grade").equalsIgnoreCase("F") || root_object.optString("Grade").equalsIgnoreCase("E-1") || root_object.optString("Grade").equalsIgnoreCase("E-2")
                        || root_object.optString("Grade").equalsIgnoreCase("E - 1") || root_object.optString("Grade").equalsIgnoreCase("E - 2"))
                    grade_tv.setTextColor(getResources().getColor(R.color.color_failed));
            } else {
                Toast.makeText(ExamResultsDetail.this, "Result is not yet published", Toast.LENGTH_SHORT).show();
                ExamResultsDetail.this.finish();
            }
        } catch (JSONException e) {
            // Every JSON error, including an empty response, is reported as a connection problem.
            Toast.makeText(ExamResultsDetail.this, getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            ExamResultsDetail.this.finish();
        } catch (Exception ex) {
            Toast.makeText(ExamResultsDetail.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            ExamResultsDetail.this.finish();
        }
    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {

        /**
         * The dialog is created with the task, so each task instance owns one dialog and can be
         * executed only once.
         */
        private Dialog dialog = new SchoolStuffDialog(ExamResultsDetail.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the progress dialog, for example by the user, cancels the task. A
                    // cancelled AsyncTask skips onPostExecute, so nothing is displayed.
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            BufferedReader in = null;
            HttpClient client = new DefaultHttpClient();
            try {

                HttpGet request = new HttpGet();


                // The query is built by plain concatenation, and the exam type comes from the
                // static ExamResultsData.exam_type_id. For example, ids 12 and 3 give
                // "?StandardDivRollId=12&examtypeId=3".
                params[0] = params[0] + "?StandardDivRollId=" + std_div_roll_id + "&examtypeId=" + ExamResultsData.exam_type_id;
                request.setURI(new URI(params[0]));
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                // Lines are joined without newline characters.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                System.out.println(sb.toString());

                in.close();


            } catch (Exception ex) {
                // Failures are only printed. sb keeps whatever was read before the failure,
                // usually nothing.
                System.out.println(ex.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
                client.getConnectionManager().shutdown();
                // Returning from finally hands back the buffer on every path and discards any
                // pending exception, so onPostExecute always gets a string, which is empty when
                // nothing was read.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
            dialog.dismiss();
            // The dialog is dismissed before parsing because displayData may finish the activity.
            displayData(s);
        }
    }

}
