/*
 * Shows a teacher's past parent-teacher messages in one RecyclerView with two tabs: the students
 * tab fetches messages the teacher received and the teachers tab fetches messages the teacher
 * sent. Each tab click recolors the tabs through toggleTabs, builds a URL and starts an AsyncTask.
 * That task shows a progress dialog, downloads the JSON text by HTTP GET with the teacher id
 * appended, and passes it back on the UI thread to loadPastMessages or loadSentMessages. Those
 * parsers turn the JSON array into data objects and attach a fresh adapter. The received list also
 * loads once when the screen is created.
 */
package com.sellanex.vtsmumbai.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.PTCReceivedMsgAdapter;
import com.sellanex.vtsmumbai.adapter.TeacherSentMsgAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.PTCReceivedMsgData;
import com.sellanex.vtsmumbai.dlogic.PrincipalMessageData;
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
import org.json.JSONObject;

public class PTCTeacherPastMsg extends Activity {
    /**
     * Static, so the selected tab survives across instances of this screen; true means the
     * students tab is active and received messages are shown, false means the teachers tab and
     * sent messages.
     */
    public static boolean tab_flag = true;
    private Button back_btn, students_btn, teachers_btn;
    private View student_bar, teachers_bar;
    /**
     * Holds the endpoint of the most recent load; each tab click overwrites it before starting a
     * loader.
     */
    private String url;
    private RecyclerView messages_rcv;
    /**
     * Replaced on every successful load with either a PTCReceivedMsgAdapter or a
     * TeacherSentMsgAdapter, depending on which parser ran.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Both lists are recreated by their parser on each load, so results never accumulate across
     * tab switches.
     */
    private ArrayList<PTCReceivedMsgData> ptcReceivedMsgDatas;
    private ArrayList<PrincipalMessageData> principalMessageDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptcteacher_past_msg);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_pt_connect_received_msg));

            findComponents();

            ptcReceivedMsgDatas = new ArrayList<>();
            principalMessageDatas = new ArrayList<>();

            // Received-messages endpoint under the PTConnect path; the loader appends the
            // teacherId query itself, so the URL here carries no parameters.
            url = SchoolHelper.teacher_api_path + "/PTConnect" + getResources().getString(R.string.principal_msg_get_teachers_msg_url);

            // Without a connection the thrown message reaches the catch below as a toast, and no
            // loader is started.
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));

            // Runtime permission requests exist only from Android M on; older versions grant
            // storage at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The request is asynchronous, so loading below continues whether or not the
                    // user grants it.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }

            // Initial load of the received list; the tab colors are not set here, so they keep
            // whatever the layout defines until a tab is clicked.
            new ReceivedMessagesLoader().execute(url);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds views and wires the back button, both tab handlers and the list's layout; any failure,
     * such as a missing view id, is shown as a toast rather than crashing onCreate.
     */
    private void findComponents() {
        try {

            back_btn = (Button) findViewById(R.id.back_btn);
            // The back button's text is drawn with this bundled icon font, so its label is a glyph
            // rather than plain text.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            // Tabs
            students_btn = (Button) findViewById(R.id.students_btn);
            student_bar = findViewById(R.id.student_bar);
            teachers_btn = (Button) findViewById(R.id.teachers_btn);
            teachers_bar = findViewById(R.id.teachers_bar);

            // Students tab: marks it active, clears and recolors the tabs, then reloads received
            // messages.
            students_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tab_flag = true;
                        toggleTabs();

                        // This value is replaced two lines below before any request is made, so
                        // only the PTConnect URL is ever fetched from this handler.
                        url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_teacher_student_url);
                        if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                        url = SchoolHelper.teacher_api_path + "/PTConnect" + getResources().getString(R.string.principal_msg_get_teachers_msg_url);
                        new ReceivedMessagesLoader().execute(url);
                    } catch (Exception e) {
                        // Every failure in this handler shows the no-internet text, whatever the
                        // actual cause.
                        Toast.makeText(PTCTeacherPastMsg.this, PTCTeacherPastMsg.this.getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Teachers tab: marks it inactive for students, clears and recolors the tabs, then
            // loads the messages this teacher sent.
            teachers_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tab_flag = false;
                        toggleTabs();

                        if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                        url = SchoolHelper.teacher_api_path + "/PTConnect" + getResources().getString(R.string.principal_msg_get_teacher_send_msg_url);

                        new SentMessagesLoader().execute(url);
                    } catch (Exception e) {
                        Toast.makeText(PTCTeacherPastMsg.this, PTCTeacherPastMsg.this.getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            messages_rcv = (RecyclerView) findViewById(R.id.messages_rcv);

            // The list's own size does not depend on its contents, which lets RecyclerView skip
            // relayout when items change.
            messages_rcv.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            messages_rcv.setLayoutManager(layoutManager);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads tab_flag and paints the chosen tab and its underline bar with the enabled colors and
     * the other with the disabled colors; callers must set tab_flag first.
     */
    public void toggleTabs() {
        // make RecyclerView blank
        messages_rcv.setAdapter(null);

        // The bars reuse the tab text colors, so the underline matches the label of its tab.
        if (tab_flag) {
            students_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            students_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            student_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            teachers_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            teachers_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            teachers_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        } else {
            teachers_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            teachers_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            teachers_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            students_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            students_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            student_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        }
    }

    /**
     * Parses the received-messages JSON array; each element yields a PTCReceivedMsgData wrapping a
     * PrincipalMessageData with its attachments. Any missing required key or unparsable text,
     * including the empty string returned after a failed download, throws, is caught below, and
     * shows the no-internet toast with the list left blank.
     */
    private void loadPastMessages(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            ptcReceivedMsgDatas = new ArrayList<>();

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectMsg = jsonArray.getJSONObject(i);

                    PTCReceivedMsgData ptcReceivedMsgData = new PTCReceivedMsgData();

                    // MessageId and Acknowledge use opt getters, so a missing key yields the
                    // org.json default instead of aborting the whole list; every other field uses
                    // get and is required.
                    ptcReceivedMsgData.setMessage_id(jsonObjectMsg.optString("MessageId"));
                    ptcReceivedMsgData.setSeen(jsonObjectMsg.optBoolean("Acknowledge"));
                    ptcReceivedMsgData.setSender_name(jsonObjectMsg.getString("SenderName"));

                    String user_role = jsonObjectMsg.getString("User_RoleName");

                    // Role text is compared case-insensitively and mapped to a number: for example
                    // "principal" gives 1, "TEACHER" gives 2, and any other role such as "Admin"
                    // gives 3.
                    if (user_role.equalsIgnoreCase("Teacher")) {
                        ptcReceivedMsgData.setSender_type(2);
                    } else if (user_role.equalsIgnoreCase("Principal")) {
                        ptcReceivedMsgData.setSender_type(1);
                    } else {
                        ptcReceivedMsgData.setSender_type(3);
                    }

                    PrincipalMessageData principalMessageData = new PrincipalMessageData();
                    principalMessageData.setDate(jsonObjectMsg.getString("Dates"));
                    principalMessageData.setMessage(jsonObjectMsg.getString("Message"));
                    principalMessageData.setSubject(jsonObjectMsg.getString("Subjects"));
                    principalMessageData.setWeekdayName(jsonObjectMsg.getString("Days"));

                    // The received format names this array "Attachments"; the sent format names it
                    // "Attachment".
                    JSONArray jsonArrayAttachment = jsonObjectMsg.getJSONArray("Attachments");
                    ArrayList<AttachmentData> attachmentDatas = new ArrayList<>();

                    for (int j = 0; j < jsonArrayAttachment.length(); j++) {
                        AttachmentData attachmentData = new AttachmentData();
                        attachmentData.setAttachment_path(jsonArrayAttachment.getJSONObject(j).getString("FileName"));

                        attachmentDatas.add(attachmentData);
                    }

                    principalMessageData.setAttachmentDatas(attachmentDatas);

                    ptcReceivedMsgData.setPrincipalMessageData(principalMessageData);

                    ptcReceivedMsgDatas.add(ptcReceivedMsgData);
                }

                // A new adapter is attached only when at least one message parsed; an empty array
                // leaves the list cleared by toggleTabs and shows a toast instead.
                adapter = new PTCReceivedMsgAdapter(this, ptcReceivedMsgDatas);
                messages_rcv.setAdapter(adapter);
            } else
                Toast.makeText(getApplicationContext(), "There is no message.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the sent-messages JSON array into PrincipalMessageData objects, each carrying its
     * target classes, its students with their acknowledgement flags, and its attachments. Failure
     * handling matches loadPastMessages: any required key missing in any element discards the
     * whole result.
     */
    private void loadSentMessages(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            principalMessageDatas = new ArrayList<>();

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectMsg = jsonArray.getJSONObject(i);

                    PrincipalMessageData principalMessageData = new PrincipalMessageData();

                    principalMessageData.setDate(jsonObjectMsg.getString("Dates"));
                    principalMessageData.setMessage(jsonObjectMsg.getString("Message"));
                    principalMessageData.setSubject(jsonObjectMsg.getString("Subjects"));
                    principalMessageData.setWeekdayName(jsonObjectMsg.getString("Days"));

                    ArrayList<ClassTeacherClassData> classTeacherClassDatas = new ArrayList<>();

                    // The array and the objects inside it share the key "StandardDivision"; the
                    // inner string becomes the class name.
                    JSONArray jsonArrayClass = jsonObjectMsg.getJSONArray("StandardDivision");

                    for (int k = 0; k < jsonArrayClass.length(); k++) {
                        ClassTeacherClassData classTeacherClassData = new ClassTeacherClassData();

                        JSONObject jsonObjectClass = jsonArrayClass.getJSONObject(k);

                        classTeacherClassData.setStd_name(jsonObjectClass.getString("StandardDivision"));
                        classTeacherClassData.setStd_div_id(jsonObjectClass.getString("Standard_Mapping_DivisionId"));
                        // The division name is set empty, leaving std_name as the only name text
                        // for each class.
                        classTeacherClassData.setDiv_name("");

                        classTeacherClassDatas.add(classTeacherClassData);
                    }

                    principalMessageData.setClassTeacherClassDatas(classTeacherClassDatas);

                    JSONArray jsonArrayStudents = jsonObjectMsg.getJSONArray("Students");
                    ArrayList<StudentAttendanceData> studentAttendanceDatas = new ArrayList<>();

                    for (int j = 0; j < jsonArrayStudents.length(); j++) {
                        StudentAttendanceData studentAttendanceData = new StudentAttendanceData();
                        JSONObject jsonObjectStudent = jsonArrayStudents.getJSONObject(j);

                        studentAttendanceData.setStd_div_roll_id(jsonObjectStudent.getString("Student_Mapping_StandardDivisionRollNoId"));
                        studentAttendanceData.setStud_name(jsonObjectStudent.getString("StudentName"));
                        studentAttendanceData.setRoll_no(jsonObjectStudent.getString("RollNo"));
                        // A student's acknowledgement is optional and defaults to false when
                        // absent.
                        studentAttendanceData.setSeen(jsonObjectStudent.optBoolean("Acknowledge"));

                        studentAttendanceDatas.add(studentAttendanceData);
                    }

                    principalMessageData.setStudentAttendanceDatas(studentAttendanceDatas);

                    JSONArray jsonArrayAttachment = jsonObjectMsg.getJSONArray("Attachment");
                    ArrayList<AttachmentData> attachmentDatas = new ArrayList<>();

                    for (int j = 0; j < jsonArrayAttachment.length(); j++) {
                        AttachmentData attachmentData = new AttachmentData();
                        attachmentData.setAttachment_path(jsonArrayAttachment.getJSONObject(j).getString("FileName"));

                        attachmentDatas.add(attachmentData);
                    }

                    principalMessageData.setAttachmentDatas(attachmentDatas);

                    principalMessageDatas.add(principalMessageData);
                }

                // Sent messages use a different adapter type from received ones, which is why the
                // shared adapter field is typed as the generic RecyclerView.Adapter.
                adapter = new TeacherSentMsgAdapter(this, principalMessageDatas);
                messages_rcv.setAdapter(adapter);
            } else
                Toast.makeText(getApplicationContext(), "There is no message.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the received-messages JSON off the UI thread and hands the raw text to
     * loadPastMessages.
     */
    private class ReceivedMessagesLoader extends AsyncTask<String, Void, String> {

        /**
         * Created with the task, so each execution gets its own progress dialog.
         */
        private Dialog dialog = new SchoolStuffDialog(PTCTeacherPastMsg.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, such as with the back key, cancels the task; a cancelled
            // AsyncTask skips onPostExecute, so no parsing happens.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        /**
         * Returns the response body as one string with line breaks removed; on any error it
         * returns whatever was read so far, often empty, because the return sits in finally.
         */
        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();

            try {
                HttpGet request = new HttpGet();

                // Appends the teacher id as the only query parameter to the endpoint passed to
                // execute.
                urls[0] += "?teacherId=" + Teacher.getTeacher_id();
                SchoolStuff.log("tch", urls[0] + "");

                request.setURI(new URI(urls[0]));

                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                try {
                    String line = "";

                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                // Releases the client's connections before the body is returned, whether the
                // request succeeded or not.
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, so the parser can safely touch the RecyclerView.
            dialog.dismiss();
            loadPastMessages(s);
        }
    }

    /**
     * Same download flow as ReceivedMessagesLoader but for the sent-messages endpoint, handing the
     * text to loadSentMessages.
     */
    private class SentMessagesLoader extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(PTCTeacherPastMsg.this);

        @Override
        protected void onPreExecute() {

            dialog.show();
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
            HttpClient client = new DefaultHttpClient();

            try {
                HttpGet request = new HttpGet();

                urls[0] += "?teacherId=" + Teacher.getTeacher_id();
                Log.e("tch2", urls[0] + "");

                request.setURI(new URI(urls[0]));

                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                try {
                    String line = "";

                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // Only the cause is printed; the exception itself is not rethrown and the partial
                // text is still returned below.
                System.out.println(e.getCause());
            } finally {
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Closing the dialog first keeps it from covering the list or a no-message toast shown
            // by the parser.
            dialog.dismiss();
            loadSentMessages(s);
        }
    }
}
