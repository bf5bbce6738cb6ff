/*
 * On creation the fragment picks the API path and the id parameter by role. loadMonth then draws
 * the month currentMonthIndex months from today and starts CalendarLoader. The loader fetches that
 * month's JSON in the background, displayData parses it into calendarDatas, and updateCalendar
 * redraws the month and underlines the days that have entries. calendarDatas is shared by the
 * callbacks: onDateSelected searches it for the tapped day, and it keeps the previous month's
 * entries until the new answer is parsed. The arrow buttons move currentMonthIndex by one and
 * reload.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.CalendarAdapter;
import com.sellanex.vtsmumbai.controls.RobotoCalendarView;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.CalendarData;
import com.sellanex.vtsmumbai.dlogic.CalendarEvents;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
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

/**
 * Month calendar of exams, events and holidays for the selected child (parent) or the teacher.
 * Days with entries are underlined; tapping a day lists its entries.
 */
public class Fragment_Calendar extends Fragment implements RobotoCalendarView.RobotoCalendarListener {

    private RobotoCalendarView robotoCalendarView;
    private ListView calendar_events_lv;
    /**
     * Offset in months from the current month: 0 is this month and -1 the previous one. It starts
     * at 0, and only the arrow buttons change it.
     */
    private int currentMonthIndex;
    private Calendar currentCalendar;
    private ArrayList<CalendarData> calendarDatas;
    /**
     * url is the full month-events endpoint. id_key and id_value are the role's query parameter,
     * which CalendarLoader appends to every request.
     */
    private String url, id_key, id_value;

