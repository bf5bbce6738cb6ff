/*
 * Lets a class teacher view, mark, save and publish daily attendance for one class division.
 * Opening the page loads today's rows: from the local database if a saved but unpublished copy
 * exists, otherwise from the server through AttendanceLoader, whose JSON reply displayAttendance
 * turns into rows for the Attendance adapter. Save writes the adapter's edited rows to the local
 * database under the date in the title. Publish reads that saved copy back, turns it into JSON
 * with prepareAttendanceList and posts it through PostAttendance, which deletes the local copy on
 * success. The date title is shared state: Save and Publish both parse the day to act on from its
 * text, and the calendar dialog updates it before reloading.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.AttendanceMonth;
import com.sellanex.vtsmumbai.adapter.Attendance;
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

/**
 * Hosts the attendance page. The button states set in loadDayWiseAttendance, the Save handler and
 * PostAttendance keep Publish enabled when a saved copy exists, and disabled after a server load
 * or a successful publish.
 */
public class Fragment_Attendance extends Fragment {

    /**
     * Rows shown for the current day, replaced by a new list on every load, either from the
     * database or by displayAttendance. The Save handler reads Attendance.attendanceDatas, not
     * this field.
     */
    ArrayList<AttendanceData> attendanceDatas;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private Button day_view_btn, month_view, back;
    private TextView att_class_title, date_title;
    /**
     * Not written by onCreateView, whose date is a local variable of the same name.
     */
    private String date;
    /**
     * Endpoint of the latest request, rebuilt by loadDayWiseAttendance and
     * PostAttendance.doInBackground before each use.
     */
    public String url;
    private Button publish_btn, save_btn;
    /**
     * Calendar picker dialog built once in onCreateView and reused by every day-view click.
     */
    Dialog datePickerDialog;
    private DbHandler dbHandler;
    /**
     * Division id of the first entry in Teacher's class-teacher list; it keys every database read
     * and write and every request made here.
     */
    private String std_div_id;

