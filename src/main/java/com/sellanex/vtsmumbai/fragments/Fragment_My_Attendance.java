/*
 * Shows one student's attendance for a month on a calendar, with counts per status and a status
 * line for the tapped day. onCreateView picks the selected child's std_div_roll_id, sets month and
 * year to today and starts a ResponseHandler; the left and right calendar buttons move a month
 * offset and start another. Each ResponseHandler fetches that month's records in the background
 * and passes the body to displayData, which replaces studentAttendanceData, recounts the four
 * totals and underlines the days of the shown month. onDateSelected then looks the tapped day up
 * in that same studentAttendanceData. The fields month, year, url and std_div_roll_id are shared
 * between the UI thread and every request.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.RobotoCalendarView;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttendanceRecord;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.StudentAttendanceData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_My_Attendance extends Fragment implements RobotoCalendarView.RobotoCalendarListener {


    /**
     * Monthly totals, rewritten by setAttendance from the total_month_* fields.
     */
    private TextView m_present_tv,m_absent_tv,m_halfday_tv,m_late_tv;
    private TextView attendance_status,p_icon,a_icon,h_icon,l_icon;
    /**
     * Holds attendance_status; visible only while the tapped day has a record with one of the four
     * known statuses.
     */
    private LinearLayout attendance_status_bg;

    private RobotoCalendarView robotoCalendarView;
    /**
     * Key of the selected child, sent as StdDivRollId in every request.
     */
    private String std_div_roll_id;
    private String stud_name;
    private Context context;

    /**
     * Records of the last loaded month; null until the first response is parsed and replaced by
     * each later one.
     */
    private StudentAttendanceData studentAttendanceData;


    /**
     * Month number 1 to 12 as text, the value sent as the month query parameter.
     */
    private String month;
    String currentmonth;
    private int year;
    private int total_month_present,total_month_absent,total_month_halfday,total_month_late;


    private Calendar currentCalendar;
    /**
     * Zero while today's month is shown, -1 for the month before, 1 for the month after.
     */
    private int currentMonthIndex;
    /**
     * Base endpoint built once in onCreateView; the query string is added in doInBackground.
     */
    private String url;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_attendance, container, false);

        // The toolbar belongs to the host activity, so that activity's layout must contain
        // toolbar_title.
        TextView toolbar_title=(TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());

        try{
            // Any exception thrown in this block, the network check included, ends in a toast with
            // its message, and the view is still returned.
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_attendance_calendar));

            context=getContext();

            //=========================== For attendance
            m_present_tv=(TextView)v.findViewById(R.id.m_present_tv);
            m_absent_tv=(TextView)v.findViewById(R.id.m_absent_tv);
            m_halfday_tv=(TextView)v.findViewById(R.id.m_halfday_tv);
            m_late_tv=(TextView)v.findViewById(R.id.m_late_tv);

            attendance_status=(TextView)v.findViewById(R.id.attendance_status);
            attendance_status_bg=(LinearLayout)v.findViewById(R.id.attendance_status_bg);
            // Stays hidden until a day with a record is tapped.
            attendance_status_bg.setVisibility(View.GONE);
            //========================== For Icon
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

            p_icon=(TextView)v.findViewById(R.id.p_icon);
            a_icon=(TextView)v.findViewById(R.id.a_icon);
            h_icon=(TextView)v.findViewById(R.id.h_icon);
            l_icon=(TextView)v.findViewById(R.id.l_icon);

            p_icon.setTypeface(font);
            a_icon.setTypeface(font);
            l_icon.setTypeface(font);
            h_icon.setTypeface(font);
            //========================== For Icon End
            //Current calendar
            std_div_roll_id=ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();

            currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(new Date());

            // Date.getMonth is zero-based, so month below adds 1, and getYear counts from 1900, so
            // a getYear of 100 becomes year 2000.
            currentMonthIndex=currentCalendar.getTime().getMonth();

            month=""+(currentMonthIndex+1) ;
            year=currentCalendar.getTime().getYear()+1900;
            // from here on the index is an offset from the current month
            currentMonthIndex=0;
            robotoCalendarView = (RobotoCalendarView) v.findViewById(R.id.robotoCalendarPicker);
            robotoCalendarView.setRobotoCalendarListener(this);
            robotoCalendarView.initializeCalendar(currentCalendar);

            // Mark current day
            robotoCalendarView.markDayAsSelectedDay(new Date());
            robotoCalendarView.markDayAsCurrentDay(new Date());

            // Joined from the parent API path and two string resources, then reused for every
            // month.
            url= SchoolHelper.parent_api_path+getResources().getString(R.string.api_attendance_url)+getResources().getString(R.string.attendance_get_student_attendance_monthly);
            // Without a network the request is skipped, and the calendar is shown without marks.
            if (!NetworkDetails.isNetworkAvailable(context)) {
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
            // doInBackground uses only the first argument, the URL, and reads std_div_roll_id,
            // month and year from the fields when it runs.
            new ResponseHandler().execute(url,std_div_roll_id,month,""+year);

        }catch (Exception e){
          Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    @Override
    public void onDateSelected(Date date) {
        // Records hold dates as dd/MM/yyyy text, so the tapped date is formatted the same way: day
        // 5 of month 3 becomes "05/03/" plus the year, and a record written "5/3/..." would not
        // match.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String d=dateFormat.format(date);
        String temp_date=null;
        if(studentAttendanceData!=null){
            // Scans every record; if several share the date, the last matching one sets the text.
            for (int i=0;i<studentAttendanceData.getAttendanceRecords().size();i++){
                if(d.equals(studentAttendanceData.getAttendanceRecords().get(i).getDate())){
                    //display data

                    if(studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Present")){
                        attendance_status_bg.setVisibility(View.VISIBLE);
                        temp_date=studentAttendanceData.getAttendanceRecords().get(i).getDate();
                        attendance_status.setText("Present on "+temp_date);
                    }else if(studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Absent")){
                        attendance_status_bg.setVisibility(View.VISIBLE);
                        temp_date=studentAttendanceData.getAttendanceRecords().get(i).getDate();
                        attendance_status.setText("Absent on "+temp_date);
                    }else if(studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Late")){
                        attendance_status_bg.setVisibility(View.VISIBLE);
                        temp_date=studentAttendanceData.getAttendanceRecords().get(i).getDate();
                        attendance_status.setText("Late on "+temp_date);
                    }else if(studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("HD")){
                        attendance_status_bg.setVisibility(View.VISIBLE);
                        temp_date=studentAttendanceData.getAttendanceRecords().get(i).getDate();
                        attendance_status.setText("Half day on "+temp_date);
                    }
                }
            }
        }
        // temp_date equals d only when a known status matched, so this hides the bar for days
        // without a record, for unknown statuses and before any data has loaded.
        if(!d.equals(temp_date)){
            attendance_status_bg.setVisibility(View.GONE);
        }


        // The selection moves even when the day has no record.
        robotoCalendarView.markDayAsSelectedDay(date);
    }

    @Override
    public void onRightButtonClick() {
        // The old day's status is hidden because the new month's records will replace
        // studentAttendanceData.
        attendance_status_bg.setVisibility(View.GONE);
        try {
            // The calendar is rebuilt from today plus the offset, not from the shown month;
            // Calendar.add carries into the year, so from December an offset of 1 gives January
            // with year one higher.
            currentMonthIndex++;
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);
            // month and year are updated before the request starts, because the request reads
            // them.
            month = "" + (currentCalendar.getTime().getMonth() + 1);
            year = currentCalendar.getTime().getYear() + 1900;
            if (!NetworkDetails.isNetworkAvailable(context)) {
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
            new ResponseHandler().execute(url, std_div_roll_id, month, "" + year);

        }catch (Exception e){
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLeftButtonClick() {
        attendance_status_bg.setVisibility(View.GONE);
        try {
            // Same steps one month back; from January an offset of -1 gives December of the
            // previous year.
            currentMonthIndex--;
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);
            month = "" + (currentCalendar.getTime().getMonth() + 1);
            year = currentCalendar.getTime().getYear() + 1900;
            if (!NetworkDetails.isNetworkAvailable(context)) {
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
            new ResponseHandler().execute(url, std_div_roll_id, month, "" + year);

        }catch (Exception e){
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Rebuilds the calendar for the current offset and underlines each day of that month that has
     * a record, with a colour per status; displayData calls it after replacing the records.
     */
    private void updateCalendar() {

        currentCalendar = Calendar.getInstance(Locale.getDefault());
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);
        month=""+(currentCalendar.getTime().getMonth()+1) ;
        // The calendar is rebuilt first so the underlines land on the new grid.
        robotoCalendarView.initializeCalendar(currentCalendar);
        int month_index=currentCalendar.getTime().getMonth();
        // This local year hides the field and counts from 1900, which is why the comparison below
        // adds 1900.
        int year=currentCalendar.getTime().getYear();

        if(studentAttendanceData!=null){
            for (int i=0;i<studentAttendanceData.getAttendanceRecords().size();i++){
                String d=studentAttendanceData.getAttendanceRecords().get(i).getDate();
                String status_id=studentAttendanceData.getAttendanceRecords().get(i).getStatus_id();

                // For "dd/MM/yyyy" text, date_part[0] is the day, [1] the month 1 to 12 and [2]
                // the four-digit year.
                String date_part[]=d.split("/");
                // Only records in the shown month and year are marked; the record's month is made
                // zero-based to compare with month_index.
                if((month_index==Integer.parseInt(date_part[1])-1) & (year+1900==Integer.parseInt(date_part[2]))){
                    // This Date constructor takes the year minus 1900 and a zero-based month, so
                    // the parts are converted back.
                    Date date=new Date(Integer.parseInt(date_part[2])-1900,Integer.parseInt(date_part[1])-1,Integer.parseInt(date_part[0]));

                    // Statuses are matched here with exact case, and any status outside these four
                    // gets no underline.
                    switch (status_id){
                        case "Late":
                            robotoCalendarView.markSecondUnderlineWithStyle(R.color.color_atten_late,date);
                            break;
                        case "Absent":
                            robotoCalendarView.markSecondUnderlineWithStyle(R.color.color_atten_absent,date);
                            break;
                        case "HD":
                            robotoCalendarView.markSecondUnderlineWithStyle(R.color.color_atten_halfday,date);
                            break;
                        case "Present":
                            robotoCalendarView.markSecondUnderlineWithStyle(R.color.color_atten_present,date);
                            break;

                    }
                }
            }

        }
    }


    /**
     * Parses the body as a JSON array of objects with ADate and Status and makes it the current
     * month's data. Both branches recount, refresh the totals and redraw, so an empty array zeroes
     * the totals and leaves no underlines. A body that fails to parse, such as the empty text
     * returned after a failed request, shows the no-internet message and keeps the previous data.
     */
    private  void displayData(String response){
        try{
            JSONArray jsonArray=new JSONArray(response);
            studentAttendanceData=new StudentAttendanceData();
            if(jsonArray.length()>0){
                studentAttendanceData.setStd_div_roll_id(std_div_roll_id);
                studentAttendanceData.setStud_name(stud_name);

                ArrayList<AttendanceRecord> attendanceRecords=new ArrayList<>();

                for(int i=0;i<jsonArray.length();i++){
                    AttendanceRecord attendanceRecord=new AttendanceRecord();
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    // The record is added before its fields are set; the list holds the same
                    // object, so the setters below still apply.
                    attendanceRecords.add(attendanceRecord);

                    // optString gives "" for a missing key, so such a record never matches a
                    // tapped day.
                    String date=jsonObject.optString("ADate").toString();
                    //must be in dd/MM/yyyy
                    attendanceRecord.setDate(date);
                    attendanceRecord.setStatus_id(jsonObject.optString("Status").toString());
                }
                studentAttendanceData.setAttendanceRecords(attendanceRecords);
                countAttendance();
                setAttendance();
                updateCalendar();
            }else{
                ArrayList<AttendanceRecord> attendanceRecords=new ArrayList<>();
                studentAttendanceData.setAttendanceRecords(attendanceRecords);
                countAttendance();
                setAttendance();
                updateCalendar();
            }
        }catch (JSONException e){
            Toast.makeText(context,getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the four totals as text.
     */
    public void setAttendance(){
        m_present_tv.setText(""+total_month_present);
        m_absent_tv.setText(""+total_month_absent);
        m_halfday_tv.setText(""+total_month_halfday);
        m_late_tv.setText(""+total_month_late);
    }

    /**
     * Resets and recounts from the current records, so the totals always describe the last loaded
     * month; statuses are compared ignoring case, and any other status is not counted.
     */
    private void countAttendance(){
        total_month_present=0;
        total_month_absent=0;
        total_month_halfday=0;
        total_month_late=0;
        for (int i=0;i<studentAttendanceData.getAttendanceRecords().size();i++){

            if(studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Present")){
                total_month_present=total_month_present+1;
            }else if(studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Absent")){
                total_month_absent=total_month_absent+1;
            }else if(studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Late")){
                total_month_late=total_month_late+1;
            }else if(studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("HD")){
                total_month_halfday=total_month_halfday+1;
            }

        }
        setAttendance();
    }


    /**
     * Fetches one month in the background; each month change creates a new task, and dismissing
     * its dialog cancels it.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog;


        public ResponseHandler() {
            // The dialog is built on the fragment's context when the task is created on the UI
            // thread.
            dialog = new SchoolStuffDialog(context);

        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the progress dialog cancels the task; a cancelled AsyncTask skips
            // onPostExecute, so the page keeps the previous month's data.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });


        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {

                HttpGet request = new HttpGet();
                // The query comes from the fields at run time, so month "3" and year 2024 give
                // "...&month=3&year=2024".
                strings[0]=strings[0]+"?StdDivRollId="+std_div_roll_id+"&month="+month+"&year="+year;
                request.setURI(new URI(strings[0]));
                HttpResponse response = client.execute(request);
                // Lines are joined without separators, which the JSON parser does not need.
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                client.getConnectionManager().shutdown();
                // Returning from finally gives whatever text was read so far, which is empty when
                // the request fails before reading, and displayData then fails to parse it.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();

            displayData(s);

        }
    }

}
