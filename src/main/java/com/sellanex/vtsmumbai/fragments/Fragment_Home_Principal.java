/*
 * Builds the principal's home dashboard: attendance counts and percentages, homework and remark
 * counts, event counts, a rotating list of notices and the images of the first gallery album, all
 * for one chosen day. onCreateView copies the school's backend and API paths into SchoolHelper,
 * binds and blanks the views, and starts DashBoardLoader for today. The loader GETs the dashboard
 * endpoint with a toDate query on a background thread and hands the body to loadDashboardData.
 * That method fills the shared PrincipalDashboardData, which initializeDashboard draws onto the
 * views. Picking a past day in the date picker repeats the load, and each panel opens its own
 * screen.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PrAttendance;
import com.sellanex.vtsmumbai.activity.PrEvents;
import com.sellanex.vtsmumbai.activity.PrGallery;
import com.sellanex.vtsmumbai.activity.PrHomework;
import com.sellanex.vtsmumbai.activity.PrNotices;
import com.sellanex.vtsmumbai.activity.PrRemarks;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.GalleryData;
import com.sellanex.vtsmumbai.dlogic.NoticeData;
import com.sellanex.vtsmumbai.dlogic.PrincipalDashboardData;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Home_Principal extends Fragment {
    /**
     * Count and percentage labels for the attendance, homework, remark and event panels; all are
     * bound in findControls and blanked by resetDashboardData before any data arrives.
     */
    private TextView date_icon, p_count, a_count, l_count, h_count, p_per, a_per, l_per, h_per, hw_count, remark_count, ongoing_event_count, upcoming_event_count;
    /**
     * Panel containers that stay hidden until a load succeeds and that act as tap targets for the
     * detail screens.
     */
    private LinearLayout attendance_ll, notice_ll, remarks_ll, events_ll, homework_ll,gallery_ll;
    /**
     * viewFlipper cycles the gallery album's images and notice_vf cycles the notice texts; both
     * are refilled from scratch on every load.
     */
    private ViewFlipper viewFlipper, notice_vf;
    private TextView date_title,gallery_name;
    /**
     * url is the dashboard endpoint without a query, so it can be reused for every load; date is
     * the selected day as year-month-day, with a one-based month and no zero padding, and it is
     * sent as toDate and passed on to the attendance, remarks and homework screens.
     */
    private String url, date;
    /**
     * Holds the parsed response of the last successful load; the events click reads its counts to
     * choose a tab.
     */
    private PrincipalDashboardData principalDashboardData;
    private DatePickerDialog datePickerDialog;
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    /**
     * Reused by initializeDashboard, which loads a new instance before animating each panel.
     */
    private Animation animation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated first, so it is returned even when a later step fails and the
        // failure is shown as a toast.
        View v = inflater.inflate(R.layout.fragment_home_principal, container, false);
        try {
            sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            editor = sPref.edit();
            // Must run before the url is built, because the url starts with
            // SchoolHelper.principal_api_path, which this call sets.
            initializeSchoolPaths();
            // Binding has to come before registerClicks and resetDashboardData, which use the
            // bound fields; if binding fails, those calls throw and the outer catch shows the
            // message.
            findControls(v);
            registerClicks();
            resetDashboardData();
            url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_dashboard_url) + getResources().getString(R.string.pr_dashboard_get_home_url);
            date_title.setText("Date : " + DateUtility.getDateStringDMYYYY(new Date()));
            // Date's getYear counts from 1900 and getMonth from zero, so both are corrected to
            // give the same year-month-day shape the date picker produces.
            date = new Date().getYear() + 1900 + "-" + (new Date().getMonth() + 1) + "-" + new Date().getDate();
            // Created before the loader starts, so loadDashboardData always has an object to fill.
            principalDashboardData = new PrincipalDashboardData();
            // With no network, nothing is requested and the thrown exception's message reaches the
            // user through the catch below.
            if (NetworkDetails.isNetworkAvailable(getContext()))
                new DashBoardLoader().execute(url, date);
            else
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
        }
        catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    private void findControls(View v) {
        try {
            // The toolbar belongs to the host activity, not to this fragment's view, so it is
            // looked up there; its text is the title last stored in Helper.
            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());
            date_icon = (TextView) v.findViewById(R.id.date_icon);
            // The date icon uses a typeface loaded from the app's assets.
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
            date_icon.setTypeface(font);
            date_title = (TextView) v.findViewById(R.id.date_title);

            viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
            // A local Animation that only configures the gallery flipper; it does not touch the
            // animation field.
            Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            // The gallery images fade in over 2.5 seconds and change every 10 seconds once the
            // flipper starts on its own.
            animation.setDuration(2500);
            viewFlipper.setInAnimation(animation);
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
            viewFlipper.setAutoStart(true);
            viewFlipper.setFlipInterval(10000);

            notice_vf = (ViewFlipper) v.findViewById(R.id.notice_vf);
            // The notice flipper uses the app's own in and out animations and the same 10 second
            // interval.
            notice_vf.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.image_in));
            notice_vf.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.image_out));
            notice_vf.setAutoStart(true);
            notice_vf.setFlipInterval(10000);
            attendance_ll = (LinearLayout) v.findViewById(R.id.attendance_ll);
            notice_ll = (LinearLayout) v.findViewById(R.id.notice_ll);
            remarks_ll = (LinearLayout) v.findViewById(R.id.remarks_ll);
            events_ll = (LinearLayout) v.findViewById(R.id.events_ll);
            homework_ll = (LinearLayout) v.findViewById(R.id.homework_ll);
            gallery_ll = (LinearLayout)v.findViewById(R.id.gallery_ll);
            p_count = (TextView) v.findViewById(R.id.p_count);
            p_per = (TextView) v.findViewById(R.id.p_per);
            a_count = (TextView) v.findViewById(R.id.a_count);
            a_per = (TextView) v.findViewById(R.id.a_per);
            l_count = (TextView) v.findViewById(R.id.l_count);
            l_per = (TextView) v.findViewById(R.id.l_per);
            h_count = (TextView) v.findViewById(R.id.h_count);
            h_per = (TextView) v.findViewById(R.id.h_per);
            hw_count = (TextView) v.findViewById(R.id.hw_count);
            remark_count = (TextView) v.findViewById(R.id.remark_count);
            ongoing_event_count = (TextView) v.findViewById(R.id.ongoing_tv);
            upcoming_event_count = (TextView) v.findViewById(R.id.upcoming_tv);
            gallery_name = (TextView)v.findViewById(R.id.gallery_name);
        }
        catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initializeDashboard() {
        try {
            // Counts are prefixed with an empty string to make text; an int passed straight to
            // setText would be taken as a string resource id.
            p_count.setText("" + principalDashboardData.getPresent_count());
            // Percentages are rounded to whole numbers, so a value of 66.5 is shown as "67%" and
            // 33.4 as "33%".
            p_per.setText(Math.round(principalDashboardData.getPresent_per()) + "%");
            a_count.setText("" + principalDashboardData.getAbsent_count());
            a_per.setText(Math.round(principalDashboardData.getAbsent_per()) + "%");
            l_count.setText("" + principalDashboardData.getLate_count());
            l_per.setText(Math.round(principalDashboardData.getLate_per()) + "%");
            h_count.setText("" + principalDashboardData.getHd_count());
            h_per.setText(Math.round(principalDashboardData.getHd_per()) + "%");
            // Each panel gets a freshly loaded animation as it becomes visible, so the panels
            // animate independently.
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_in);
            attendance_ll.setVisibility(View.VISIBLE);
            attendance_ll.startAnimation(animation);

            hw_count.setText(principalDashboardData.getHw_count() + "\nAssigned");
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_in);
            homework_ll.setVisibility(View.VISIBLE);
            homework_ll.startAnimation(animation);

            remark_count.setText(principalDashboardData.getRemark_count() + "\nAssigned");
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_in);
            remarks_ll.setVisibility(View.VISIBLE);
            remarks_ll.startAnimation(animation);

            // The event panel shows both counts with their labels on separate lines, for example
            // "Ongoing\n2".
            ongoing_event_count.setText("Ongoing\n" + principalDashboardData.getOngoing_events_count());
            upcoming_event_count.setText("Upcoming\n" + principalDashboardData.getUpcoming_events_count());
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_in);
            events_ll.setVisibility(View.VISIBLE);
            events_ll.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_in);
            notice_ll.setVisibility(View.VISIBLE);
            notice_ll.startAnimation(animation);

            // Notice views of another date replace those already in the flipper.
            notice_vf.removeAllViews();
            // Each notice adds its description as its own page in the flipper; with no notices, a
            // single "No new notice" page is shown so the flipper is never empty.
            if (principalDashboardData.getNoticeDatas().size() > 0) {
                for (int i = 0; i < principalDashboardData.getNoticeDatas().size(); i++) {
                    TextView notice_desc = new TextView(getContext());
                    notice_desc.setTextColor(getResources().getColor(R.color.colorNormalBlack));
                    notice_desc.setPadding(5, 5, 5, 5);
                    notice_desc.setText(principalDashboardData.getNoticeDatas().get(i).getNoticeDescription());
                    notice_vf.addView(notice_desc);
                }
            }
            else {
                TextView notice_desc = new TextView(getContext());
                notice_desc.setText("No new notice");
                notice_desc.setPadding(5, 5, 5, 5);
                notice_desc.setTextColor(getResources().getColor(R.color.colorNormalBlack));
                notice_vf.addView(notice_desc);
            }
            /*----------------------------------------Gallery-----------------------------------------*/
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_in);
            // The gallery panel is first made visible and is then hidden again below if the
            // response has no album.
            gallery_ll.setVisibility(View.VISIBLE);
            gallery_ll.startAnimation(animation);

            // Only the first gallery album is shown on the dashboard; its images replace the
            // flipper's on every load, like the notices.
            viewFlipper.removeAllViews();
            if(principalDashboardData.getGalleryDatas().size() > 0)
            {
                // Only the album at index 0 supplies the title and images; the others are parsed
                // but not shown.
                gallery_name.setText(principalDashboardData.getGalleryDatas().get(0).getTitle());
                for (int i = 0; i < principalDashboardData.getGalleryDatas().get(0).getImage_list().size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each image URL is the school backend path, then the gallery folder, then the
                    // image name, which was already stored with spaces encoded.
                    String url = new DbHandler(getContext()).getSchoolBackendPath() + getResources().getString(R.string.gallery_path) + principalDashboardData.getGalleryDatas().get(0).getImage_list().get(i);
                    // Encoding spaces again covers any spaces in the backend path or the gallery
                    // folder; names that were already encoded have none left.
                    url = url.replace(" ", "%20");
                    // The loading image is shown until UrlImageViewHelper fills the view with the
                    // downloaded picture.
                    UrlImageViewHelper.setUrlDrawable(imageView, url, R.drawable.loading_image);
                    viewFlipper.addView(imageView);
                }
            }
            else
            {
                // GONE also releases the panel's space in the layout, unlike the INVISIBLE used
                // while loading.
                gallery_ll.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void registerClicks() {
        date_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today; Calendar's month is zero-based, which is also what
                // DatePickerDialog expects.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            // The chosen day is built at midnight, so today passes the check below
                            // while any later day fails it.
                            Date d = new Date(year - 1900, monthOfYear, dayOfMonth);
                            if (!d.after(new Date())) {
                                if (NetworkDetails.isNetworkAvailable(getContext())) {
                                    // monthOfYear is zero-based, so one is added; the string
                                    // matches the shape built in onCreateView.
                                    date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                    // The title uses day/month/year here, as getDateStringDMYYYY
                                    // does for the initial title.
                                    date_title.setText("Date : " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                    // The reload uses the unchanged base url with the new date;
                                    // the old panels stay on screen until the new response is
                                    // drawn.
                                    new DashBoardLoader().execute(url, date);
                                }
                                else
                                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                            }
                            else
                                Toast.makeText(getContext(), "Can't select the future dates", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, year, month, day);
                datePickerDialog.show();
                // The dialog is already showing when it is made cancelable, so it can be closed
                // with back or an outside tap without choosing a date.
                datePickerDialog.setCancelable(true);
            }
        });
        attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each panel stores the next screen's title in Helper before starting its
                // activity.
                Helper.setPri_title("Attendance");
                Intent i = new Intent(getContext(), PrAttendance.class);
                // Attendance, remarks and homework receive the selected date; the notices and
                // gallery screens receive no extras.
                i.putExtra("date", date);
                startActivity(i);
            }
        });
        notice_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.setPri_title("Notices / Circulars");
                Intent i = new Intent(getContext(), PrNotices.class);
                startActivity(i);
            }
        });
        remarks_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.setPri_title("Remarks");
                Intent i = new Intent(getContext(), PrRemarks.class);
                i.putExtra("date", date);
                startActivity(i);
            }
        });
        events_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.setPri_title("Events");
                Intent i = new Intent(getContext(), PrEvents.class);
                // The tab depends on the last loaded counts: ongoing events give tab 2, otherwise
                // upcoming events give tab 3, otherwise tab 1; for example, 0 ongoing and 3
                // upcoming open tab 3.
                if (principalDashboardData.getOngoing_events_count() != 0) {
                    i.putExtra("tab_no", 2);
                }
                else if (principalDashboardData.getUpcoming_events_count() != 0) {
                    i.putExtra("tab_no", 3);
                }
                else {
                    i.putExtra("tab_no", 1);
                }
                startActivity(i);
            }
        });
        homework_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.setPri_title("Homework");
                Intent i = new Intent(getContext(), PrHomework.class);
                i.putExtra("date", date);
                startActivity(i);
            }
        });
        gallery_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.setPri_title("Gallery");
                Intent i = new Intent(getContext(), PrGallery.class);
                startActivity(i);
            }
        });
    }

    private void initializeSchoolPaths() {
        // The paths are read from DbHandler into SchoolHelper's static fields, where they are
        // shared with other code; each getter uses its own DbHandler instance.
        SchoolHelper.backend_path = new DbHandler(getContext()).getSchoolBackendPath();
        SchoolHelper.teacher_api_path = new DbHandler(getContext()).getTeacherApiPath();
        SchoolHelper.parent_api_path = new DbHandler(getContext()).getParentApiPath();
        SchoolHelper.principal_api_path = new DbHandler(getContext()).getPrincipalApiPath();
        SchoolHelper.ftp_prefix = SchoolHelper.backend_path.replace("http://", "");
        // This reads the same preferences file as the sPref field; a missing key yields an empty
        // string rather than null.
        SharedPreferences sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
        SchoolHelper.school_logo = sPref.getString("school_logo", "");
        SchoolHelper.school_name = sPref.getString("school_name", "");
        SchoolHelper.principal_name = sPref.getString("principal_name", "");
        SchoolHelper.email_id = sPref.getString("emailid", "");
        SchoolHelper.phone_no = sPref.getString("phone_no", "");
        SchoolHelper.address = sPref.getString("address", "");
        SchoolHelper.website = sPref.getString("website", "");
    }

    /**
     * Runs one dashboard request, passed as (url, date), with a dialog shown for its whole
     * duration; each load needs a new instance.
     */
    private class DashBoardLoader extends AsyncTask<String, Void, String> {
        private SchoolStuffDialog dialog;
        /**
         * Set only when the request or read fails, and checked on the main thread instead of
         * parsing the partial body.
         */
        private String error;

        public DashBoardLoader() {
            this.dialog = new SchoolStuffDialog(getContext());
            // Dismissing the progress dialog cancels the running request
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // If the user dismisses the dialog during the request, the task is cancelled
                    // and onPostExecute does not run, so the dashboard keeps its previous state;
                    // when onPostExecute dismisses it itself, the task has already finished and
                    // cancel does nothing.
                    cancel(true);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                // Reassigning urls[0] only changes this call's array element, so the field url
                // keeps its base path; the date is appended unescaped as the toDate parameter.
                urls[0] = urls[0] + "?toDate=" + urls[1];
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                // Lines are joined without separators, which a JSON parser accepts, since the body
                // is only parsed.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            }
            catch (Exception e) {
                // This runs on the background thread, so the failure is kept and reported by
                // onPostExecute on the main thread with the usual no-internet message.
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            finally {
                try {
                    // The reader is closed here as well, so a failure during the read does not
                    // leave the stream open; closing it a second time after success has no effect.
                    if (in != null) in.close();
                }
                catch (Exception e) {
                }
                // Each task creates its own client, so its connections are released here whether
                // the request succeeds or fails.
                client.getConnectionManager().shutdown();
            }
            // On failure this is whatever was read before the error, possibly empty; onPostExecute
            // ignores it because error is set.
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            // The fragment's state is checked before the dialog is dismissed, because getResources
            // and the views are only usable while the fragment is added.
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            // Any network or read failure is reported with the no-internet message, whatever the
            // exception said.
            if (error != null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            loadDashboardData(s);
        }
    }

    private void loadDashboardData(String s) {
        try {
            // A body that is not a JSON object, or one that lacks any of the Events, Attendance,
            // Notice or Gallery arrays, throws and leaves both the dashboard and the stored data
            // partly or fully unchanged.
            JSONObject responseObj = new JSONObject(s);
            // optInt gives 0 when a count is missing or not numeric.
            principalDashboardData.setHw_count(responseObj.optInt("HomeworkCount"));
            principalDashboardData.setRemark_count(responseObj.optInt("RemarkCount"));

            JSONArray jsonArray = responseObj.getJSONArray("Events");
            // An empty Events array means zero ongoing and zero upcoming; otherwise only the first
            // entry is read.
            if (jsonArray.length() == 0) {
                principalDashboardData.setOngoing_events_count(0);
                principalDashboardData.setUpcoming_events_count(0);
            }
            else {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                principalDashboardData.setOngoing_events_count(jsonObject.optInt("ongoingEvents"));
                principalDashboardData.setUpcoming_events_count(jsonObject.optInt("upcomingEvents"));
            }

            // The Attendance array must have at least one entry; an empty array throws here and
            // the load is reported as a failure.
            JSONObject jsonObject = responseObj.getJSONArray("Attendance").getJSONObject(0);
            principalDashboardData.setPresent_count(jsonObject.optInt("P"));
            principalDashboardData.setAbsent_count(jsonObject.optInt("A"));
            principalDashboardData.setLate_count(jsonObject.optInt("L"));
            principalDashboardData.setHd_count(jsonObject.optInt("HD"));
            principalDashboardData.setStud_count(jsonObject.optInt("NoOfStudent"));
            // The server's percentages are used only when at least one student is counted; with
            // zero students all four percentages are set to 0.
            if (principalDashboardData.getStud_count() > 0) {
                principalDashboardData.setPresent_per(jsonObject.optDouble("P_Percent"));
                principalDashboardData.setAbsent_per(jsonObject.optDouble("A_Percent"));
                principalDashboardData.setLate_per(jsonObject.optDouble("L_Percent"));
                principalDashboardData.setHd_per(jsonObject.optDouble("HD_Percent"));
            }
            else {
                principalDashboardData.setPresent_per(0);
                principalDashboardData.setAbsent_per(0);
                principalDashboardData.setLate_per(0);
                principalDashboardData.setHd_per(0);
            }
            jsonArray = responseObj.getJSONArray("Notice");
            // A new list replaces the notices from the previous load rather than adding to them,
            // so old entries never carry over.
            ArrayList<NoticeData> noticeDatas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                NoticeData noticeData = new NoticeData();
                jsonObject = jsonArray.getJSONObject(i);
                noticeData.setNoticeSubject(jsonObject.optString("NoticeSubject"));
                noticeData.setNoticeDescription(jsonObject.optString("NoticeDescription"));
                // Subject, date and reference are stored, but the dashboard only displays each
                // notice's description.
                noticeData.setNoticeDate(jsonObject.optString("NoticeDate"));
                noticeData.setRefNo(jsonObject.optString("NoticeRef"));
                noticeDatas.add(noticeData);
            }
            principalDashboardData.setNoticeDatas(noticeDatas);

            jsonArray = responseObj.getJSONArray("Gallery");
            ArrayList<GalleryData> galleryDatas = new ArrayList<>();

            for(int i=0;i<jsonArray.length();i++)
            {
                GalleryData gallery = new GalleryData();
                JSONObject gal_obj = jsonArray.getJSONObject(i);
                gallery.setTitle(gal_obj.optString("Title"));
                gallery.setDate(gal_obj.optString("Date"));
                // Every album must carry an Image array; one without it fails the whole load.
                JSONArray image_array = gal_obj.getJSONArray("Image");
                ArrayList<String> image_list = new ArrayList<>();
                for(int j=0;j<image_array.length();j++)
                {
                    String image_nm = image_array.getJSONObject(j).optString("ImageName");
                    // Spaces in image names are encoded here, when the list is built, so the
                    // stored names can be used directly in URLs.
                    image_nm = image_nm.replace(" ","%20");
                    image_list.add(image_nm);
                }
                gallery.setImage_list(image_list);
                galleryDatas.add(gallery);
            }
            principalDashboardData.setGalleryDatas(galleryDatas);
            // The dashboard is drawn only after every section has parsed, so a partly parsed
            // response is never shown.
            initializeDashboard();
        }
        catch (JSONException e) {
            // Parse failures and any other failure both show the same no-internet message.
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private void resetDashboardData() {
        // Every counter starts at zero so the layout never shows placeholder text before the first
        // response.
        p_count.setText("0");
        p_per.setText("0%");
        a_count.setText("0");
        a_per.setText("0%");
        l_count.setText("0");
        l_per.setText("0%");
        h_count.setText("0");
        h_per.setText("0%");
        hw_count.setText("0\nAssigned");
        remark_count.setText("0\nAssigned");
        attendance_ll.setVisibility(View.INVISIBLE);
        events_ll.setVisibility(View.INVISIBLE);
        homework_ll.setVisibility(View.INVISIBLE);
        notice_ll.setVisibility(View.INVISIBLE);
        // The remarks panel starts out GONE, taking no space, while the other panels stay
        // INVISIBLE and keep their place in the layout; initializeDashboard makes all of them
        // visible.
        remarks_ll.setVisibility(View.GONE);
        gallery_ll.setVisibility(View.INVISIBLE);
    }
}