    public Fragment_Attendance() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.fragment_attendance, container, false);

        try
        {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_mark_attendance));

            // An empty class list makes get(0) throw, and the outer catch turns that into a toast,
            // leaving the rest of the page unwired.
            std_div_id=Teacher.getClassTeacherClassDatas().get(0).getStd_div_id();
            datePickerDialog= new Dialog(getActivity());
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.activity_calendar_picker);
            datePickerDialog.setCancelable(true);

            publish_btn=(Button)v.findViewById(R.id.publish_btn);
            save_btn=(Button)v.findViewById(R.id.save_btn);
            attendanceDatas = new ArrayList<>();
            recyclerView = (RecyclerView) v.findViewById(R.id.attendance_rcv);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            dbHandler=new DbHandler(getContext());

            Date todaysDate = new java.util.Date();
            // Date.getYear counts from 1900 and getMonth from 0, so 26 October 2014 gives
            // "2014-10-26". The parts are not zero-padded, so 5 March 2015 gives "2015-3-5", the
            // same key the Save and Publish handlers rebuild from the title.
            String date = (todaysDate.getYear() + 1900) + "-" + (todaysDate.getMonth() + 1) + "-" + todaysDate.getDate();

            // Needs dbHandler, std_div_id, the buttons and the recycler view, all assigned above;
            // it does not read the title, which is set below.
            loadDayWiseAttendance(date);


            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_attendance));

            // Set class name in title under day and month view
            att_class_title = (TextView) v.findViewById(R.id.att_class_title);
            att_class_title.setText(Helper.getMy_Class());

            // set current date in format like 26/10/2014
            date_title = (TextView) v.findViewById(R.id.date_title);

            // Reuses the local variable for the d/M/yyyy form shown in the title, e.g.
            // "26/10/2014" for the day above.
            date=todaysDate.getDate()+"/"+((todaysDate.getMonth()+1))+"/"+(todaysDate.getYear()+1900);

            date_title.setText(date);

            day_view_btn = (Button) v.findViewById(R.id.day_view_btn);
            day_view_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each click reinitialises the picker at the current month and attaches a
                    // fresh listener, so the month offset below starts again at 0.
                    final RobotoCalendarView robotoCalendarPicker=(RobotoCalendarView)datePickerDialog.findViewById(R.id.robotoCalendarPicker);
                    robotoCalendarPicker.initializeCalendar(Calendar.getInstance());

                    datePickerDialog.show();



                    Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");


                        robotoCalendarPicker.markDayAsCurrentDay(new Date());
                        robotoCalendarPicker.markDayAsSelectedDay(new Date());

                    robotoCalendarPicker.setRobotoCalendarListener(new RobotoCalendarView.RobotoCalendarListener() {
                        @Override
                        public void onDateSelected(Date date) {

                            // The day is highlighted before the future check, so a future pick is
                            // marked but the dialog stays open and nothing loads.
                            robotoCalendarPicker.markDayAsSelectedDay(date);

                            // Future dates are ignored
                            if(!date.after(new Date()))
                            {
                                // Both forms come from the picked Date. For 5 March 2015, cal_date
                                // is "2015-3-5" and the title is "5/3/2015", which Save and
                                // Publish split back into "2015-3-5".
                                String cal_date=(date.getYear()+1900) + "-" + (date.getMonth()+1) + "-" + date.getDate();
                                String new_date=date.getDate()+"/"+(date.getMonth()+1)+"/"+(date.getYear()+1900);
                                date_title.setText(new_date);
                                loadDayWiseAttendance(cal_date);

                                // Dismissed only once a past or current day has been loaded.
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

                        // Counts months away from the current one; e.g. two left presses give -2,
                        // and updateCalendar then shows the month two before today's.
                        int currentMonthIndex = 0;
                        Calendar currentCalendar;

                        private void updateCalendar() {
                            // Rebuilt from now each time rather than stepping the previous
                            // calendar, so the offset alone decides which month is shown.
                            currentCalendar = Calendar.getInstance(Locale.getDefault());
                            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
                            robotoCalendarPicker.initializeCalendar(currentCalendar);
                        }
                    });

                }
            });

            month_view = (Button) v.findViewById(R.id.month_view_btn);
            month_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try
                    {
                        // When offline this throws with the no-internet message, which the catch
                        // shows as a toast instead of opening the month view.
                        if (!NetworkDetails.isNetworkAvailable(getContext()))
                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));


                        Intent i=new Intent(getContext(),AttendanceMonth.class);
                        // The month activity receives the division id under the "std_div_id"
                        // extra.
                        i.putExtra("std_div_id",std_div_id);
                        startActivity(i);
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            publish_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try
                    {
                        String dateSt = date_title.getText().toString();

                        // A title in d/M/yyyy form splits on "/" into day, month and year; a title
                        // in any other form throws and reaches the outer catch's toast.
                        String[] s1 = dateSt.split("/");
                        String  new_date=s1[2] + "-" + s1[1]+ "-" + s1[0];

                        try {

                        if (!NetworkDetails.isNetworkAvailable(getContext()))
                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));


                            // Publishes the copy saved in the local database for that date, not
                            // the rows on screen, so unsaved edits are not sent.
                            ArrayList<AttendanceData> attendanceData = dbHandler.getAttendanceData(std_div_id, new_date);
                            PostAttendance postAttendance = new PostAttendance(new_date);
                            postAttendance.execute(attendanceData);

                        } catch (Exception ex) {
                            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            save_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Reads the list held statically by the Attendance adapter class.
                    // loadDayWiseAttendance sets it to null before each server load; a null or
                    // empty list gives the no-students toast and nothing is written.
                    if(Attendance.attendanceDatas!=null)
                    {
                        if(Attendance.attendanceDatas.size()!=0)
                        {
                            String dateSt = date_title.getText().toString();

                            String[] s = dateSt.split("/");
                            String  new_date=s[2] + "-" + s[1]+ "-" + s[0];

                            // Stores the rows under the title's date, e.g. "26/10/2014" becomes
                            // "2014-10-26", the same key that loadDayWiseAttendance checks.
                            if(dbHandler.addAttendance(std_div_id, Attendance.attendanceDatas,new_date))
                            {

                                Toast.makeText(getContext(), "Attendance saved", Toast.LENGTH_LONG).show();

                                // Save stays enabled so the list can be saved again; Publish is
                                // enabled now that a saved copy exists.
                                save_btn.setEnabled(true);
                                save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                                publish_btn.setEnabled(true);
                                publish_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                                GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_attendance), getResources().getString(R.string.eve_save_attendace));
                            }
                            else
                            {

                                Toast.makeText(getContext(), "Error saving attendance..", Toast.LENGTH_LONG).show();;
                            }
                        }
                        else
                            Toast.makeText(getContext(), "No students available.", Toast.LENGTH_LONG).show();
                    }
                    else
                        Toast.makeText(getContext(), "No students available.", Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception ex)
        {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }



        return v;

    }

    /**
     * Fetches one day's attendance for a division from the server. execute takes the base URL, the
     * division id and the date, in that order.
     */
    private class AttendanceLoader extends AsyncTask<String,Void,String>
    {
        private Dialog dialog;

        public AttendanceLoader()
        {
            // Built in the constructor, which loadDayWiseAttendance calls on the UI thread, so
            // onPreExecute can show it.
            dialog=new SchoolStuffDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            dialog.show();

            // Dismissing the progress dialog cancels the task. Under AsyncTask rules a cancelled
            // task gets no onPostExecute, so nothing is displayed.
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

            try
            {

                HttpGet request = new HttpGet();

                // Appends the id and date as query parameters exactly as given, e.g. base +
                // "?stdDivId=12&date=2014-10-26".
                urls[0] = urls[0] + "?stdDivId=" + urls[1] + "&date=" + urls[2];
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                try (BufferedReader in = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()))) {
                String line = "";
                // Lines are joined with no separator, which JSON parsing tolerates.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                System.out.println(sb.toString());

                in.close();
                }

            }
            catch (Exception ex)
            {
                // Any failure leaves the buffer holding whatever was read so far, often nothing.
                System.out.println(ex.getCause());
            }
            finally {
                client.getConnectionManager().shutdown();
                // Returning from finally hands back the text even after an exception. An empty
                // string then fails JSON parsing in displayAttendance, which shows the no-internet
                // toast.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            displayAttendance(s);
        }
    }


    /**
     * Replaces the shown rows with those in a JSON array reply. Each element supplies a name, roll
     * number, status, roll-mapping id and attendance id; optString yields "" for a missing key.
     */
    public void displayAttendance(String response) {

        try {

            JSONArray jsonArray = new JSONArray(response);
            attendanceDatas = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                AttendanceData att_data = new AttendanceData();

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                att_data.setStudName(jsonObject.optString("StudentName").toString());
                att_data.setRollNo(jsonObject.optString("RollNo").toString());
                String status = jsonObject.optString("Status").toString();
                // Server words are reduced to one letter: "Present" or "P" become P, "Absent"
                // becomes A, "Late" becomes L and "HD" becomes H. Any other value leaves setStatus
                // uncalled.
                if (status.equals("Present") || status.equals("P"))
                    att_data.setStatus("P");
                else if (status.equals("Absent"))
                    att_data.setStatus("A");
                else if (status.equals("Late"))
                    att_data.setStatus("L");
                else if (status.equals("HD"))
                    att_data.setStatus("H");

                att_data.setStd_div_roll_id(jsonObject.optString("StadDivRollNoId").toString());

                att_data.setAttendanceId(jsonObject.optString("AttendanceId").toString());

                attendanceDatas.add(att_data);
            }

            // A new adapter is built on each call rather than updating the old one.
            adapter = new Attendance(getContext(),attendanceDatas);
            recyclerView.setAdapter(adapter);

        } catch (JSONException e) {
            // A reply that is not a JSON array, including the empty string from a failed request,
            // lands here. When reached from AttendanceLoader the list stays empty, since
            // loadDayWiseAttendance already removed the adapter.
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes a yyyy-M-d date. A nonzero count from isAttendanceAlreadyAvailable means a saved,
     * unpublished copy exists, which is shown directly with both buttons enabled. Otherwise Save
     * stays enabled, Publish is disabled and the rows are requested from the server.
     */
    public void loadDayWiseAttendance(String date)
    {
        try
        {
        if(dbHandler.isAttendanceAlreadyAvailable(std_div_id,date) !=0) {

            Toast.makeText(getContext(), "Attendance was saved but not published.", Toast.LENGTH_LONG).show();

            attendanceDatas = dbHandler.getAttendanceData(std_div_id, date);

            adapter = new Attendance(getContext(), attendanceDatas);
            recyclerView.setAdapter(adapter);

            publish_btn.setEnabled(true);
            publish_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            save_btn.setEnabled(true);
            save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        else {

            save_btn.setEnabled(true);
            save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            publish_btn.setEnabled(false);
            publish_btn.setBackgroundColor(getResources().getColor(R.color.colorLine));
            // The shown day's rows go before the load, so Save never stores them under the new date.
            recyclerView.setAdapter(null); Attendance.attendanceDatas = null;

            // The check comes after the clearing above, so when offline the page shows an empty
            // list and the no-internet toast.
            if (!NetworkDetails.isNetworkAvailable(getContext()))
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));

            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_attendance_url) + getResources().getString(R.string.attendance_get_student_day_attendance_url);
            attendanceDatas = new ArrayList<>();
            // The arguments must follow AttendanceLoader's order: URL, division id, date.
            new AttendanceLoader().execute(url, std_div_id, date);
        }
        }
        catch (Exception ex)
        {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the JSON body for publishing, one object per row, all carrying the given yyyy-M-d
     * date.
     */
    public JSONArray prepareAttendanceList(ArrayList<AttendanceData> attendanceDatas, String date) {
        // On any exception null is returned, so a partially filled list is never posted.
        JSONArray attendanceArray=null;

        try
        {

            attendanceArray = new JSONArray();

            for (int i = 0;i < attendanceDatas.size();i++)
            {
                JSONObject studentObject=new JSONObject();

                studentObject.put("Student_Mapping_StandardDivisionRollNoId", attendanceDatas.get(i).getStd_div_roll_id());

                // Status id is the 1-based position of the status in default_attendance
                int attendance_id=0;
                // The array is fetched again for every student. A status equal to the third entry
                // gives id 3; a status matching no entry is sent as 0, and a null status throws,
                // so the whole result becomes null.
                String[] att_array=getResources().getStringArray(R.array.default_attendance);
                for(int j=0;j<att_array.length;j++)
                {
                    if (attendanceDatas.get(i).getStatus().equals(att_array[j]))
                    {
                        attendance_id = j+1;
                        break;
                    }
                }

                studentObject.put("Attendance_StatusId", attendance_id+"");
                // Teacher id, date and the fixed SubjectId "1" are the same in every object.
                studentObject.put("Teacher_RegistrationId", Teacher.getTeacher_id());
                studentObject.put("AttendanceDate", date);
                studentObject.put("SubjectId", "1");

                attendanceArray.put(studentObject);
            }

        }
        catch (Exception ex)
        {
            attendanceArray=null;
            // Called from PostAttendance.doInBackground, so the toast goes to the UI thread.
            getActivity().runOnUiThread(() -> Toast.makeText(getContext(),getContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show());
        }

        return attendanceArray;
    }

    /**
     * Posts one day's saved rows. The date given to the constructor is the yyyy-M-d key placed in
     * every object.
     */
    private class PostAttendance extends AsyncTask<ArrayList<AttendanceData>,Void,String>
    {
        private Dialog dialog;
        private String date;

        public PostAttendance(String date)
        {
            this.date=date;
            dialog=new SchoolStuffDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            // No dismiss listener is attached here, so closing the dialog does not cancel the
            // post.
            dialog.show();
        }

        @Override
        protected String doInBackground(ArrayList<AttendanceData>... params) {

            ArrayList<AttendanceData> attendanceData=params[0];
            String msg="";
            HttpClient httpclient = new DefaultHttpClient();

            try
            {
                // If this returns null, the toString call below throws before any request goes
                // out, and msg stays empty.
                JSONArray array_student_attendance = prepareAttendanceList(attendanceData, date);

                // Rebuilt on the background thread and stored in the shared url field.
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_attendance_url) + getResources().getString(R.string.attendance_post_list_attendance_url);
                HttpPost httppost = new HttpPost(url);
                httppost.setEntity(new StringEntity(array_student_attendance.toString()));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept","application/json");
                HttpResponse response=httpclient.execute(httppost);
                try (BufferedReader in = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()))) {
                // Response is a quoted string; strip the quotes
                String line=in.readLine();
                // A first line of "\"Success\"" (9 characters) gives substring(1, 8), which is
                // Success. A null or one-character line throws, and msg stays empty.
                msg=line.substring(1,line.length()-1);
                }
            }
            catch (Exception ex)
            {

            }
            finally {
                httpclient.getConnectionManager().shutdown();
            }
            // Empty unless the server replied; onPostExecute treats anything other than Success as
            // not published.
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();

            try
            {
                // Compared ignoring case, so "success" also counts.
                if(s.equalsIgnoreCase("Success"))
                {
                    save_btn.setEnabled(true);
                    save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                    publish_btn.setEnabled(false);
                    publish_btn.setBackgroundColor(getResources().getColor(R.color.colorLine));
                    Toast.makeText(getContext(), "Attendance published successfully.", Toast.LENGTH_SHORT).show();

                    // remove published attendance from local db
                    String dateSt = date_title.getText().toString();

                    // The date is parsed again from the title at completion rather than taken from
                    // the task's date field.
                    String[] s1 = dateSt.split("/");
                    String  new_date=s1[2] + "-" + s1[1]+ "-" + s1[0];

                    // With the local copy cleared, a later load of this day goes to the server and
                    // leaves Publish disabled.
                    dbHandler.clearAttendance(std_div_id,new_date);

                    GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_attendance), getResources().getString(R.string.eve_publish_attendace));
                }
                else
                Toast.makeText(getContext(), "Attendance not published", Toast.LENGTH_SHORT).show();
            }
            catch (Exception ex)
            {
                // For example, a title not in d/M/yyyy form throws in the split above and ends up
                // here.
                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