    public Fragment_Calendar() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_calendar));

            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            robotoCalendarView = (RobotoCalendarView) v.findViewById(R.id.robotoCalendarPicker);
            robotoCalendarView.setRobotoCalendarListener(this);
            calendar_events_lv = (ListView) v.findViewById(R.id.calendar_events_lv);

            SharedPreferences sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            // Parents ask for the selected child's class, teachers for their own id.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                url = SchoolHelper.parent_api_path;
                id_key = CalendarData.P_STD_DIV_ID;
                // Reads the selected child's class from ParentDetails. If this throws, loadMonth
                // is skipped and the catch below shows the error as a toast.
                id_value = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();
            } else {
                url = SchoolHelper.teacher_api_path;
                id_key = CalendarData.P_TEACHER_ID;
                id_value = Teacher.getTeacher_id();
            }
            // Appends the calendar path and the month-events action to the role's base path; the
            // loader adds the query string later.
            url = url + getResources().getString(R.string.api_calendar_url) + getResources().getString(R.string.calendar_get_month_events_url);

            loadMonth();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * Shows the month currentMonthIndex months away from today and asks the server for its entries.
     */
    private void loadMonth() throws Exception {
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.add rolls the year over, so in January an index of -1 gives December of the
        // year before.
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);
        robotoCalendarView.initializeCalendar(currentCalendar);
        robotoCalendarView.markDayAsCurrentDay(new Date());
        // Empties the day list so the previous month's entries are not shown while the new month
        // loads.
        calendar_events_lv.setAdapter(null);

        if (NetworkDetails.isNetworkAvailable(getContext())) {
            // Calendar.MONTH counts from 0, so 1 is added: for March the task receives url and
            // "3". Only the month and the id are sent as parameters.
            new CalendarLoader().execute(url, "" + (currentCalendar.get(Calendar.MONTH) + 1));
        } else throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
    }

    @Override
    public void onDateSelected(Date date) {
        try {
            // getMonth() counts from 0 and getYear() returns the year minus 1900, so both are
            // corrected. The result has no zero padding: a month value of 2 is written as 3.
            String d = date.getDate() + "/" + (date.getMonth() + 1) + "/" + (date.getYear() + 1900);
            calendar_events_lv.setAdapter(null);
            if (calendarDatas != null) {
                for (int i = 0; i < calendarDatas.size(); i++) {
                    // If several entries match the tapped day, the list ends up showing the last
                    // one's events.
                    if (DateUtility.isDateStringSame(calendarDatas.get(i).getEvent_date(), d, "/")) {
                        calendar_events_lv.setAdapter(new CalendarAdapter(getActivity(), 0, calendarDatas.get(i).getCalendarEvents()));
                    }
                }
            }
            // The tapped day is marked even when no entry matched and the list stays empty.
            robotoCalendarView.markDayAsSelectedDay(date);
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRightButtonClick() {
        try {
            // The index changes before loadMonth, and loadMonth draws the new month before it
            // checks the network. If the check throws, the view has still moved and the next tap
            // counts from there.
            currentMonthIndex++;
            loadMonth();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLeftButtonClick() {
        try {
            // Same as the right arrow, one month back.
            currentMonthIndex--;
            loadMonth();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Underlines each day of the shown month that has entries: exams first, then events, then
     * holidays decide the colour.
     */
    private void updateCalendar() {
        robotoCalendarView.initializeCalendar(currentCalendar);
        robotoCalendarView.markDayAsCurrentDay(new Date());
        for (int i = 0; i < calendarDatas.size(); i++) {
            CalendarData calendarData = calendarDatas.get(i);
            Date date = DateUtility.getDateFromString(calendarData.getEvent_date(), "/");
            // Skips entries outside the shown month and year. getMonth counts from 0 like
            // Calendar.MONTH, and getYear is offset by 1900, hence the addition.
            if (date.getMonth() != currentCalendar.get(Calendar.MONTH) || date.getYear() + 1900 != currentCalendar.get(Calendar.YEAR))
                continue;
            // A day with both an exam and a holiday gets only the pi_homework colour. A day whose
            // three counts are all 0 gets no underline.
            if (calendarData.getExam_count() > 0)
                robotoCalendarView.markSecondUnderlineWithStyle(R.color.pi_homework, date);
            else if (calendarData.getEvent_count() > 0)
                robotoCalendarView.markSecondUnderlineWithStyle(R.color.pi_events, date);
            else if (calendarData.getHoliday_count() > 0)
                robotoCalendarView.markSecondUnderlineWithStyle(R.color.pi_attendance, date);
        }
        // For the current month, today's entries are listed at once, through the same path as a
        // tap.
        if (currentMonthIndex == 0)
            onDateSelected(new Date());
    }

    private void displayData(String response) {
        try {
            // The list is replaced before parsing. A failure part-way leaves only the days parsed
            // so far, and the exception skips updateCalendar.
            calendarDatas = new ArrayList<>();
            // An empty or partial body from a failed request throws JSONException here, which is
            // shown as the no-internet message.
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CalendarData calendarData = new CalendarData();
                // Date and Events must be present, since getString and getJSONArray throw without
                // them. Each event field uses opt and falls back to 0 or an empty string.
                calendarData.setEvent_date(jsonObject.getString("Date"));

                JSONArray events = jsonObject.getJSONArray("Events");
                ArrayList<CalendarEvents> calendarEvents = new ArrayList<>();
                for (int j = 0; j < events.length(); j++) {
                    JSONObject event = events.getJSONObject(j);
                    CalendarEvents calendarEvent = new CalendarEvents();
                    calendarEvent.setCategory(event.optInt("Category"));
                    calendarEvent.setEvent_title(event.optString("Title"));
                    calendarEvent.setStd_name(event.optString("StandardName"));
                    calendarEvent.setDiv_name(event.optString("DivisionName"));
                    calendarEvent.setEvent_type(event.optString("ExamType"));
                    calendarEvent.setStart_date(event.optString("StartDate"));
                    calendarEvent.setEnd_date(event.optString("EndDate"));
                    calendarEvent.setStart_time(event.optString("StartTime"));
                    calendarEvent.setEnd_time(event.optString("EndTime"));
                    calendarEvents.add(calendarEvent);
                }
                calendarData.setCalendarEvents(calendarEvents);
                calendarDatas.add(calendarData);
            }

            // An empty array still goes on to redraw the month through updateCalendar.
            if (calendarDatas.size() == 0)
                Toast.makeText(getContext(), "No events in this month.", Toast.LENGTH_SHORT).show();

            updateCalendar();
        } catch (JSONException e) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class CalendarLoader extends AsyncTask<String, Void, String> {

        /**
         * Built when the task object is created in loadMonth, on the UI thread.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the task. A cancelled AsyncTask runs onCancelled
            // instead of onPostExecute, so nothing is parsed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CalendarLoader.this.cancel(true);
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
                // Plain concatenation, for example url?<P_MONTH>=3&<id_key>=<id_value>.
                request.setURI(new URI(urls[0] + "?" + CalendarData.P_MONTH + "=" + urls[1] + "&" + id_key + "=" + id_value));
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                // On any failure only the cause is printed, and whatever was read so far is
                // returned, often "", which displayData rejects.
                System.out.println(e.getCause());
            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
                // The client is shut down on every path, success or failure.
                client.getConnectionManager().shutdown();
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // The dismiss listener then calls cancel on a task that has already finished, which
            // has no effect.
            dialog.dismiss();
            displayData(s);
        }
    }
}
