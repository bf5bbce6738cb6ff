/*
 * Fetches notices from the principal API and lists them. onCreate checks connectivity, builds the
 * request URL and starts MyNoticeService, which shows a progress dialog and runs a blocking HTTP
 * GET on a background thread. The raw body, or the exception's text on failure, goes to
 * displayData on the UI thread. displayData turns the JSON array into NoticeData objects, each
 * with teacher and student acknowledgement lists and image names, and hands them to a
 * NoticeAdapter on the RecyclerView. Failures at each stage end in a short Toast rather than an
 * exception.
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
import com.sellanex.vtsmumbai.adapter.NoticeAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.NoticeData;
import com.sellanex.vtsmumbai.dlogic.StudentAttendanceData;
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

public class PrNotices extends Activity {

    private RecyclerView noticerv;
    String url;
    /**
     * Created once in onCreate and only appended to by displayData, so the adapter shows every
     * notice parsed by this activity instance.
     */
    private ArrayList<NoticeData> noticeDatas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_notices);
        try {
            // Sent before any view setup, so the screen view is reported even when a later step in
            // this block throws.
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_notice_circular));

            // initToolbar sets a fixed title, and the setText two lines below replaces it with
            // Helper.getPri_title(), so the later call decides what is shown.
            initToolbar();
            noticerv = (RecyclerView)findViewById(R.id.noticerv);
            noticerv.setLayoutManager(new LinearLayoutManager(this));
            noticeDatas =new ArrayList<>();
            TextView toolbar_title = (TextView)findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());
            // Without a connection, the thrown Exception carries the no-internet message to the
            // catch below, which shows it as a Toast, and no request is started.
            if (!NetworkDetails.isNetworkAvailable(this))
                throw new Exception (getResources().getString(R.string.no_working_internet_msg));
            // The principal API base is followed by the calendar path and the notice-subject path
            // from string resources, joined with no separator added here.
            url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_calendar_url) + getResources().getString(R.string.calendar_get_notice_subject_new_url);
            new MyNoticeService().execute(url);
        }
        catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar()
    {
        try {
            TextView title =(TextView)findViewById(R.id.toolbar_title);
            title.setText("Notices / Circulars");
            Button back_btn = (Button)findViewById(R.id.back_btn);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // createFromAsset throws if the font asset is missing; the back button's click
            // listener is already set by then, and the catch only shows a Toast.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
        }
        catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class MyNoticeService extends AsyncTask<String ,Void, String>{
        private Dialog dialog;
        public MyNoticeService()
        {
            dialog = new SchoolStuffDialog(PrNotices.this);
        }
        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the progress dialog cancels the task with interruption, and a cancelled
            // AsyncTask skips onPostExecute, so displayData is not reached.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    MyNoticeService.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            // A new client is made for each request, and the finally below shuts down its
            // connection manager whether or not the request succeeded.
            HttpClient client = new DefaultHttpClient();
            // Any failure, for example an invalid URI or a missing entity, appends the exception's
            // text in place of a body; displayData cannot parse that as a JSON array and shows the
            // no-internet message.
            try {
                HttpGet httpGet = new HttpGet();
                httpGet.setURI(URI.create(params[0]));
                HttpResponse response = client.execute(httpGet);
                // Uses the platform default charset, and appending line by line drops the line
                // breaks, which JSON parsing does not need.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                try {
                    String line;
                    while ((line = reader.readLine())!= null)
                        stringBuilder.append(line);
                } finally {
                    reader.close();
                }

            }
            catch (Exception e){stringBuilder.append(e);}
            finally {client.getConnectionManager().shutdown();}
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            displayData(s);
        }
    }
    /**
     * Every notice field is read with getString, and Ack and NoticeImages with getJSONArray, so
     * one notice lacking any of them throws JSONException. No adapter is then set, even for
     * notices parsed before the failure.
     */
    public void displayData(String responseData)
    {
        try {
            JSONArray jsonArray = new JSONArray(responseData);
            // An empty array such as [] only produces the No notice found Toast and leaves the
            // RecyclerView without an adapter.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    NoticeData noticeData = new NoticeData();
                    noticeData.setCreateDate(jsonObject.getString("CreateDate"));
                    noticeData.setNoticeDescription(jsonObject.getString("NoticeDescription"));
                    noticeData.setRefNo(jsonObject.getString("NoticeRef"));
                    noticeData.setNoticeSubject(jsonObject.getString("NoticeSubject"));
                    noticeData.setNoticeDate(jsonObject.getString("NoticeDate"));
                    noticeData.setSenderName(jsonObject.getString("SenderName"));
                    noticeData.setRoleName(jsonObject.getString("RoleName"));
                    ArrayList<Teacher> teachers = new ArrayList<>();
                    // optJSONArray yields null when "Teachers" is absent, which leaves the teacher
                    // list empty.
                    JSONArray jsonArrayTeachers = jsonObject.optJSONArray("Teachers");
                    for (int j = 0; jsonArrayTeachers != null && j< jsonArrayTeachers.length(); j++) {
                        Teacher teacher = new Teacher();
                        JSONObject jsonObjectTeacher = jsonArrayTeachers.getJSONObject(j);
                        teacher.setTeacherId(jsonObjectTeacher.getString("Teacher_RegistrationId"));
                        teacher.setTeacherName(jsonObjectTeacher.getString("TeacherName"));
                        // optBoolean returns false when Acknowledge is missing or cannot be read
                        // as a boolean, so such teachers count as not seen.
                        teacher.setSeen(jsonObjectTeacher.optBoolean("Acknowledge"));
                        teachers.add(teacher);
                    }
                    noticeData.setTeachers(teachers);
                    JSONArray jsonArrayStudents = jsonObject.getJSONArray("Ack");

                    ArrayList<StudentAttendanceData> studentAttendanceDatas = new ArrayList<>();
                    for ( int j = 0; j < jsonArrayStudents.length(); j++ )
                    {
                        StudentAttendanceData studentAttendanceData = new StudentAttendanceData();
                        JSONObject jsonObjectStudent = jsonArrayStudents.getJSONObject(j);
                        studentAttendanceData.setStd_div_roll_id(jsonObjectStudent.getString("Student_Mapping_StandardDivisionRollNoId"));
                        studentAttendanceData.setStud_name(jsonObjectStudent.getString("StudentName"));
                        studentAttendanceData.setRoll_no(jsonObjectStudent.getString("RollNo"));
                        studentAttendanceData.setSeen(jsonObjectStudent.optBoolean("Acknowledge"));
                        studentAttendanceDatas.add(studentAttendanceData);
                    }
                    noticeData.setStudentAttendanceDatas(studentAttendanceDatas);

                    JSONArray imageArray = jsonObject.getJSONArray("NoticeImages");
                    ArrayList<String> images = new ArrayList<>();
                    for (int j = 0; j < imageArray.length(); j++) {
                        JSONObject imageObject = imageArray.getJSONObject(j);
                        // optString does not throw when ImageName is missing, so each element of
                        // NoticeImages adds exactly one entry to images.
                        images.add(imageObject.optString("ImageName"));
                    }
                    noticeData.setImages(images);

                    noticeDatas.add(noticeData);
                }

                NoticeAdapter noticeAdapter = new NoticeAdapter(this, noticeDatas);
                noticerv.setAdapter(noticeAdapter);
            }
            else
                Toast.makeText(this, "No notice found", Toast.LENGTH_SHORT).show();
        }

        catch (JSONException e)
        {
            // Both malformed bodies and failed requests land here, so the user sees the same
            // no-internet message for either.
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
