/*
 * Shows the exam timetable for one class and exam type; the endpoint and query depend on whether
 * the stored role is teacher or parent. onCreate reads the class id from static ExamTimeTableData
 * state and the exam type from the intent, copies both into static SyllabusData fields, picks the
 * endpoint, sets up the views and starts ResponseHandler. The task downloads the body as text in
 * the background, and displayData turns the JSON array into ExamTimeTableData rows for
 * ExamTimeTableAdapter.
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
import com.sellanex.vtsmumbai.adapter.ExamTimeTableAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamTimeTableData;
import com.sellanex.vtsmumbai.dlogic.SyllabusData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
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

public class ExamTimeTable extends Activity {

    private TextView toolbar_title, class_title, examType_title;
    private Button back_btn;

    /**
     * Rows appended by displayData. The list is created in onCreate just before the request.
     */
    ArrayList<ExamTimeTableData> examTimeTableDatas;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ExamTimeTableAdapter adapter;

    String std_id;
    String exam_type_id;
    String exam_type;
    String url;
    private SharedPreferences sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.exam_timetable);

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_exam_time_table));

            // The stored "role_name" chooses the endpoint here and the query parameters in
            // doInBackground, so both steps read the same preference.
            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
            Bundle b = getIntent().getExtras();

            // The class id comes from a static field on ExamTimeTableData; only the exam type id
            // and name are read from the Bundle.
            std_id = ExamTimeTableData.std_id;
            exam_type_id = b.getString("exam_type_id");
            exam_type = b.getString("exam_type_name");

            // Copies the class and exam type into static SyllabusData fields, class-level state
            // that stays set after this screen.
            SyllabusData.std_id = std_id;
            SyllabusData.exam_type_id = exam_type_id;
            // Teachers use SchoolHelper's teacher path and parents a path from resources, both
            // with the same exam timetable suffix. For any other role url stays null, new
            // URI(null) throws inside the task, and the empty result shows up as the JSON error
            // toast.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher)))
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_exam_time_table_url);
            else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents)))
                url = getString(R.string.exam_timetable_parent_api_path) + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_exam_time_table_url);

            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            class_title = (TextView) findViewById(R.id.class_title);
            class_title.setText(ExamTimeTableData.std_name);
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents)))
                class_title.setVisibility(View.GONE);
            examType_title = (TextView) findViewById(R.id.examType_title);
            examType_title.setText(exam_type);
            back_btn = (Button) findViewById(R.id.back_btn);
            recyclerView = (RecyclerView) findViewById(R.id.exam_timetable_rcv);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);



            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamTimeTable.this.finish();
                }
            });

            toolbar_title.setText(getResources().getString(R.string.toolbar_title_exam_timetable));
            // These replace the class title taken from ExamTimeTableData.std_name and the exam
            // type name from the intent with the Helper values. Hiding the class title for parents
            // still applies.
            class_title.setText(Helper.getMy_Class());
            examType_title.setText(Helper.getExam_Type());

            examTimeTableDatas = new ArrayList<ExamTimeTableData>();
            try {
                // When offline the toast is shown and no adapter is ever set.
                if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                } else {
                    new ResponseHandler().execute(url);
                }
            } catch (Exception ex) {
                Toast.makeText(ExamTimeTable.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayData(String response) {
        try {
            // An empty or failed response ("") throws JSONException here. A valid empty array
            // instead gives an empty list with no message.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                ExamTimeTableData exam_timetable_data = new ExamTimeTableData();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                exam_timetable_data.setExamDate(jsonObject.optString("ExamDate").toString());
                exam_timetable_data.setSubjectName(jsonObject.optString("SubjectName").toString());
                exam_timetable_data.setStartTime(jsonObject.optString("StartTime").toString());
                exam_timetable_data.setEndTime(jsonObject.optString("EndTime").toString());
                exam_timetable_data.setSubject_id(jsonObject.optString("SubjectId").toString());

                // Only the text "true", in any case, marks a subject teacher; a missing key gives
                // "" and therefore false.
                if (jsonObject.optString("isSubjectTeacher").toString().equalsIgnoreCase("TRUE"))
                    exam_timetable_data.setSubjectTeacher(true);
                else
                    exam_timetable_data.setSubjectTeacher(false);

                examTimeTableDatas.add(exam_timetable_data);
            }

            // A new adapter over the field's list is attached on each load.
            adapter = new ExamTimeTableAdapter(ExamTimeTable.this, examTimeTableDatas);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            Toast.makeText(ExamTimeTable.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(ExamTimeTable.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the progress dialog cancels the task, and a cancelled AsyncTask
                    // skips onPostExecute.
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {

                HttpGet request = new HttpGet();

                // Teachers also send their own id as tchrId, and parents send only the first two
                // values. For example, class 5, exam 2 and teacher 9 give
                // "?stdID=5&examId=2&tchrId=9".
                if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher)))
                    params[0] = params[0] + "?stdID=" + std_id + "&examId=" + exam_type_id + "&tchrId=" + Teacher.getTeacher_id();
                else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents)))
                    params[0] = params[0] + "?stdID=" + std_id + "&examId=" + exam_type_id;

                request.setURI(new URI(params[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // The inner finally closes the reader even if reading fails; the outer handler
                // then catches that failure.
                try {

                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                System.out.println(sb.toString());

                } finally {
                    in.close();
                }

            } catch (Exception ex) {
                // Failures are only printed, and sb keeps what was read before them.
                System.out.println(ex.getCause());
            } finally {
                client.getConnectionManager().shutdown();
                // Returning from finally gives back a string on every path and discards any
                // pending exception; the string is empty when the failure came before reading.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
            dialog.dismiss();
            displayData(s);
        }
    }

}
