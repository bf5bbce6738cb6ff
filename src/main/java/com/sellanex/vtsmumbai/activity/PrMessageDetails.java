/*
 * Shows the messages sent to one class: it builds an endpoint from the principal API base path and
 * two resource strings, fetches it in a background task, and shows the parsed result in a vertical
 * list. onCreate sets up the toolbar and list first, then starts ResponseHandler if the network is
 * available. The task shows a loading dialog, appends the class id from Helper to the URL, reads
 * the whole response into one string and hands it to displayData on the main thread. displayData
 * turns each JSON message into a PrincipalMessageData with its classes, students and attachments,
 * and passes the list to TeacherSentMsgAdapter. The task is kept in a field so onDestroy can
 * cancel it and close its dialog.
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
import com.sellanex.vtsmumbai.adapter.TeacherSentMsgAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.PrincipalMessageData;
import com.sellanex.vtsmumbai.dlogic.StudentAttendanceData;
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
import org.json.JSONObject;

public class PrMessageDetails extends Activity {
    /**
     * Holds only the endpoint path; the standardDivId query is appended inside doInBackground.
     */
    private String url;

    private RecyclerView remarks_rcv;

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Rebuilt from scratch on each displayData call, so a new response replaces all earlier rows.
     */
    private ArrayList<PrincipalMessageData> principalMessageDatas;

    /**
     * Stays null when there is no network, and onDestroy checks for that case.
     */
    private ResponseHandler responseHandler;

    /**
     * initToolbar must run before the request starts, because onPostExecute later calls
     * displayData, which needs remarks_rcv to already have its layout manager. If there is no
     * network, throwing sends that case to the same catch, so the user sees the no-internet text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_message_details);

        try {
            GoogleAnalytics.sendScreenView(this.getResources().getString(R.string.sc_class_message));

            initToolbar();
            if(NetworkDetails.isNetworkAvailable(getApplicationContext())){
                url = SchoolHelper.principal_api_path + this.getResources().getString(R.string.api_dashboard_url)
                        + this.getResources().getString(R.string.pr_dashboard_get_class_messages_url);

                responseHandler = new ResponseHandler();
                responseHandler.execute(new String[]{url});
            }else {
                throw new Exception(this.getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancelling stops a pending onPostExecute from touching views of the finishing activity.
     * Dismissing closes the loading dialog so its window is not left on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (responseHandler != null) {
            responseHandler.cancel(true);
            responseHandler.dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Any failure while finding or setting up the views is shown as a toast and is not rethrown,
     * so onCreate still goes on to start the request.
     */
    private void initToolbar(){
        try {
            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getMy_Class()+" Messages");

            Button back_btn = (Button) findViewById(R.id.back_btn);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The back button text is drawn with the icon font loaded from assets, so the button
            // shows a glyph.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);

            remarks_rcv = (RecyclerView) findViewById(R.id.remarks_rcv);
            // Tells the list that item changes do not resize the view itself, so it can skip
            // re-measuring itself on updates.
            remarks_rcv.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            remarks_rcv.setLayoutManager(layoutManager);
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects a JSON array of message objects. getString and getJSONArray throw on any missing
     * key, so one bad message drops the whole response into the catch and no adapter is set.
     */
    private void displayData(String response){
        try {
            JSONArray jsonArray = new JSONArray(response);
            principalMessageDatas = new ArrayList<>();
            // An empty array shows the "no message" toast and leaves the list as it was.
            if(jsonArray.length()>0) {
                JSONObject jsonObjectMsg;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObjectMsg = jsonArray.getJSONObject(i);
                    PrincipalMessageData  principalMessageData = new PrincipalMessageData();
                    principalMessageData.setDate(jsonObjectMsg.getString("Dates"));
                    principalMessageData.setMessage(jsonObjectMsg.getString("Message"));
                    principalMessageData.setSubject(jsonObjectMsg.getString("Subjects"));
                    principalMessageData.setWeekdayName(jsonObjectMsg.getString("Days"));

                    ArrayList<ClassTeacherClassData> classTeacherClassDatas = new ArrayList<>();
                    JSONArray jsonArrayClass = jsonObjectMsg.getJSONArray("StandardDivision");
                    JSONObject jsonObjectClass;
                    for (int j = 0; j < jsonArrayClass.length(); j++) {
                        ClassTeacherClassData classTeacherClassData = new ClassTeacherClassData();
                        jsonObjectClass = jsonArrayClass.getJSONObject(j);
                        classTeacherClassData.setStd_name(jsonObjectClass.getString("StandardDivision"));
                        classTeacherClassData.setStd_div_id(jsonObjectClass.getString("Standard_Mapping_DivisionId"));
                        // The class name arrives already combined under StandardDivision, so the
                        // division name is set to an empty string.
                        classTeacherClassData.setDiv_name("");
                        classTeacherClassDatas.add(classTeacherClassData);
                    }
                    principalMessageData.setClassTeacherClassDatas(classTeacherClassDatas);

                    JSONArray jsonArrayStudents = jsonObjectMsg.getJSONArray("Students");
                    ArrayList<StudentAttendanceData> studentAttendanceDatas = new ArrayList<>();
                    JSONObject jsonObjectStudent;
                    for(int j=0;j<jsonArrayStudents.length(); j++){
                        StudentAttendanceData studentAttendanceData = new StudentAttendanceData();
                        jsonObjectStudent = jsonArrayStudents.getJSONObject(j);
                        studentAttendanceData.setStd_div_roll_id(jsonObjectStudent
                                .getString("Student_Mapping_StandardDivisionRollNoId"));
                        studentAttendanceData.setStud_name(jsonObjectStudent.getString("StudentName"));
                        studentAttendanceData.setRoll_no(jsonObjectStudent.getString("RollNo"));
                        // optBoolean gives false when Acknowledge is absent or not a boolean, so
                        // such students count as not having seen the message.
                        studentAttendanceData.setSeen(jsonObjectStudent.optBoolean("Acknowledge"));
                        studentAttendanceDatas.add(studentAttendanceData);
                    }
                    principalMessageData.setStudentAttendanceDatas(studentAttendanceDatas);

                    JSONArray jsonArrayAttachment = jsonObjectMsg.getJSONArray("Attachment");
                    ArrayList<AttachmentData> attachmentDatas = new ArrayList<>();
                    AttachmentData attachmentData;
                    for(int a=0;a<jsonArrayAttachment.length(); a++){
                        attachmentData = new AttachmentData();
                        attachmentData.setAttachment_path(
                                jsonArrayAttachment.getJSONObject(a).getString("FileName"));
                        attachmentDatas.add(attachmentData);
                    }
                    principalMessageData.setAttachmentDatas(attachmentDatas);
                    principalMessageDatas.add(principalMessageData);
                }
                // The adapter is built only after every message has parsed, so the list never
                // shows a partly parsed response.
                adapter = new TeacherSentMsgAdapter(this, principalMessageDatas);
                remarks_rcv.setAdapter(adapter);

            }else {
                Toast.makeText(getApplicationContext(), "There is no message.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any parse failure is reported with the no-internet message. That includes the empty
            // string doInBackground returns when the request failed.
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each instance owns its own loading dialog, created in the constructor while the activity is
     * the context.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog;
        public ResponseHandler(){
            dialog = new SchoolStuffDialog(PrMessageDetails.this);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with the back key, cancels the task; a cancelled
            // AsyncTask skips onPostExecute, so displayData is not called.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);

                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient http = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet httpGet = new HttpGet();

                // Reads the class id from Helper at the moment the task runs, not when it was
                // created.
                urls[0] = urls[0]+"?standardDivId="+ Helper.getStd_Map_Div_Id();

                httpGet.setURI(new URI(urls[0]));
                HttpResponse httpResponse = http.execute(httpGet);
                in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
            } catch (Exception e) {
                // Network and URI errors are only printed, so sb may be empty or partly filled
                // when returned.
                System.out.println(e.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                // Each call creates its own client, so shutting down its connection manager here
                // releases that client's connections.
                http.getConnectionManager().shutdown();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before parsing. The dismiss listener then calls cancel on a
            // task that has already finished, which has no effect.
            dialog.dismiss();
            displayData(s);
        }
    }
}
