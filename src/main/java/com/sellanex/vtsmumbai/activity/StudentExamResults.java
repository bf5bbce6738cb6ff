/*
 * Loads one student's marks for one exam type and shows them as a list of subjects, each with its
 * evaluation categories, plus an overall total, percentage and grade. onCreate binds the views and
 * builds the endpoint address from SchoolHelper.teacher_api_path and two string resources. It
 * starts ResponseHandler only when the network check passes. ResponseHandler shows a progress
 * dialog, fetches the JSON on a background thread with the student id and
 * ExamResultsData.exam_type_id as query parameters, and passes the raw text to displayData on the
 * UI thread. displayData fills the examResultsDatas list shared with the adapter, and closes the
 * screen when the response is empty, unparsable or leaves no row to show.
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
import android.widget.LinearLayout;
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

public class StudentExamResults extends Activity {
    private TextView toolbar_title, class_title, examType_title;
    private TextView roll_no, name, total_tv, grade_tv, per_tv;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * One entry per subject that displayData keeps. It is created in onCreate before the task
     * starts, so it exists when displayData runs.
     */
    private ArrayList<ExamResultsData> examResultsDatas;
    /**
     * Taken from the intent extra of the same name and sent as the StandardDivRollId query
     * parameter.
     */
    private String std_div_roll_id;
    private Button back_btn;
    private LinearLayout stats_ll;
    /**
     * Set from the response's "Publised" flag, and decides which of the two row-building branches
     * in displayData runs.
     */
    private boolean published;

    /**
     * Base endpoint without a query string; doInBackground appends the parameters.
     */
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.student_exam_results);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_exam_result));

            FindComponents();
            SetText();
            // If the intent carries no extras, getExtras returns null and the outer catch shows
            // the message, so the fetch below is never started.
            std_div_roll_id = getIntent().getExtras().getString("std_div_roll_id");

            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_student_marks_new_url);

            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamResultsData.setTitle_type(getResources().getString(R.string.toolbar_title_exam_results));
                    finish();
                }
            });
            examResultsDatas = new ArrayList<>();

            // Tells RecyclerView that adapter content changes do not change its own size, so it
            // can skip a full relayout.
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(layoutManager);

            // Throwing here sends the offline case into the same toast used for launch errors.
            try {
                if (NetworkDetails.isNetworkAvailable(getApplicationContext()))
                    new ResponseHandler().execute(url);
                else
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            } catch (Exception e) {
                Toast.makeText(StudentExamResults.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any setup failure only shows a toast; the activity stays open with an empty list.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the view fields. SetText and displayData use them without null checks, so this must
     * run first.
     */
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
            stats_ll = (LinearLayout) findViewById(R.id.stats_ll);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the header from values held by Helper. The class title is set but then hidden.
     */
    public void SetText() {
        try {
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_exam_results));
            class_title.setText(Helper.getMy_Class());
            class_title.setVisibility(View.GONE);
            examType_title.setText(Helper.getExam_Type());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One-shot fetch task. An AsyncTask instance can execute only once, so onCreate creates a new
     * one.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        /**
         * Built when the task object is constructed, which happens on the UI thread inside
         * onCreate, with the activity as its context.
         */
        private Dialog dialog = new SchoolStuffDialog(StudentExamResults.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with the back key, cancels the task. A cancelled
            // AsyncTask skips onPostExecute, so displayData never runs.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface d) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {

            StringBuffer sb = new StringBuffer("");
            HttpClient httpclient = null;
            BufferedReader br = null;

            try {
                httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();

                // Rewrites the varargs slot in place. For example, base "…/marks", id "12" and
                // exam type "3" give "…/marks?StandardDivRollId=12&examtypeId=3".
                strings[0] = strings[0] + "?StandardDivRollId="+std_div_roll_id+"&examtypeId="+ ExamResultsData.exam_type_id;

                httpGet.setURI(new URI(strings[0]));

                HttpResponse httpResponse = httpclient.execute(httpGet);
                br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String inputLine = "";
                // Lines are joined with no separator, which leaves JSON content unchanged.
                while ((inputLine = br.readLine()) != null)
                    sb.append(inputLine);

                System.out.println(sb.toString());
                br.close();

            } catch (Exception e) {
                // On failure only the cause is printed, and sb keeps whatever was read so far,
                // often nothing.
                System.out.println(e.getCause());
            } finally {
                try {
                    if (br != null)
                        br.close();
                } catch (Exception ignored) {
                }
                if (httpclient != null)
                    httpclient.getConnectionManager().shutdown();
                // Returning from finally means the collected text is always what onPostExecute
                // receives. An empty string later fails JSON parsing and closes the screen.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before parsing, so an error toast from displayData is not
            // hidden behind it.
            dialog.dismiss();
            displayData(s);
        }
    }

    /**
     * Builds the rows from the response. If SubjectArrays is absent or null, the screen says marks
     * are not submitted and closes. If it is empty, the screen says the result is not published
     * and closes. Otherwise rows are built in the published or unpublished branch, the roll number
     * and name labels are filled, and the adapter is attached.
     */
    private void displayData(String response) {
        try {
            JSONObject root_object = new JSONObject(response);
            if (!root_object.isNull("SubjectArrays")) {
                JSONArray jsonArray = root_object.getJSONArray("SubjectArrays");

                // Created before the loops so that examResults_data still holds the last row built
                // afterwards; the roll number and name are read from it below. Every row copies
                // those values from the root object, so any row gives the same result.
                ExamResultsData examResults_data = new ExamResultsData();
                if (jsonArray.length() > 0) {
                    // The key is read with the spelling the response uses. optString returns ""
                    // for a missing key, so a missing flag counts as unpublished.
                    if (root_object.optString("Publised").equalsIgnoreCase("1"))
                        published = true;
                    else
                        published = false;

                    if (published) {
                        // Published branch: every subject becomes a row, and every category is
                        // kept whatever its own Published value.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            examResults_data = new ExamResultsData();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            examResults_data.setStudName(root_object.optString("StudentName"));
                            examResults_data.setRollNo(root_object.optString("RollNo"));
                            examResults_data.setSubjectName(jsonObject.optString("SubjectName"));
                            examResults_data.setResult(jsonObject.optString("Grade"));
                            // Formatted as obtained/total. Only the obtained part goes through
                            // DateUtility.getRoundedValue; TotalMarks is shown as sent.
                            examResults_data.setTotal_marks(DateUtility.getRoundedValue(jsonObject.optString("MarksObtain")) + "/" + jsonObject.optString("TotalMarks"));
                            examResults_data.setStd_div_roll_id(root_object.optString("RollNoId"));

                            ArrayList<MarksEvaluationCategory> marksEvaluationCategories = new ArrayList<>();
                            // getJSONArray throws if a subject has no CategoryArray. That lands in
                            // the JSONException catch, which shows the no-internet message and
                            // closes the screen.
                            JSONArray catArr = jsonObject.getJSONArray("CategoryArray");
                            for (int j = 0; j < catArr.length(); j++) {
                                MarksEvaluationCategory marksEvaluationCategory = new MarksEvaluationCategory();
                                marksEvaluationCategory.setCategoryId(catArr.getJSONObject(j).optString("CategoryId"));
                                marksEvaluationCategory.setCategoryName(catArr.getJSONObject(j).optString("CategoryName"));
                                // optInt gives 0 when TotalMarks is missing or not numeric.
                                marksEvaluationCategory.setMaxMarks(catArr.getJSONObject(j).optInt("TotalMarks"));
                                marksEvaluationCategory.setMinMarks(catArr.getJSONObject(j).optString("MinMarks"));
                                // An attendance status of "A" or "Ex", in any letter case, is
                                // shown in place of marks. Otherwise the rounded MarksObtain is
                                // used.
                                if(catArr.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("A"))
                                    marksEvaluationCategory.setMarksObtained("A");
                                else  if(catArr.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("Ex"))
                                    marksEvaluationCategory.setMarksObtained("Ex");
                                else
                                marksEvaluationCategory.setMarksObtained(DateUtility.getRoundedValue(catArr.getJSONObject(j).optString("MarksObtain")));
                                marksEvaluationCategory.setPublished(catArr.getJSONObject(j).optInt("Published") == 1);
                                marksEvaluationCategory.setGroupId(catArr.getJSONObject(j).optString("MarksEvaluationCategoryGroupId"));
                                marksEvaluationCategory.setGroupName(catArr.getJSONObject(j).optString("MarksEvaluationCategoryGroupName"));

                                marksEvaluationCategories.add(marksEvaluationCategory);
                            }
                            examResults_data.setMarksEvaluationCategories(marksEvaluationCategories);

                            examResultsDatas.add(examResults_data);
                        }
                        // The summary boxes are filled only in this branch. The unpublished branch
                        // hides them instead.
                        per_tv.setText("Percentage\n" + root_object.optString("Percentage") + "%");
                        total_tv.setText("Total\n" + DateUtility.getRoundedValue(root_object.optString("MarksObtain")) + "/" + root_object.optString("TotalMarks"));
                        grade_tv.setText("Grade\n" + root_object.optString("Grade"));
                    } else {
                        // Unpublished branch: result and total show "-", and only categories with
                        // Published equal to 1 are kept. A subject with category flags 0 and 1
                        // becomes a row with one category; a subject with flags 0 and 0 is
                        // dropped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            examResults_data = new ExamResultsData();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            examResults_data.setStudName(root_object.optString("StudentName"));
                            examResults_data.setRollNo(root_object.optString("RollNo"));
                            examResults_data.setSubjectName(jsonObject.optString("SubjectName"));
                            examResults_data.setResult("-");
                            examResults_data.setTotal_marks("-");
                            examResults_data.setStd_div_roll_id(root_object.optString("RollNoId"));

                            ArrayList<MarksEvaluationCategory> marksEvaluationCategories = new ArrayList<>();
                            JSONArray catArr = jsonObject.getJSONArray("CategoryArray");
                            boolean add = false;
                            for (int j = 0; j < catArr.length(); j++) {
                                MarksEvaluationCategory marksEvaluationCategory = new MarksEvaluationCategory();
                                marksEvaluationCategory.setCategoryId(catArr.getJSONObject(j).optString("CategoryId"));
                                marksEvaluationCategory.setCategoryName(catArr.getJSONObject(j).optString("CategoryName"));
                                marksEvaluationCategory.setMaxMarks(catArr.getJSONObject(j).optInt("TotalMarks"));
                                marksEvaluationCategory.setMinMarks(catArr.getJSONObject(j).optString("MinMarks"));
                                if(catArr.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("A"))
                                    marksEvaluationCategory.setMarksObtained("A");
                                else  if(catArr.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("Ex"))
                                    marksEvaluationCategory.setMarksObtained("Ex");
                                else
                                    marksEvaluationCategory.setMarksObtained(DateUtility.getRoundedValue(catArr.getJSONObject(j).optString("MarksObtain")));
                                marksEvaluationCategory.setPublished(catArr.getJSONObject(j).optInt("Published") == 1);
                                marksEvaluationCategory.setGroupId(catArr.getJSONObject(j).optString("MarksEvaluationCategoryGroupId"));
                                marksEvaluationCategory.setGroupName(catArr.getJSONObject(j).optString("MarksEvaluationCategoryGroupName"));

                                // Unpublished results show only the categories that are already published
                                if (marksEvaluationCategory.isPublished()) {

                                    add = true;
                                    marksEvaluationCategories.add(marksEvaluationCategory);
                                }
                            }

                            // add is true only if at least one category was kept, so subjects with
                            // no published category never reach the list.
                            if (add) {
                                examResults_data.setMarksEvaluationCategories(marksEvaluationCategories);
                                examResultsDatas.add(examResults_data);
                            }

                        }
                        // Totals are meaningless before publication, so the whole stats row is
                        // hidden.
                        stats_ll.setVisibility(View.GONE);
                    }
                    // Reached with no rows when every subject was dropped above. The general catch
                    // then shows this text and closes the screen.
                    if (examResultsDatas.size() == 0)
                        throw new Exception("Result is not yet published");

                    // Appends the value to whatever label text the layout already gives the view.
                    roll_no.setText(roll_no.getText().toString() + examResults_data.getRollNo());
                    name.setText(name.getText().toString() + examResults_data.getStudName());
                    adapter = new ExamResultDetailAdapter(StudentExamResults.this, examResultsDatas);
                    recyclerView.setAdapter(adapter);
                    // A grade of "F", in any letter case, is coloured as failed. This check runs
                    // in both branches, even though the grade box is hidden when results are
                    // unpublished.
                    if (root_object.optString("Grade").equalsIgnoreCase("F"))
                        grade_tv.setTextColor(getResources().getColor(R.color.color_failed));
                } else {
                    Toast.makeText(StudentExamResults.this, "Result is not yet published", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(StudentExamResults.this, "Subject Marks are not yet submiited", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (JSONException e) {
            // An empty body from a failed fetch is not valid JSON and lands here, so parse errors
            // are reported as a connection problem.
            Toast.makeText(StudentExamResults.this, getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            Toast.makeText(StudentExamResults.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
