/*
 * Shows a month calendar of student leave applications for the teacher's class, with the leaves of
 * a tapped day listed below it. onCreateView takes the first class-teacher class id, builds the
 * month-wise leave URL and starts ResponseHandler for the current month. The month arrows shift
 * currentMonthIndex, redraw the calendar and fetch that month again. displayData parses the
 * response into CalendarLeaveData entries, each holding a date string and its DayLeaveData list,
 * then updateCalendar underlines the dates that have leaves and onDateSelected fills the list for
 * today. A tapped date is turned into a "dd/MM/yyyy" string and looked up through getDateIndex.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Fragment_Leave extends Fragment implements RobotoCalendarView.RobotoCalendarListener {

    private TextView std_div_class;
    public RecyclerView leave_rcv;
    private RobotoCalendarView robotoCalendarView;
    /**
     * Offset in months from the real current month: 0 is this month and -1 the previous one. The
     * arrow handlers and updateCalendar all rebuild the shown month from it.
     */
    private int currentMonthIndex;
    private Calendar currentCalendar;

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private ArrayList<CalendarLeaveData> calendarLeaveDatas;
    /**
     * Holds the leave list of the currently selected day.
     */
    public ArrayList<DayLeaveData> dayLeaveDatas;

    /**
     * One-based month number sent as the request's month parameter.
     */
    private int year, month;

    private String teacher_id, std_div_id, url;

    public Fragment_Leave() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_leave, container, false);

        try {

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_leaves_month));

            // Only the first class in the list is used; an empty list throws, and the exception
            // skips all setup below and ends in a toast.
            std_div_id = Teacher.getClassTeacherClassDatas().get(0).getStd_div_id();

            TextView toolbar_title = (TextView) (getActivity()).findViewById(R.id.toolbar_title);
            toolbar_title.setText("Student Leaves");

            std_div_class = (TextView) v.findViewById(R.id.std_div_class);
            std_div_class.setText(Helper.getMy_Class());

            robotoCalendarView = (RobotoCalendarView) v.findViewById(R.id.robotoCalendarPicker);
            robotoCalendarView.setRobotoCalendarListener(this);
            robotoCalendarView.markDayAsCurrentDay(new Date());

            // Date.getMonth is zero-based, so adding 1 gives 1 to 12; for example index 2 is sent
            // as "3".
            month = new Date().getMonth()+1;

            leave_rcv = (RecyclerView) v.findViewById(R.id.leave_rcv);
            leave_rcv.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            leave_rcv.setLayoutManager(layoutManager);

            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_leave_url) + getResources().getString(R.string.leave_get_month_wise_leave_url);
            teacher_id = Teacher.getTeacher_id();
            if (NetworkDetails.isNetworkAvailable(getContext())) {
                // The four parameters are read by position in doInBackground: base URL, teacher
                // id, class id, month.
                new ResponseHandler().execute(url, teacher_id, std_div_id, "" + month);
            } else throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    @Override
    public void onDateSelected(Date date) {
        try {
            String month, day, d;
            // Zero padding gives the "dd/MM/yyyy" form: day 5 with month index 2 becomes "05/03/"
            // followed by the four-digit year, since getYear counts from 1900.
            if (date.getMonth() + 1 < 10) month = "0" + (date.getMonth() + 1);
            else month = "" + (date.getMonth() + 1);
            if (date.getDate() < 10) day = "0" + (date.getDate());
            else day = "" + (date.getDate());
            d = day + "/" + month + "/" + (date.getYear() + 1900);

            // The built string must match the server's Date value character for character, because
            // getDateIndex compares with equals.
            int index = getDateIndex(d);

            // A date with no entry clears the list, so the previous day's leaves do not stay
            // visible.
            if (index == -1) {
                leave_rcv.setAdapter(null);
            } else {
                dayLeaveDatas = calendarLeaveDatas.get(index).getDayLeaveDatas();

                adapter = new DayLeaveAdapter(getContext(), dayLeaveDatas, calendarLeaveDatas);
                leave_rcv.setAdapter(adapter);
            }

            robotoCalendarView.markDayAsSelectedDay(date);
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRightButtonClick() {
        try {
            // The shown month is rebuilt from a fresh current Calendar plus the offset, not
            // stepped from the last one. After two right clicks the offset is 2, and Calendar.add
            // rolls into the next year when needed.
            currentMonthIndex++;
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);

            // The old month's leaves are cleared while the new month loads.
            leave_rcv.setAdapter(null);

            // Only the month number is sent; the year of currentCalendar is not part of the
            // request.
            month = currentCalendar.getTime().getMonth() + 1;

            if (NetworkDetails.isNetworkAvailable(getContext())) {
                new ResponseHandler().execute(url, teacher_id, std_div_id, "" + month);
            } else throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLeftButtonClick() {
        try {
            currentMonthIndex--;
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);

            leave_rcv.setAdapter(null);

            month = currentCalendar.getTime().getMonth() + 1;

            if (NetworkDetails.isNetworkAvailable(getContext())) {
                new ResponseHandler().execute(url, teacher_id, std_div_id, "" + month);
            } else throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws the calendar for the month given by currentMonthIndex, then underlines every loaded
     * date in that month that has at least one leave.
     */
    private void updateCalendar() {
        try {
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);

            boolean present_month, present_year;

            int month_index = currentCalendar.getTime().getMonth();
            int year = currentCalendar.getTime().getYear();

            for (int i = 0; i < calendarLeaveDatas.size(); i++) {
                // Dates are expected as "dd/MM/yyyy": part 0 is the day, part 1 the one-based
                // month, part 2 the year. A part that is not a number throws, and the dates after
                // it are not marked.
                String[] date_part = calendarLeaveDatas.get(i).getDate().split("/");

                // The calendar's zero-based month is compared with the parsed month minus one, so
                // "05/03/…" matches month index 2.
                present_month = month_index == Integer.parseInt(date_part[1]) - 1;
                present_year = year + 1900 == Integer.parseInt(date_part[2]);

                // The non-short-circuit & evaluates both flags, which gives the same result here
                // as &&.
                if (present_month & present_year) {
                    // The deprecated Date constructor takes the year minus 1900 and a zero-based
                    // month, which is why both are adjusted.
                    Date date = new Date(Integer.parseInt(date_part[2]) - 1900, Integer.parseInt(date_part[1]) - 1, Integer.parseInt(date_part[0]));

                    int count = calendarLeaveDatas.get(i).getDayLeaveDatas().size();
                    // Dates whose leave list is empty get no underline.
                    if (count > 0)
                        robotoCalendarView.markSecondUnderlineWithStyle(R.color.pi_events, date);
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {

        /**
         * Built with the fragment's context at the moment the task object is constructed.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // A back press before the download ends cancels the task, so onPostExecute and
            // displayData do not run.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ResponseHandler.this.cancel(true);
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
                // The query is appended to urls[0] in place, giving for example
                // base?tchrId=12&stanDivId=4&month=3. Values are inserted as they are, and a
                // character not allowed in a URI makes new URI throw, which leads to the catch
                // below.
                urls[0] += "?tchrId=" + urls[1] + "&stanDivId=" + urls[2] + "&month=" + urls[3];
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (Exception e) {
                // Only the exception's cause is printed, and it can be null; anything already read
                // stays in the buffer and reaches displayData as is.
                System.out.println(e.getCause());
            } finally {
                // Closing here releases the stream even when reading fails; closing a
                // BufferedReader that is already closed does nothing.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                client.getConnectionManager().shutdown();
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

    private void displayData(String response) {
        try {
            // Reset before parsing, so a failed parse leaves no entries and getDateIndex then
            // finds nothing.
            calendarLeaveDatas = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(response);

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CalendarLeaveData calendarLeaveData = new CalendarLeaveData();

                    calendarLeaveData.setDate(jsonObject.optString("Date").toString());
                    // Unlike the optString reads, getJSONArray throws when "list" is missing, and
                    // that one entry aborts the whole parse with the no-internet toast.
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

                        // Only the text "1" counts as acknowledged; optString turns a numeric 1
                        // into "1" as well, and any other value gives false.
                        boolean flag = (day_leave_object.optString("Acknowledge").toString().equalsIgnoreCase("1"));
                        leaveData.setAcknowledged(flag);

                        dayLeaveDatas.add(leaveData);
                    }

                    calendarLeaveData.setDayLeaveDatas(dayLeaveDatas);
                    calendarLeaveDatas.add(calendarLeaveData);
                }


            } else {
                // An empty month still goes on to updateCalendar and onDateSelected below, which
                // redraw the calendar and clear the list.
                Toast.makeText(getContext(), "No leaves in this month.", Toast.LENGTH_SHORT).show();
            }

            updateCalendar();

            // Today is selected even when another month is shown, and only an entry with today's
            // exact date string fills the list.
            onDateSelected(new Date());

        } catch (JSONException e) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scans without stopping early, so if a date appears twice the last index wins. Returns -1
     * when nothing matches or before any response has been parsed.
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
