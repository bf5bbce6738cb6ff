/*
 * Lets a teacher view, mark, save locally and publish one class division's attendance for a single
 * day. onCreate wires the buttons and calls loadDayWiseAttendance for today. That method either
 * shows rows already saved in DbHandler or starts AttendanceLoader, whose JSON reply
 * displayAttendance turns into RecyclerView rows. Save writes the adapter class's static row list
 * to the local database, and Publish reads those rows back and has PostAttendance send them as
 * JSON. After a "Success" reply the local rows are cleared. The date title, in day/month/year
 * form, is the shared state that every button parses back into the year-month-day key used for
 * storage and requests.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.RobotoCalendarView;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.AttendanceData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance extends Activity {
    private Button day_view_btn, month_view;
    Dialog datePickerDialog;
    private Button save_btn;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * Rows this activity last built for display. Save reads the adapter class's static list
     * instead, so this field is not what gets stored.
     */
    ArrayList<AttendanceData> attendanceDatas;
    /**
     * Endpoint of the latest request. Both the loader setup and PostAttendance's background thread
     * overwrite it.
     */
    public String url;
    /**
     * Division id from the starting intent. It keys the local rows, the server query and the month
     * view.
     */
    private String std_div_id;
    private DbHandler dbHandler;
    private Button back, publish_btn;
    private TextView att_class_title, date_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_mark_attendance));
            // getExtras() returns null when the intent carries no extras. The resulting exception
            // lands in the outer catch, which skips the rest of the setup and only toasts.
            std_div_id = getIntent().getExtras().getString("std_div_id");
            // Built once and reused on every Day button press, so its calendar view keeps its
            // state between openings.
            datePickerDialog = new Dialog(this);
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.activity_calendar_picker);
            datePickerDialog.setCancelable(true);
            back = (Button) findViewById(R.id.back_btn);
            publish_btn = (Button) findViewById(R.id.publish_btn);
            save_btn = (Button) findViewById(R.id.save_btn);

            attendanceDatas = new ArrayList<>();
            recyclerView = (RecyclerView) findViewById(R.id.attendance_rcv);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            dbHandler = new DbHandler(getApplicationContext());

            Date todaysDate = new Date();
            // Date.getYear counts from 1900 and getMonth from 0, hence the offsets. Parts are not
            // zero-padded, so day 5 of month 3 in year Y gives Y-3-5, the same form the Save and
            // Publish handlers rebuild from the title.
            String date = (todaysDate.getYear() + 1900) + "-" + (todaysDate.getMonth() + 1) + "-" + todaysDate.getDate();

            // Runs after save_btn and publish_btn are found, because loadDayWiseAttendance enables
            // and colors them. date_title and the click handlers are set up only afterwards.
            loadDayWiseAttendance(date);

            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_attendance));
            att_class_title = (TextView) findViewById(R.id.att_class_title);
            att_class_title.setText(Helper.getMy_Class());
            date_title = (TextView) findViewById(R.id.date_title);
            // Display form d/M/yyyy. The handlers split it on "/" and reverse the parts to recover
            // the request key.
            date = (todaysDate.getDate()) + "/" + (todaysDate.getMonth() + 1) + "/" + (todaysDate.getYear() + 1900);
            date_title.setText(date);

            day_view_btn = (Button) findViewById(R.id.day_view_btn);

            day_view_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final RobotoCalendarView robotoCalendarPicker = (RobotoCalendarView) datePickerDialog.findViewById(R.id.robotoCalendarPicker);
                    // Resets the picker to the current month each time the dialog opens, matching
                    // the fresh listener's month offset of 0.
                    robotoCalendarPicker.initializeCalendar(Calendar.getInstance());
                    datePickerDialog.show();
                    Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

                    robotoCalendarPicker.markDayAsCurrentDay(new Date());
                    robotoCalendarPicker.markDayAsSelectedDay(new Date());
                    robotoCalendarPicker.setRobotoCalendarListener(new RobotoCalendarView.RobotoCalendarListener() {
                        @Override
                        public void onDateSelected(Date date) {
                            robotoCalendarPicker.markDayAsSelectedDay(date);
                            // Future dates cannot be picked
                            if (!date.after(new Date())) {
                                // d1 is the storage and request key and d2 the title text. Both
                                // must carry the same unpadded parts, because Save and Publish
                                // rebuild d1 from the title.
                                String d1 = (date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + date.getDate();
                                String d2 = (date.getDate()) + "/" + (date.getMonth() + 1) + "/" + (date.getYear() + 1900);

                                date_title.setText(d2);
                                loadDayWiseAttendance(d1);
                                datePickerDialog.dismiss();
                            }
                        }

                        @Override
                        public void onRightButtonClick() {
                            currentMonthIndex++;
                            updateCalendar();
                        }

                        @Override
                        public void onLeftButtonClick() {
                            currentMonthIndex--;
                            updateCalendar();
                        }

                        // Offset in months from the current month, applied by updateCalendar. A
                        // new listener is made on each Day press, so it restarts at 0; two left
                        // clicks, for example, show the month two before now.
                        int currentMonthIndex = 0;
                        Calendar currentCalendar;

                        private void updateCalendar() {
                            currentCalendar = Calendar.getInstance(Locale.getDefault());
                            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
                            robotoCalendarPicker.initializeCalendar(currentCalendar);
                        }
                    });
                }
            });
            month_view = (Button) findViewById(R.id.month_view_btn);
            month_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Being offline is turned into an exception, so the catch shows its
                        // message as a toast and the month screen is not opened.
                        if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                            throw (new Exception(getResources().getString(R.string.no_working_internet_msg)));
                        Intent i = new Intent(Attendance.this, AttendanceMonth.class);
                        i.putExtra("std_div_id", std_div_id);
                        startActivity(i);
                    } catch (Exception ex) {

                        Toast.makeText(Attendance.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                }
            });


            Typeface tf = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back.setTypeface(tf);
            publish_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // A title 5/3/Y splits into [5, 3, Y] and is reversed into Y-3-5, the key
                        // under which Save stored the rows.
                        String[] s1 = date_title.getText().toString().split("/");
                        String date = s1[2] + "-" + s1[1] + "-" + s1[0];
                        try {
                            if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                                throw (new Exception(getResources().getString(R.string.no_working_internet_msg)));
                            // Publishes only what is in the local database for this date, so
                            // on-screen changes must be saved first to be sent.
                            ArrayList<AttendanceData> attendanceData = dbHandler.getAttendanceData(std_div_id, date);
                            PostAttendance pa = new PostAttendance(date);
                            pa.execute(attendanceData);

                        } catch (Exception ex) {
                            Toast.makeText(Attendance.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Toast.makeText(Attendance.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Attendance.this.finish();
                }
            });


            save_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the static list on the adapter class, not this activity's field.
                    // loadDayWiseAttendance sets it to null before a server load, so Save pressed
                    // during loading or after a failed load reports no students.
                    if (com.sellanex.vtsmumbai.adapter.Attendance.attendanceDatas != null) {

                        if (com.sellanex.vtsmumbai.adapter.Attendance.attendanceDatas.size() != 0) {
                            String[] s = date_title.getText().toString().split("/");
                            String date = s[2] + "-" + s[1] + "-" + s[0];
                            // On success, Publish is enabled because local rows now exist for this
                            // date.
                            if (dbHandler.addAttendance(std_div_id, com.sellanex.vtsmumbai.adapter.Attendance.attendanceDatas, date)) {
                                Toast.makeText(getApplicationContext(), "Attendance saved", Toast.LENGTH_LONG).show();
                                save_btn.setEnabled(true);
                                save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                publish_btn.setEnabled(true);
                                publish_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                                GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_attendance), getResources().getString(R.string.eve_save_attendace));
                            } else {
                                Toast.makeText(getApplicationContext(), "Error saving attendance..", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No students available.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No students available.", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Pops stacked fragments first and leaves the activity only when none remain.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public void displayAttendance(String response) {

        try {

            // An empty reply, such as the loader returns after a failed request, makes new
            // JSONArray throw. The catch reports that as the no-internet message.
            JSONArray jsonArray = new JSONArray(response);
            attendanceDatas = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                AttendanceData att_data = new AttendanceData();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                att_data.setStudName(jsonObject.optString("StudentName"));
                att_data.setRollNo(jsonObject.optString("RollNo"));

                // Only these five spellings map to the codes P, A, L and H. Any other status
                // leaves setStatus uncalled for that row. prepareAttendanceList later matches
                // these codes against the default_attendance array.
                String status = jsonObject.optString("Status");
                if (status.equals("Present") || status.equals("P"))
                    att_data.setStatus("P");
                else if (status.equals("Absent"))
                    att_data.setStatus("A");
                else if (status.equals("Late"))
                    att_data.setStatus("L");
                else if (status.equals("HD"))
                    att_data.setStatus("H");

                att_data.setStd_div_roll_id(jsonObject.optString("StadDivRollNoId"));
                att_data.setAttendanceId(jsonObject.optString("AttendanceId"));
                attendanceDatas.add(att_data);
            }

            // The adapter is replaced only after every row parses. A JSONException part-way
            // through keeps whatever adapter was set before, which is none after a server load is
            // started.
            adapter = new com.sellanex.vtsmumbai.adapter.Attendance(getApplicationContext(), attendanceDatas);
            recyclerView.setAdapter(adapter);
            
        } catch (JSONException e) {
            Toast.makeText(Attendance.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }

    }

    public void loadDayWiseAttendance(String date) {

        try {

            // Locally saved attendance takes precedence over the server copy
            if (dbHandler.isAttendanceAlreadyAvailable(std_div_id, date) != 0) {

                Toast.makeText(Attendance.this, "Attendance was saved but not published.", Toast.LENGTH_LONG).show();
                // A non-zero count means rows for this date were saved locally. Both buttons are
                // enabled because those rows can be re-saved or published.
                attendanceDatas = dbHandler.getAttendanceData(std_div_id, date);
                adapter = new com.sellanex.vtsmumbai.adapter.Attendance(getApplicationContext(), attendanceDatas);
                recyclerView.setAdapter(adapter);
                publish_btn.setEnabled(true);
                publish_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                save_btn.setEnabled(true);
                save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {
                save_btn.setEnabled(true);
                save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                // Publish stays off because nothing is stored locally for this date yet; a
                // successful Save turns it on.
                publish_btn.setEnabled(false);
                publish_btn.setBackgroundColor(getResources().getColor(R.color.colorLine));
                // The shown day's rows go before the load, so Save never stores them under the new date.
                recyclerView.setAdapter(null); com.sellanex.vtsmumbai.adapter.Attendance.attendanceDatas = null;
                // When offline, the throw skips the request and the catch toasts the message,
                // leaving the list empty.
                if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                    throw (new Exception(getResources().getString(R.string.no_working_internet_msg)));

                // Full endpoint is the teacher API base plus two resource paths. AttendanceLoader
                // appends the query string.
                url = SchoolHelper.teacher_api_path
                        + getResources().getString(R.string.api_attendance_url)
                        + getResources().getString(R.string.attendance_get_student_day_attendance_url);

                // Placeholder until displayAttendance replaces it with the parsed list.
                attendanceDatas = new ArrayList<>();
                AttendanceLoader attendanceLoader = new AttendanceLoader();
                // The order matters: url, division id and date are read back as strings[0],
                // strings[1] and strings[2].
                attendanceLoader.execute(url, std_div_id, date);
            }

        } catch (Exception e) {
            Toast.makeText(Attendance.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public JSONArray prepareAttendanceList(ArrayList<AttendanceData> attendanceDatas, String date) {
        // On any exception null is returned, so a partially filled list is never posted.
        JSONArray attendanceArray = null;
        try {
            attendanceArray = new JSONArray();
            // One JSON object is built per row, in list order.
            for (int i = 0; i < attendanceDatas.size(); i++) {
                JSONObject studentObject = new JSONObject();
                studentObject.put("Student_Mapping_StandardDivisionRollNoId", attendanceDatas.get(i).getStd_div_roll_id());
                // Stays 0 when the row's status matches no entry in default_attendance.
                int attendance_id = 0;

                String[] att_array = getResources().getStringArray(R.array.default_attendance);

                // Status id is the 1-based position of the status in the default list
                for (int j = 0; j < att_array.length; j++) {
                    if (attendanceDatas.get(i).getStatus().equals(att_array[j])) {
                        // For example, a status equal to the third entry of the resource array
                        // gives id 3. The array's order therefore defines the ids sent to the
                        // server.
                        attendance_id = (j + 1);
                        break;
                    }
                }

                studentObject.put("Attendance_StatusId", "" + attendance_id);
                studentObject.put("Teacher_RegistrationId", Teacher.getTeacher_id());
                // Every row carries the task's date and the same fixed subject id "1".
                studentObject.put("AttendanceDate", date);
                studentObject.put("SubjectId", "1");

                attendanceArray.put(studentObject);
            }
        } catch (final Exception e) {
            attendanceArray = null;
            // Called from PostAttendance.doInBackground, so the toast goes to the UI thread.
            runOnUiThread(() -> Toast.makeText(Attendance.this, e.getMessage(), Toast.LENGTH_SHORT).show());
        }

        return attendanceArray;
    }

    private class AttendanceLoader extends AsyncTask<String, Void, String> {

        /**
         * One progress dialog per task instance, shown in onPreExecute.
         */
        private Dialog dialog = new SchoolStuffDialog(Attendance.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the task, and a cancelled AsyncTask skips
            // onPostExecute, so no rows are displayed for that load.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AttendanceLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {

            StringBuffer sb = new StringBuffer("");
            BufferedReader in = null;
            HttpClient client = new DefaultHttpClient();

            try {
                HttpGet request = new HttpGet();
                // Appends the query, giving base?stdDivId=<id>&date=Y-3-5 for the key traced in
                // onCreate.
                strings[0] = strings[0] + "?"
                        + "stdDivId=" + strings[1] + "&"
                        + "date=" + strings[2];

                request.setURI(new URI(strings[0]));
                HttpResponse response = client.execute(request);
                in = new BufferedReader
                        (new InputStreamReader(response.getEntity().getContent()));

                String line;
                // Lines are joined without separators, which the JSON parser accepts.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (Exception e) {
                // A failed request leaves sb holding whatever was read before the error, often
                // nothing.
                System.out.println(e.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                client.getConnectionManager().shutdown();
                // Because the return sits in finally, the buffer is returned even when the request
                // throws. The connection manager is shut down first.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // Runs on the UI thread and hands the raw text to displayAttendance, which deals with
            // text that is not valid JSON.
            displayAttendance(s);
        }
    }

    private class PostAttendance extends AsyncTask<ArrayList<AttendanceData>, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(Attendance.this);
        /**
         * Date stamped on every posted row, fixed when Publish was pressed.
         */
        private String date;

        public PostAttendance(String date) {
            this.date = date;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PostAttendance.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(ArrayList<AttendanceData>... params) {
            // Only the first list passed to execute is used.
            ArrayList<AttendanceData> attendanceData = params[0];

            String msg = "";
            BufferedReader in = null;
            HttpClient httpclient = new DefaultHttpClient();
            try {

                // If this returns null, the toString call below throws. The catch logs it and msg
                // stays "", which onPostExecute reports as no internet.
                JSONArray array_student_attendance = prepareAttendanceList(attendanceData, date);

                url = SchoolHelper.teacher_api_path
                        + getResources().getString(R.string.api_attendance_url)
                        + getResources().getString(R.string.attendance_post_list_attendance_url);

                HttpPost httppost = new HttpPost(url);

                httppost.setEntity(new StringEntity(array_student_attendance.toString()));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");

                // Runs on the background thread, which the network call requires.
                HttpResponse response = httpclient.execute(httppost);
                in = new BufferedReader
                        (new InputStreamReader(response.getEntity().getContent()));

                // Response is a quoted string; strip the surrounding quotes
                msg = in.readLine();
                // A reply of "Success" including its quotes becomes Success. If readLine returned
                // null, msg becomes null, and onPostExecute's equals call throws into its own
                // catch, which toasts.
                msg = msg.substring(1, msg.length() - 1);

            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                httpclient.getConnectionManager().shutdown();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            try {

                // Only the exact text Success counts. Anything else, including "" after a failed
                // request, shows the no-internet toast and keeps the local rows.
                if (s.equals("Success")) {
                    save_btn.setEnabled(true);
                    save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    // After publishing, nothing unpublished remains, so Publish is turned off
                    // until the next save.
                    publish_btn.setEnabled(false);
                    publish_btn.setBackgroundColor(getResources().getColor(R.color.colorLine));
                    Toast.makeText(Attendance.this, "Attendance published successfully.", Toast.LENGTH_SHORT).show();

                    // The date is rebuilt from the title rather than taken from the task's date
                    // field. Clearing the local rows makes the next load of this date fetch from
                    // the server.
                    String[] s1 = date_title.getText().toString().split("/");
                    String date = s1[2] + "-" + s1[1] + "-" + s1[0];
                    dbHandler.clearAttendance(std_div_id, date);
                    GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_attendance), getResources().getString(R.string.eve_publish_attendace));
                } else {
                    Toast.makeText(Attendance.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
