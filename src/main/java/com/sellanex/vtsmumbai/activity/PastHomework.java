/*
 * Shows one subject's homework for a chosen month in an expandable list. onCreate picks an
 * endpoint from the role stored in preferences. LoadHomework then sends a GET request whose query
 * string is built from that role, the shared month field and the ids from the intent, and hands
 * the response text to displayData, which parses it and installs a fresh adapter. The month picker
 * changes the month field and reruns the same load. For parents, opening an unacknowledged group
 * starts UpdateHomeworkSeen, which posts an acknowledgement.
 */
package com.sellanex.vtsmumbai.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.PastHomeworkAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.HomeworkParentData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.PastHomeworkData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastHomework extends Activity {

    private ExpandableListView past_hw_elv;
    /**
     * Stays -1 until the first group click; the group listener collapses this position before it
     * may expand the tapped one, so its clicks leave at most one group open.
     */
    private int lastClickedPosition = -1;
    private Button back_btn;

    /**
     * Month number from 1 to 12. It is sent as the month query parameter and, minus one, indexes
     * month_array for the title.
     */
    int month;
    String[] month_array;
    TextView att_month_title;

    private SharedPreferences sPref;
    private TextView toolbar_title;
    private TextView class_Title;
    /**
     * Base endpoint chosen once in onCreate. execute(url) passes it inside a new varargs array, so
     * LoadHomework's appending changes only that array element and repeated loads never stack
     * query strings onto this field.
     */
    String std_div_id, subject_id, url;


    /**
     * Replaced as a whole by displayData; the group click listener indexes it by group position,
     * which lines up because the adapter is built from this same list.
     */
    ArrayList<PastHomeworkData> pastHomeworkDatas;
    PastHomeworkAdapter pastHomeworkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_homework);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_class_past_homework));
            // Date.getMonth counts from 0, so January gives 0 + 1 = 1 and the title later shows
            // month_array[0].
            month = (new Date().getMonth() + 1);
            month_array = getResources().getStringArray(R.array.month_array);

            Bundle bundle = getIntent().getExtras();
            std_div_id = bundle.getString("std_div_id");
            subject_id = bundle.getString("subject_id");

            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);

            // Teacher and principal share the teacher-path month-list endpoint, and parents use
            // the parent path with the subject homework endpoint; if the role matches none of
            // these, no branch assigns url.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher)))
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_homework_url)
                        + getResources().getString(R.string.homework_get_homework_month_list_url);
            else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal)))
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_homework_url)
                        + getResources().getString(R.string.homework_get_homework_month_list_url);
            else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents)))
                url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_homework_url)
                        + getResources().getString(R.string.parent_homework_get_subject_homework_url);

            // FindComponents must run before SetText, because SetText writes into the views that
            // FindComponents looks up, att_month_title among them.
            FindComponents();
            SetText();
            // On API 23 and later, write access to external storage is requested at runtime when
            // it has not yet been granted, with request code 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }

            // Throwing here sends control to the catch below, so the message is shown as a toast
            // and no load is started.
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            new LoadHomework().execute(url);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void FindComponents() {
        toolbar_title = findViewById(R.id.toolbar_title);
        class_Title = findViewById(R.id.att_class_title);
        past_hw_elv = findViewById(R.id.past_hw_elv);
        past_hw_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Read before the collapse, because collapsing the last group changes this state
                // when the same group is tapped again. Tapping open group 2 gives false, so it is
                // collapsed and stays closed; tapping 3 while 2 is open gives true, so 2 closes
                // and 3 opens, scrolled to the top.
                Boolean shouldExpand = (!past_hw_elv.isGroupExpanded(groupPosition));
                past_hw_elv.collapseGroup(lastClickedPosition);
                if (shouldExpand) {
                    past_hw_elv.expandGroup(groupPosition);
                    past_hw_elv.setSelectionFromTop(groupPosition, 0);
                }

                lastClickedPosition = groupPosition;

                past_hw_elv.setSelectedGroup(groupPosition);
                // Only parents acknowledge, and only for items whose Acknowledge flag came back
                // false from the server.
                if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                    if (!pastHomeworkDatas.get(groupPosition).isAcknowledged()) {
                        String url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_acknowledge_url)
                                + getResources().getString(R.string.homework_acknowledge_homework_url);
                        // Arguments arrive as urls[0] to urls[2] in UpdateHomeworkSeen: the
                        // endpoint, the selected child's roll id and the homework id.
                        new UpdateHomeworkSeen().execute(url, ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id(), pastHomeworkDatas.get(groupPosition).getHomework_id());
                    }
                }
                // Returning true consumes the click, so the list's own expand toggle does not run
                // on top of the handling above.
                return true;
            }
        });

        back_btn = findViewById(R.id.back_btn);
        // The Font Awesome font from assets lets the back button's text render as an icon glyph.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);
        back_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        att_month_title = findViewById(R.id.att_month_title);
        att_month_title.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final Dialog d = new Dialog(PastHomework.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.dialog_month_picker);
                ListView month_lv = d.findViewById(R.id.month_lv);
                // Rows come straight from month_array, so row position p stands for month p + 1.
                ArrayAdapter listAdapter = new ArrayAdapter(PastHomework.this, R.layout.dialog_month_picker_text, month_array);
                month_lv.setAdapter(listAdapter);
                d.show();
                d.setTitle("Select Month");

                month_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                            // Position starts at 0: tapping the third row sets month 3 and shows
                            // month_array[2]. The dialog closes only after the load starts;
                            // without a network it stays open and shows the toast.
                            month = position + 1;
                            att_month_title.setText(month_array[month - 1]);
                            new LoadHomework().execute(url);
                            d.dismiss();
                        } catch (Exception e) {
                            Toast.makeText(PastHomework.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                d.setCancelable(true);
            }
        });
    }

    public void SetText() {
        toolbar_title.setText(getResources().getString(R.string.toolbar_title_past_homework));

        // This local shadows the field but reads the same preferences file.
        SharedPreferences sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);

        // Principals see Helper.getExam_Type in the class title, and every other role sees
        // Helper.getMy_Class.
        if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
            class_Title.setText(Helper.getExam_Type());
        } else
            class_Title.setText(Helper.getMy_Class());
        att_month_title.setText(month_array[month - 1]);
    }

    private class LoadHomework extends AsyncTask<String, Void, String> {
        /**
         * Each task instance creates its own progress dialog, so each month load shows and
         * dismisses its own.
         */
        private Dialog dialog = new SchoolStuffDialog(PastHomework.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // If this dialog is dismissed while loading, the task is cancelled, so onPostExecute
            // and displayData are skipped; the dismiss in onPostExecute also fires this, after the
            // result has already been delivered.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LoadHomework.this.cancel(true);

                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                // Parents query by the selected child's roll id, month and subject, and others by
                // division id, subject and month. With division "5", subject "7" and month 3 the
                // suffix is ?stadDivId=5&subjectId=7&month=3; values are appended without URL
                // encoding.
                if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents)))
                    urls[0] += "?StudDivRollNoId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id() + "&month=" + month + "&subjectId=" + subject_id;
                else
                    urls[0] += "?stadDivId=" + std_div_id + "&subjectId=" + subject_id + "&month=" + month;

                SchoolStuff.log("hw", "" + urls[0]);
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    // Lines are joined without separators, which leaves the JSON text intact for
                    // parsing.
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                closeQuietly(in, client);
                // Returning from finally hands back whatever was read, so any failure yields empty
                // or partial text. displayData then fails to parse it as an array and shows the
                // no-internet message.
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

    /**
     * The reader may be null when the request failed before reading; close errors are ignored.
     * Shutting down the connection manager releases the client's connections, so the client must
     * not be used afterwards.
     */
    private static void closeQuietly(BufferedReader in, HttpClient client) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
        client.getConnectionManager().shutdown();
    }

    /**
     * Parses the array into a new list and always sets a new adapter when parsing succeeds. An
     * empty array therefore clears the previous month's groups before its toast. A JSONException,
     * including one from text that is not an array, shows the no-internet message, and other
     * exceptions show their own message.
     */
    private void displayData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            pastHomeworkDatas = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PastHomeworkData pastHomeworkData = new PastHomeworkData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    pastHomeworkData.setSubject_name(jsonObject.optString("SubjectName"));
                    pastHomeworkData.setHomework_id(jsonObject.optString("ClassAssignmentId"));
                    pastHomeworkData.setAssigned_date(jsonObject.optString("AssignmentDate"));
                    pastHomeworkData.setSubmission_date(jsonObject.optString("SubmittingDate"));
                    pastHomeworkData.setDay_name(jsonObject.optString("Days"));
                    pastHomeworkData.setHomework_title(jsonObject.optString("AssignmentTitle"));
                    pastHomeworkData.setHomework_desc(jsonObject.optString("Assignment"));
                    pastHomeworkData.setRoleName(jsonObject.optString("RoleName"));
                    pastHomeworkData.setSenderName(jsonObject.optString("SenderName"));
                    pastHomeworkData.setAcknowledged(jsonObject.optBoolean("Acknowledge"));

                    // The Parents array is read only for non-parent roles. getJSONArray throws if
                    // the key is absent, which aborts the whole display through the JSONException
                    // branch.
                    if (!sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                        JSONArray parents_array = jsonObject.getJSONArray("Parents");
                        ArrayList<HomeworkParentData> homeworkParentDatas = new ArrayList<>();
                        for (int k = 0; k < parents_array.length(); k++) {
                            JSONObject parentObj = parents_array.getJSONObject(k);
                            HomeworkParentData homeworkParentData = new HomeworkParentData();
                            homeworkParentData.setRollNo(parentObj.optString("RollNo"));
                            homeworkParentData.setStdDivRollId(parentObj.optString("Student_Mapping_StandardDivisionRollNoId"));
                            homeworkParentData.setParentId(parentObj.optString("Parent_RegistrationId"));
                            homeworkParentData.setParentName(parentObj.optString("ParentName"));
                            homeworkParentData.setStudetnName(parentObj.optString("StudentName"));
                            homeworkParentData.setAcknowledged(parentObj.optBoolean("Acknowledge"));
                            homeworkParentDatas.add(homeworkParentData);
                        }
                        pastHomeworkData.setHomeworkParentDatas(homeworkParentDatas);
                    }

                    ArrayList<AttachmentData> attachmentDatas = new ArrayList<>();
                    // Every item, for every role, must carry a files array, or the JSONException
                    // branch runs; each entry keeps only its FilePath.
                    JSONArray attachments_array = jsonObject.getJSONArray("files");
                    if (attachments_array.length() > 0) {
                        for (int a = 0; a < attachments_array.length(); a++) {
                            AttachmentData attachmentData = new AttachmentData();
                            JSONObject jsonObject1 = attachments_array.getJSONObject(a);
                            attachmentData.setAttachment_path(jsonObject1.optString("FilePath"));
                            attachmentDatas.add(attachmentData);
                        }
                    }

                    pastHomeworkData.setAttachmentDatas(attachmentDatas);
                    pastHomeworkDatas.add(pastHomeworkData);
                }
                // A new adapter per load, rather than updating the old one, keeps group positions
                // in step with the freshly built list.
                pastHomeworkAdapter = new PastHomeworkAdapter(PastHomework.this, pastHomeworkDatas);
                past_hw_elv.setAdapter(pastHomeworkAdapter);
            } else {
                pastHomeworkAdapter = new PastHomeworkAdapter(PastHomework.this, pastHomeworkDatas);
                past_hw_elv.setAdapter(pastHomeworkAdapter);
                Toast.makeText(PastHomework.this, "No homework assigned in this month", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(PastHomework.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a JSON body that ties the student roll id to the assignment id, as an acknowledgement
     * that the homework was seen. No UI change follows the reply.
     */
    private class UpdateHomeworkSeen extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String msg = "";
            HttpClient httpclient = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                JSONObject seenObject = new JSONObject();
                seenObject.put("Student_Mapping_StandardDivisionRollNoId", urls[1]);
                seenObject.put("Class_Mapping_AssignmentId", urls[2]);
                // Prepare a request object
                HttpPost httppost = new HttpPost(urls[0]);
                httppost.setEntity(new StringEntity(seenObject.toString()));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");
                // Execute the request
                HttpResponse response = httpclient.execute(httppost);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Only the first response line is read. The substring strips its first and last
                // characters, such as the quotes around a JSON string value.
                msg = in.readLine();
                msg = msg.substring(1, msg.length() - 1);
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                closeQuietly(in, httpclient);
                return msg;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // The reply string is not used beyond the base call.
            super.onPostExecute(s);
        }
    }
}
