/*
 * Shows one month of student leave applications for a standard and division, fetched for the
 * signed-in teacher, on a calendar with a list of the selected day's leaves. onCreate builds the
 * views and starts a ResponseHandler for the current month, and the arrow callbacks shift
 * currentMonthIndex and fetch whichever month is then shown. Each response goes through
 * displayData into calendarLeaveDatas, one entry per dd/MM/yyyy date string with that day's
 * leaves. updateCalendar then underlines the dates that have leaves, and onDateSelected finds the
 * tapped date through getDateIndex and binds its leaves to leave_rcv. calendarLeaveDatas is
 * replaced by each parsed response, so day lookups use the most recently parsed month.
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
import com.sellanex.vtsmumbai.adapter.DayLeaveAdapter;
import com.sellanex.vtsmumbai.controls.RobotoCalendarView;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.CalendarLeaveData;
import com.sellanex.vtsmumbai.dlogic.DayLeaveData;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leave extends Activity implements RobotoCalendarView.RobotoCalendarListener {
    private Button back_btn;
    private TextView std_div_class;
    /**
     * Read from the launching intent's "std_div_id" extra and sent unchanged as the stanDivId
     * query parameter, so callers must supply it.
     */
    private String std_div_id;

    public RecyclerView leave_rcv;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    public ArrayList<DayLeaveData> dayLeaveDatas;
    private RobotoCalendarView robotoCalendarView;

    /**
     * Month offset of the shown calendar from today's month: 0 at start, changed by one per arrow
     * click. The shown month is always rebuilt as today plus this offset, not stepped from the
     * previous calendar.
     */
    private Calendar currentCalendar;
    private int currentMonthIndex;
    /**
     * Stays null until the first response is parsed; getDateIndex treats null as "no match".
     */
    private ArrayList<CalendarLeaveData> calendarLeaveDatas;

    private String url, teacher_id;
    /**
     * month is 1-based (1..12) and year is the four-digit year, the forms placed in the request
     * query.
     */
    private int month, year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_leave);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_leaves_month));
            std_div_id = getIntent().getExtras().getString("std_div_id");

            ((TextView) findViewById(R.id.toolbar_title)).setText("Student Leaves");
            std_div_class = (TextView) findViewById(R.id.std_div_class);
            std_div_class.setText(Helper.getMy_Class());

            back_btn = (Button) findViewById(R.id.back_btn);
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //Calendar initialization
            robotoCalendarView = (RobotoCalendarView) findViewById(R.id.robotoCalendarPicker);
            robotoCalendarView.setRobotoCalendarListener(this);
            robotoCalendarView.markDayAsCurrentDay(new Date());
            // Date.getMonth is zero-based, so adding 1 turns index 2 (March) into 3.
            month = (new Date().getMonth()) + 1;

            //Setting year
            currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(new Date());
            // Date.getYear counts years since 1900, so adding 1900 gives the four-digit year.
            year = currentCalendar.getTime().getYear() + 1900;

            //Leave recycler view
            leave_rcv = (RecyclerView) findViewById(R.id.leave_rcv);
            leave_rcv.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            leave_rcv.setLayoutManager(layoutManager);

            //Starting new handler
            // The URL is stored so the month arrow handlers can reuse it. They only run after
            // this point, so url and teacher_id are set before any arrow click.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_leave_url) + getResources().getString(R.string.leave_get_month_wise_leave_newurl);
            teacher_id = Teacher.getTeacher_id();
            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                // Parameters go in the order ResponseHandler reads them: url, teacher id, division
                // id, month, year.
                new ResponseHandler().execute(url, teacher_id, std_div_id, month + "", year + "");
            } else {
                // Offline, the throw lands in the catch below and shows the message as a toast; no
                // request starts and the list stays empty.
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDateSelected(Date date) {
        try {
            String month;
            // Zero-pads the month to two digits: months with index below 9 become one digit after
            // adding 1, so index 8 gives "09" and index 9 gives "10".
            if (date.getMonth() < 9) {
                month = "0" + (date.getMonth() + 1);
            } else {
                month = date.getMonth() + 1 + "";
            }
            String day;
            if (date.getDate() < 10) {
                day = "0" + date.getDate();
            } else {
                day = date.getDate() + "";
            }
            // Builds the dd/MM/yyyy key that getDateIndex compares with equals, so it must match
            // the server's "Date" text exactly; the 5th of July gives "05/07/" followed by the
            // year.
            String d = day + '/' + month + '/' + (date.getYear() + 1900);
            int date_index = getDateIndex(d);
            if (date_index == -1) {
                // No leaves recorded for this date, so the list is cleared, not left showing
                // another day.
                leave_rcv.setAdapter(null);
            } else {
                dayLeaveDatas = calendarLeaveDatas.get(date_index).getDayLeaveDatas();
                adapter = new DayLeaveAdapter(this, dayLeaveDatas, calendarLeaveDatas);
                leave_rcv.setAdapter(adapter);
            }
            // The day is marked as selected whether or not it has leaves.
            robotoCalendarView.markDayAsSelectedDay(date);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRightButtonClick() {
        try {
            // Calendar.add carries over into the year, so an offset of +2 taken in November shows
            // January of the next year.
            currentMonthIndex++;
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);
            // Clears the previous month's list at once, since the new data arrives only after the
            // background request.
            leave_rcv.setAdapter(null);
            // month and year come from the shifted calendar, so the query asks for the month now
            // on screen.
            month = currentCalendar.getTime().getMonth() + 1;
            year = currentCalendar.getTime().getYear() + 1900;
            if (NetworkDetails.isNetworkAvailable(this)) {
                new ResponseHandler().execute(url, teacher_id, std_div_id, "" + month, "" + year);
            } else {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLeftButtonClick() {
        try {
            // Mirror of the right arrow; an offset of -1 taken in January shows December of the
            // previous year.
            currentMonthIndex--;
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);
            leave_rcv.setAdapter(null);
            month = currentCalendar.getTime().getMonth() + 1;
            year = currentCalendar.getTime().getYear() + 1900;
            if (NetworkDetails.isNetworkAvailable(this)) {
                new ResponseHandler().execute(url, teacher_id, std_div_id, "" + month, "" + year);
            } else {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }

        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //Update Calendar
    private void updateCalendar() {
        try {
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);
            int month_index = currentCalendar.getTime().getMonth();
            // This local year stays in years-since-1900 form, hence the +1900 in the comparison
            // below.
            int year = currentCalendar.getTime().getYear();
            for (int i = 0; i < calendarLeaveDatas.size(); i++) {
                // Expects "dd/MM/yyyy": part 0 is the day, part 1 the 1-based month, part 2 the
                // year. A date in another form throws here, and the catch skips all remaining
                // entries.
                String[] date_part = calendarLeaveDatas.get(i).getDate().split("/");
                boolean isMonth = month_index == Integer.parseInt(date_part[1]) - 1;
                boolean isYear = (year + 1900) == Integer.parseInt(date_part[2]);
                if (isMonth & isYear) {
                    // The deprecated Date constructor wants year minus 1900 and a zero-based
                    // month, so a month part of "08" becomes index 7.
                    Date date = new Date(Integer.parseInt(date_part[2]) - 1900, Integer.parseInt(date_part[1]) - 1, Integer.parseInt(date_part[0]));
                    int count = calendarLeaveDatas.get(i).getDayLeaveDatas().size();
                    if (count > 0)
                        robotoCalendarView.markSecondUnderlineWithStyle(R.color.pi_events, date);
                }
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //Display Data
    private void displayData(String response) {
        try {
            // A fresh list on every call, so the previous month's entries are dropped even if
            // parsing fails midway.
            calendarLeaveDatas = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            // An empty array still falls through to updateCalendar and onDateSelected, which
            // redraw the month with no underlines.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CalendarLeaveData calendarLeaveData = new CalendarLeaveData();
                    calendarLeaveData.setDate(jsonObject.optString("Date").toString());
                    // getJSONArray throws if "list" is missing. That ends the whole parse at this
                    // entry and keeps only the entries already added.
                    JSONArray day_leave_data = jsonObject.getJSONArray("list");
                    ArrayList<DayLeaveData> dayLeaveDatas = new ArrayList<>();
                    for (int j = 0; j < day_leave_data.length(); j++) {
                        DayLeaveData leaveData = new DayLeaveData();
                        JSONObject day_leave_object = day_leave_data.getJSONObject(j);
                        leaveData.setLeave_app_id(day_leave_object.optString("LeaveApplicationId").toString());
                        leaveData.setRoll_no(day_leave_object.optString("RollNo").toString());
                        leaveData.setFirst_name(day_leave_object.optString("FirstName").toString());
                        leaveData.setFathers_name(day_leave_object.optString("FatherName").toString());
                        leaveData.setLast_name(day_leave_object.optString("LastName").toString());
                        leaveData.setLeave_reason(day_leave_object.optString("LeaveReason").toString());

                        String from_date = day_leave_object.optString("FromDate").toString();
                        String to_date = day_leave_object.optString("ToDate").toString();

                        leaveData.setFrom_date(from_date);
                        leaveData.setTo_date(to_date);
                        leaveData.setStd_name(day_leave_object.optString("StandardName").toString());
                        leaveData.setDiv_name(day_leave_object.optString("DivisionName").toString());
                        // Only "1" (any case) counts as acknowledged; a missing field reads as ""
                        // through optString and counts as not acknowledged.
                        boolean flag = day_leave_object.optString("Acknowledge").toString().equalsIgnoreCase("1") ? true : false;
                        //Setting leave acknowledge info
                        leaveData.setAcknowledged(flag);

                        dayLeaveDatas.add(leaveData);
                    }
                    calendarLeaveData.setDayLeaveDatas(dayLeaveDatas);
                    calendarLeaveDatas.add(calendarLeaveData);
                }
            } else {
                Toast.makeText(this, "No leaves in this month.", Toast.LENGTH_SHORT).show();
            }
            updateCalendar();
            // Selects today's date, so after paging to another month the list shows leaves only if
            // the response holds today's date string.
            onDateSelected(new Date());
        } catch (JSONException je) {
            // new JSONArray("") throws JSONException, so an empty body from a failed download ends
            // up showing the no-internet message.
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //Response Handler
    private class ResponseHandler extends AsyncTask<String, Void, String> {

        /**
         * The dialog belongs to this task. Dismissing it during the download cancels the task, and
         * AsyncTask then skips onPostExecute, so displayData is not called.
         */
        private Dialog dialog = new SchoolStuffDialog(Leave.this);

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
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            HttpClient httpclient = null;
            BufferedReader in = null;
            try {
                httpclient = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                // Appends the query to the base URL as-is, for example
                // "?tchrId=T&stanDivId=S&month=3&year=" plus the four-digit year.
                params[0] += "?tchrId=" + params[1] + "&stanDivId=" + params[2] + "&month=" + params[3] +
                        "&year=" + params[4];
                get.setURI(new URI(params[0]));
                Log.e("Leave", params[0] + "");
                HttpResponse response = httpclient.execute(get);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                // Lines are joined without separators, which leaves a JSON body intact.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString() + "");
                in.close();
            } catch (Exception e) {
                // On any failure, such as no connection or a bad URI, sb keeps whatever was read
                // before it, often nothing.
                System.out.println(e.getCause());
            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
                if (httpclient != null) httpclient.getConnectionManager().shutdown();
                // Returning from finally means the method hands back sb's contents in every case,
                // including after a caught exception.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // Runs on the UI thread, so displayData may touch views directly.
            displayData(s);
        }
    }

    /**
     * Linear scan with no early exit, so if a date string appears twice the last index wins;
     * returns -1 when nothing matches or no data has loaded.
     */
    public int getDateIndex(String date) {
        int date_index = -1;
        if (calendarLeaveDatas != null) {
            for (int i = 0; i < calendarLeaveDatas.size(); i++) {
                if (calendarLeaveDatas.get(i).getDate().equals(date))
                    date_index = i;
            }
        }
        return date_index;
    }
}
