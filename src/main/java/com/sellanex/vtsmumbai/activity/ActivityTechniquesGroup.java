/*
 * Loads one class-division's marks for a subject and exam type and shows them grouped by
 * evaluation category group. onCreate reads the exam type id from the intent and the division and
 * subject ids from ExamSubmitMarksData's static fields, builds the request URL, and starts
 * ResponseHandler when a network is available. ResponseHandler fetches the JSON off the main
 * thread and hands it to displayData. displayData parses the category scheme and each student's
 * marks, calls prepareTechniquesGroup to bucket categories by group id, and installs a
 * GroupTechniqueAdapter. The adapter's data observer re-runs the same request when
 * TechniquesAdapter.operation reports PUBLISHED.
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
import com.sellanex.vtsmumbai.adapter.GroupTechniqueAdapter;
import com.sellanex.vtsmumbai.adapter.TechniquesAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamSubmitMarksData;
import com.sellanex.vtsmumbai.dlogic.MarksEvaluationCategory;
import com.sellanex.vtsmumbai.dlogic.StudentSubjectMarksData;
import com.sellanex.vtsmumbai.dlogic.TechniquesGroupData;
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

public class ActivityTechniquesGroup extends Activity {
    private TextView toolbar_title, class_title, examType_title;
    private Button back_btn;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Static, like the three id fields below, so it is not tied to one instance; it is replaced on
     * every successful load.
     */
    public static RecyclerView.Adapter adapter;
    /**
     * Set in onCreate and read by ResponseHandler to build the query string.
     */
    public static String std_div_id;
    public static String exam_type_id;
    public static String subject_id;
    private String url;

    private ArrayList<StudentSubjectMarksData> studentSubjectMarksDatas;
    private ArrayList<TechniquesGroupData> techniquesGroupDatas;
    /**
     * Category scheme in server order; each student's marks are matched to it by position.
     */
    private ArrayList<MarksEvaluationCategory> marksEvaluationCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure here, including the no-network case thrown below, ends as a short toast with
        // the exception message and leaves the list empty.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_techniques_group);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_submit_marks));
            studentSubjectMarksDatas = new ArrayList<StudentSubjectMarksData>();
            techniquesGroupDatas = new ArrayList<TechniquesGroupData>();
            marksEvaluationCategories = new ArrayList<MarksEvaluationCategory>();
            FindComponent();
            SetText();
            exam_type_id = getIntent().getExtras().getString("exam_type_id");
            std_div_id = ExamSubmitMarksData.std_div_id;
            subject_id = ExamSubmitMarksData.subject_id;

            // for linear list
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            back_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            // Base URL only; the ids are appended in doInBackground on each request, so this field
            // can be reused for reloads.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_submit_marks_url)
                    + getResources().getString(R.string.submit_marks_get_result_url);
            // if internet is available get data
            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                new ResponseHandler().execute(url);
            } else
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void FindComponent() {
        try {
            recyclerView = (RecyclerView) findViewById(R.id.techniques_group_rcv);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            class_title = (TextView) findViewById(R.id.class_title);
            examType_title = (TextView) findViewById(R.id.examType_title);
            back_btn = (Button) findViewById(R.id.back_btn);
            // The three icon views use the Font Awesome font loaded below, as does the back
            // button.
            TextView icons[] = {(TextView) findViewById(R.id.icon_1), (TextView) findViewById(R.id.icon_2), (TextView) findViewById(R.id.icon_3)};
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            for (TextView icon_text : icons) {
                icon_text.setTypeface(font);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void SetText() {
        try {
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_submit_marks));
            class_title.setText(Helper.getMy_Class() + " | " + Helper.getExam_Type());
            examType_title.setText(Helper.getExam_Type());
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One instance per request, since an AsyncTask can execute only once; the reload path in the
     * adapter observer creates a new one.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(ActivityTechniquesGroup.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the progress dialog early, for example with the back key, cancels the
            // task so onPostExecute and displayData are skipped.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }


        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the request fails, so the caller receives an empty string rather than
            // null.
            StringBuffer chaine = new StringBuffer("");
            BufferedReader rd = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet();
                // Only the varargs array slot is reassigned, so the url field keeps the base path.
                // Example: with ids 7, 2 and 5 the request goes to
                // url?stadDivId=7&examtypeId=2&subjectId=5; the ids are not escaped.
                params[0] = params[0] + "?stadDivId=" + std_div_id + "&examtypeId=" + exam_type_id + "&subjectId=" + subject_id;

                httpGet.setURI(new URI(params[0]));

                Log.e("submitmarksQ", "" + params[0]);
                HttpResponse response = httpClient.execute(httpGet);
                rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";

                // Lines are joined without separators, which JSON parsing does not need.
                while ((line = rd.readLine()) != null) {
                    chaine.append(line);
                }
                System.out.println(chaine.toString());

                rd.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (Exception e) {
                    }
                }
                // Releases the client's connections whether or not the request succeeded.
                httpClient.getConnectionManager().shutdown();
            }
            return chaine.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closes the progress dialog before parsing the result.
            dialog.dismiss();
            displayData(result);
        }
    }

    /**
     * Rebuilds both lists from scratch on every response, so a reload after publishing replaces
     * rather than appends.
     */
    private void displayData(String result) {
        try {
            marksEvaluationCategories = new ArrayList<MarksEvaluationCategory>();
            studentSubjectMarksDatas = new ArrayList<StudentSubjectMarksData>();
            // set data
            JSONObject object = new JSONObject(result);

            // fetching marking scheme
            JSONArray markingSchemeArray = object.getJSONArray("MarksEvaluationCategoryName");
            // An empty scheme means no marks can be entered, so the screen closes; the return
            // stops student parsing.
            if (markingSchemeArray.length() > 0) {
                for (int i = 0; i < markingSchemeArray.length(); i++) {
                    JSONObject jsonObject = markingSchemeArray.getJSONObject(i);
                    MarksEvaluationCategory marksEvaluationCategory = new MarksEvaluationCategory();
                    marksEvaluationCategory.setCategoryId(jsonObject.getString("categoryId"));
                    marksEvaluationCategory.setCategoryName(jsonObject.getString("CategoryName"));
                    marksEvaluationCategory.setGroupId(jsonObject.optString("MarksEvaluationCategoryGroupId"));
                    marksEvaluationCategory.setGroupName(jsonObject.optString("MarksEvaluationCategoryGroupName"));
                    // getInt fails for a missing or non-numeric MaxMarks and the whole response
                    // goes to the JSONException branch; the optional fields use optString, which
                    // gives an empty string when the key is absent.
                    marksEvaluationCategory.setMaxMarks(jsonObject.getInt("MaxMarks"));
                    marksEvaluationCategory.setMinMarks(jsonObject.optString("MinMarks"));
                    marksEvaluationCategories.add(marksEvaluationCategory);
                }
            } else {
                Toast.makeText(this, "Marking scheme is not yet provided for " + Helper.getMy_Class() + " | " + Helper.getExam_Type(), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // fetching student's details
            JSONArray studentArray = object.getJSONArray("Results");
            if (studentArray.length() > 0) {
                for (int i = 0; i < studentArray.length(); i++) {
                    JSONObject jsonObject = studentArray.getJSONObject(i);
                    StudentSubjectMarksData studentMarks = new StudentSubjectMarksData();
                    studentMarks.setStdDivRollId(jsonObject.getJSONObject("StudentMarksDetails").getString("RollNoId"));
                    studentMarks.setRollNo(jsonObject.getJSONObject("StudentMarksDetails").getString("RollNo"));
                    studentMarks.setStudName(jsonObject.getJSONObject("StudentMarksDetails").getString("StudentName"));
                    // setting marks given
                    ArrayList<MarksEvaluationCategory> marksEvaCats = new ArrayList<MarksEvaluationCategory>();
                    // The j-th mark entry is paired with the j-th scheme category, so the server
                    // must send marks in scheme order and no more entries than categories; an
                    // extra entry makes get(j) throw, which the generic catch shows as a toast.
                    JSONArray categoryMarks = jsonObject.getJSONArray("MarksObtains");
                    for (int j = 0; j < categoryMarks.length(); j++) {
                        JSONObject jsonObject1 = categoryMarks.getJSONObject(j);
                        // A copy of the scheme category per student, so each student holds its own
                        // marksObtained value.
                        MarksEvaluationCategory marksEvaluationCategory = new MarksEvaluationCategory();
                        marksEvaluationCategory.setCategoryId(marksEvaluationCategories.get(j).getCategoryId());
                        marksEvaluationCategory.setCategoryName(marksEvaluationCategories.get(j).getCategoryName());
                        marksEvaluationCategory.setGroupId(marksEvaluationCategories.get(j).getGroupId());
                        marksEvaluationCategory.setGroupName(marksEvaluationCategories.get(j).getGroupName());
                        marksEvaluationCategory.setMaxMarks(marksEvaluationCategories.get(j).getMaxMarks());
                        marksEvaluationCategory.setMinMarks(marksEvaluationCategories.get(j).getMinMarks());
                        // The values -1, -1.0 and the text null mean no marks entered yet and show
                        // blank even when an attendance status is present. Example: ObtainMarks
                        // "-1" with AttendanceStatus "A" shows empty.
                        if (jsonObject1.getString("ObtainMarks").equalsIgnoreCase("-1.0") || jsonObject1.getString("ObtainMarks").equalsIgnoreCase("null") || jsonObject1.getString("ObtainMarks").equalsIgnoreCase("-1"))
                            // setting marks blank
                            marksEvaluationCategory.setMarksObtained("");
                        else {// display marks
                            // Attendance overrides the number: status A shows "A" and Ex shows
                            // "Ex", compared ignoring case; otherwise the marks go through
                            // DateUtility.getRoundedValue.
                            if (jsonObject1.optString("AttendanceStatus").equalsIgnoreCase("A"))
                                marksEvaluationCategory.setMarksObtained("A");
                            else if (jsonObject1.optString("AttendanceStatus").equalsIgnoreCase("Ex"))
                                marksEvaluationCategory.setMarksObtained("Ex");
                            else
                                marksEvaluationCategory.setMarksObtained(DateUtility.getRoundedValue(jsonObject1.getString("ObtainMarks")));
                        }
                        marksEvaCats.add(marksEvaluationCategory);
                    }
                    studentMarks.setMarksEvaluationCategories(marksEvaCats);
                    studentSubjectMarksDatas.add(studentMarks);
                }
                // Grouping must follow parsing because it reads marksEvaluationCategories.
                prepareTechniquesGroup();
                adapter = new GroupTechniqueAdapter(this, techniquesGroupDatas, studentSubjectMarksDatas);
                recyclerView.setAdapter(adapter);
                // A fresh observer is registered on each new adapter, so only the current adapter
                // triggers reloads.
                adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // TechniquesAdapter.operation controls how a change is handled: PUBLISHED
                        // reloads everything from the server, SAVED_NOT_PUBLISHED only passes the
                        // change to the default handler, and any other value is ignored.
                        if (TechniquesAdapter.operation == TechniquesAdapter.PUBLISHED) {
                            // A new task because each AsyncTask runs once; url is still the base
                            // path, so the ids are appended again.
                            new ResponseHandler().execute(url);
                        } else if (TechniquesAdapter.operation == TechniquesAdapter.SAVED_NOT_PUBLISHED) {
                            super.onChanged();
                        }
                    }
                });
            } else {
                // With no students the screen also closes, with the same message as the
                // empty-scheme case.
                Toast.makeText(this, "Marking scheme is not yet provided for " + Helper.getMy_Class() + " | " + Helper.getExam_Type(), Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (JSONException json_e) {
            // Parse errors, including the empty body left by a failed request, are reported as a
            // connectivity problem.
            Toast.makeText(this, getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Buckets the scheme categories by group id, keeping groups in first-seen order and categories
     * in scheme order; the group lists hold the same category objects as
     * marksEvaluationCategories, not copies. Example: group ids G1, G2, G1 give two groups, G1
     * with categories one and three and G2 with category two. Categories with no group id all
     * share the empty-string group, because optString returns "" for a missing key.
     */
    private void prepareTechniquesGroup() {
        try {
            techniquesGroupDatas = new ArrayList<TechniquesGroupData>();

            for (int i = 0; i < marksEvaluationCategories.size(); i++) {
                int index = getTechniqueGroupIndex(marksEvaluationCategories.get(i).getGroupId());
                if (index == -1) {    // group not existed
                    TechniquesGroupData groupData = new TechniquesGroupData(); // make a new group
                    groupData.setGroupId(marksEvaluationCategories.get(i).getGroupId());
                    groupData.setGroupName(marksEvaluationCategories.get(i).getGroupName());
                    ArrayList<MarksEvaluationCategory> marksEvaluationCategory = new ArrayList<MarksEvaluationCategory>();
                    marksEvaluationCategory.add(marksEvaluationCategories.get(i)); // make first entry in the group
                    groupData.setMarksEvaluationCategories(marksEvaluationCategory);
                    techniquesGroupDatas.add(groupData);
                } else
                    techniquesGroupDatas.get(index).getMarksEvaluationCategories().add(marksEvaluationCategories.get(i));
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Linear search over the groups built so far; returns the first index whose id equals groupId,
     * or -1 when none matches or the list is empty.
     */
    private int getTechniqueGroupIndex(String groupId) {
        int index = -1;
        try {
            for (int i = 0; i < techniquesGroupDatas.size(); i++) {
                if (techniquesGroupDatas.get(i).getGroupId().equals(groupId)) {
                    index = i;
                    break;
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return index;
    }

}
