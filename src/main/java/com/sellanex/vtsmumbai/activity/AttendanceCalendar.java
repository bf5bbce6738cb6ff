package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.controls.RobotoCalendarView;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttendanceRecord;
import com.sellanex.vtsmumbai.dlogic.StudentAttendanceData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceCalendar extends Activity implements RobotoCalendarView.RobotoCalendarListener {

    private TextView m_present_tv,m_absent_tv,m_halfday_tv,m_late_tv;

    Calendar currentCalendar;
    RobotoCalendarView robotoCalendarView;
    TextView att_class_title, back_btn, toolbar_title;
    int currentMonthIndex;
    String std_div_roll_id;
    String url,stud_name,month;
    int total_month_absent, total_month_half_day, total_month_present, total_month_late;
    private TextView p_icon,a_icon,h_icon,l_icon;
    StudentAttendanceData studentAttendanceData;
    int yearchange=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_attendance_calendar);

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_attendance_calendar));

            m_present_tv = (TextView) findViewById(R.id.m_present_tv);
            m_absent_tv = (TextView) findViewById(R.id.m_absent_tv);
            m_halfday_tv = (TextView) findViewById(R.id.m_halfday_tv);
            m_late_tv = (TextView) findViewById(R.id.m_late_tv);
            url=SchoolHelper.parent_api_path+getResources().getString(R.string.api_attendance_url)+getResources().getString(R.string.get_student_attendance_monthly);

            //Get Intent Extras if any
            Bundle extras = getIntent().getExtras();
            std_div_roll_id = extras.getString("std_div_roll_id");
            stud_name = extras.getString("stud_name");

            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

            p_icon = (TextView) findViewById(R.id.p_icon);
            a_icon = (TextView) findViewById(R.id.a_icon);
            h_icon = (TextView) findViewById(R.id.h_icon);
            l_icon = (TextView) findViewById(R.id.l_icon);

            p_icon.setTypeface(font);
            a_icon.setTypeface(font);
            l_icon.setTypeface(font);
            h_icon.setTypeface(font);

            total_month_present = Integer.parseInt(extras.getString("p"));
            total_month_absent = Integer.parseInt(extras.getString("a"));
            total_month_late = Integer.parseInt(extras.getString("l"));
            total_month_half_day = Integer.parseInt(extras.getString("h"));
            setAttendance();

            att_class_title = (TextView) findViewById(R.id.att_class_title);
            att_class_title.setText(stud_name);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText("Attendance Record");

            if (AttendanceMonth.month-1 > new Date().getMonth()){
                yearchange = -1;
            }
            currentMonthIndex = AttendanceMonth.month - (new Date().getMonth()) -1;
            month = AttendanceMonth.month + "";

            robotoCalendarView = (RobotoCalendarView) findViewById(R.id.robotoCalendarPicker);

            // Set listener, in this case, the same activity
            robotoCalendarView.setRobotoCalendarListener(this);

            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            currentCalendar.add(Calendar.YEAR, yearchange);
            robotoCalendarView.initializeCalendar(currentCalendar);


            back_btn = (Button) findViewById(R.id.back_btn);
            back_btn.setTypeface(font);

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            url=SchoolHelper.parent_api_path+getResources().getString(R.string.api_attendance_url)+getResources().getString(R.string.get_student_attendance_monthly);
            new ResponseHandler().execute(new String[]{url, std_div_roll_id,month});
        } catch (Exception e) {
            Toast.makeText(AttendanceCalendar.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // RobotoCalendarListener
    // ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onDateSelected(Date date) {
        String d=new java.text.SimpleDateFormat("dd/MM/yyyy").format(date);

        if (studentAttendanceData != null) {
            for (int i = 0; i < studentAttendanceData.getAttendanceRecords().size(); i++) {
                if (d.equals(studentAttendanceData.getAttendanceRecords().get(i).getDate())){
                    if (studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Present")){
                        Toast.makeText(AttendanceCalendar.this," Present on "+date.getDate()+"-"+month+"-"+(date.getYear()+1900),Toast.LENGTH_SHORT).show();
                    }else if (studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Absent")) {
                        Toast.makeText(AttendanceCalendar.this," Absent on "+date.getDate()+"-"+month+"-"+(date.getYear()+1900),Toast.LENGTH_SHORT).show();
                    }else if (studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Late")) {
                        Toast.makeText(AttendanceCalendar.this," Late on "+date.getDate()+"-"+month+"-"+(date.getYear()+1900),Toast.LENGTH_SHORT).show();
                    }else if (studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("HD")) {
                        Toast.makeText(AttendanceCalendar.this," Half day on "+date.getDate()+"-"+month+"-"+(date.getYear()+1900),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        robotoCalendarView.markDayAsSelectedDay(date);
    }

    @Override
    public void onRightButtonClick() {
        try {
            currentMonthIndex++;

            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            currentCalendar.add(Calendar.YEAR, yearchange);
            robotoCalendarView.initializeCalendar(currentCalendar);
            month = (currentCalendar.getTime().getMonth()+1)+"";

            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            new ResponseHandler().execute(new String[]{url, std_div_roll_id,month});
        } catch (Exception e) {
            Toast.makeText(AttendanceCalendar.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLeftButtonClick() {
        try {
            currentMonthIndex--;

            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            currentCalendar.add(Calendar.YEAR, yearchange);
            robotoCalendarView.initializeCalendar(currentCalendar);
            month = (currentCalendar.getTime().getMonth()+1)+"";

            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            new ResponseHandler().execute(new String[]{url, std_div_roll_id,month});
        } catch (Exception e) {
            Toast.makeText(AttendanceCalendar.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    private void updateCalendar() {
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);
        currentCalendar.add(Calendar.YEAR, yearchange);
        month = (currentCalendar.getTime().getMonth()+1)+"";
        robotoCalendarView.initializeCalendar(currentCalendar);

        int month_index = currentCalendar.getTime().getMonth();
        int year = currentCalendar.getTime().getYear();
        if (studentAttendanceData != null) {

            // Dates arrive as day/month/year; only records of the shown month are marked
            for (int i = 0; i < studentAttendanceData.getAttendanceRecords().size(); i++) {
                String d = studentAttendanceData.getAttendanceRecords().get(i).getDate();
                String status_id = studentAttendanceData.getAttendanceRecords().get(i).getStatus_id();
                String[] date_part = d.split("/");

                if (month_index == Integer.parseInt(date_part[1])-1 & year+1900 == Integer.parseInt(date_part[2])) {
                    Date date = new Date(Integer.parseInt(date_part[2])-1900, Integer.parseInt(date_part[1])-1, Integer.parseInt(date_part[0]));

                    switch (status_id) {
                        case "Late":
                            robotoCalendarView.markSecondUnderlineWithStyle(R.color.color_atten_late, date);
                            break;
                        case "Absent":
                            robotoCalendarView.markSecondUnderlineWithStyle(R.color.color_atten_absent, date);
                            break;
                        case "HD":
                            robotoCalendarView.markSecondUnderlineWithStyle(R.color.color_atten_halfday, date);
                            break;
                        case "Present":
                            robotoCalendarView.markSecondUnderlineWithStyle(R.color.color_atten_present, date);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    //method to handle json response of the URL
    private void displayData(String response){
        try{
            JSONArray jsonArray = new JSONArray(response);
            studentAttendanceData = new StudentAttendanceData();

            if (jsonArray.length() > 0) {
                studentAttendanceData.setStd_div_roll_id(std_div_roll_id);
                studentAttendanceData.setStud_name(stud_name);
                ArrayList<AttendanceRecord> attendanceRecords = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    AttendanceRecord attendanceRecord = new AttendanceRecord();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    attendanceRecords.add(attendanceRecord);
                    String date = jsonObject.optString("ADate").toString();
                    attendanceRecord.setDate(date);

                    attendanceRecord.setStatus_id(jsonObject.optString("Status").toString());
                }
                studentAttendanceData.setAttendanceRecords(attendanceRecords);
                countAttendance();
                setAttendance();
                updateCalendar();
            }else{
                ArrayList<AttendanceRecord> attendanceRecords = new ArrayList<>();
                studentAttendanceData.setAttendanceRecords(attendanceRecords);
                countAttendance();
                setAttendance();
                updateCalendar();
            }
        }catch (JSONException e){
            Toast.makeText(AttendanceCalendar.this,getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }

    }

    public void setAttendance(){
        m_present_tv.setText(total_month_present+"");
        m_absent_tv.setText(total_month_absent+"");
        m_halfday_tv.setText(total_month_half_day+"");
        m_late_tv.setText(total_month_late + "");
    }

    private void countAttendance() {
        total_month_present = 0;
        total_month_absent = 0;
        total_month_half_day = 0;
        total_month_late = 0;

        for (int i = 0; i < studentAttendanceData.getAttendanceRecords().size(); i++) {
            if (studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Present")) {
                total_month_present++;
            } else if (studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Absent")) {
                total_month_absent++;
            } else if (studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Late")) {
                total_month_late++;
            } else if (studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("HD")) {
                total_month_half_day++;
            }
        }
        setAttendance();
    }

    //calling the web service

    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(AttendanceCalendar.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ResponseHandler.this.cancel(true);
                }
            });
        }
        @Override
        protected String doInBackground(String... params) {

            StringBuffer sb = new StringBuffer("");
            HttpClient client = null;
            BufferedReader in = null;

            try {
                client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                params[0]=params[0]+"?StdDivRollId="+params[1]+"&month="+params[2];
                SchoolStuff.log("monthstu", "" + params[0]);
                request.setURI(new URI(params[0]));
                HttpResponse response = client.execute(request);


                in = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));

                String l;

                while ((l = in.readLine()) != null) {
                    sb.append(l);
                }
                System.out.println(sb.toString());
                in.close();


            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
                if (client != null) client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            displayData(result);
        }
    } //end of ResponseHandler class

}
