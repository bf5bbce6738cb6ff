/*
 * Loads the signed-in teacher's profile from the teacher account API and fills the page with it.
 * onCreateView binds the views, hides the field titles, builds the request address and calls
 * loadProfile. loadProfile runs MyProfile in the background, and its result is handed to
 * displayData, which fills the fields, shows the titles and lists classes and subjects. While the
 * page is resumed, a "reload_profile" broadcast repeats the whole load.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.RoundedImageView;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in teacher's own profile, as the TeacherProfile screen shows other teachers. Loads it
 * again when the photo changes ("reload_profile").
 */
public class Fragment_Teacher_Profile extends Fragment {

    private RoundedImageView img;
    private TextView teacher_name_tv, birth_date_tv, mobile_no_tv, edu_qua_tv, experience_tv, subject_taught_tv, class_teacher_tv;
    private TextView birth_date_title_tv, mobile_no_title_tv, edu_qua_title_tv, experience_title_tv, subject_taught_title_tv, class_teacher_title_tv;
    /**
     * Built once in onCreateView; loadProfile reuses it for every load, including those started by
     * the broadcast.
     */
    private String url;

    /**
     * Registered in onResume and removed in onPause, so only a visible page reloads.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadProfile();
        }
    };

    public Fragment_Teacher_Profile() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_teacher_profile, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_teacher_profile));

            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            img = (RoundedImageView) v.findViewById(R.id.imageView_round);
            teacher_name_tv = (TextView) v.findViewById(R.id.teacher_name_tv);
            birth_date_tv = (TextView) v.findViewById(R.id.birth_date_tv);
            mobile_no_tv = (TextView) v.findViewById(R.id.mobile_no_tv);
            edu_qua_tv = (TextView) v.findViewById(R.id.edu_qua_tv);
            experience_tv = (TextView) v.findViewById(R.id.experience_tv);
            subject_taught_tv = (TextView) v.findViewById(R.id.subject_taught_tv);
            class_teacher_tv = (TextView) v.findViewById(R.id.class_teacher_tv);
            birth_date_title_tv = (TextView) v.findViewById(R.id.birth_date_title_tv);
            mobile_no_title_tv = (TextView) v.findViewById(R.id.mobile_no_title_tv);
            edu_qua_title_tv = (TextView) v.findViewById(R.id.edu_qua_title_tv);
            experience_title_tv = (TextView) v.findViewById(R.id.experience_title_tv);
            subject_taught_title_tv = (TextView) v.findViewById(R.id.subject_taught_title_tv);
            class_teacher_title_tv = (TextView) v.findViewById(R.id.class_teacher_title_tv);

            // Titles start hidden so an empty page shows no labels before the answer arrives.
            toggleHeaders(false);

            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_account_url) +
                    getResources().getString(R.string.account_get_profile_url);
            loadProfile();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getActivity().registerReceiver(reloadReceiver, new IntentFilter("reload_profile"), Context.RECEIVER_NOT_EXPORTED);
            else
                getActivity().registerReceiver(reloadReceiver, new IntentFilter("reload_profile"));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(reloadReceiver);
        } catch (Exception e) {
        }
    }

    private void loadProfile() {
        // Each call starts a new task with its own dialog; nothing stops two loads from running at
        // once.
        if (NetworkDetails.isNetworkAvailable(getContext()))
            new MyProfile().execute(url);
        else
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
    }

    private void displayData(String strData) {
        String temp_subject_taught = null;
        String temp_class_teacher = null;
        try {
            // An empty answer from a failed load fails here with a JSONException and shows the
            // no-internet message.
            JSONObject jsonRootObject = new JSONObject(strData);

            JSONArray jsonArray = jsonRootObject.getJSONArray("TeacherProfile");
            // Each element overwrites the same views, so with several elements only the last one
            // remains shown.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                teacher_name_tv.setText(jsonObject.optString("TeacherName"));
                birth_date_tv.setText(jsonObject.optString("BirthDate"));
                mobile_no_tv.setText(jsonObject.optString("MobileNo"));
                // The text "null" shows as "-"; with experience "5" the field reads "5 years".
                if (jsonObject.optString("Qualification").equals("null"))
                    edu_qua_tv.setText("-");
                else
                    edu_qua_tv.setText(jsonObject.optString("Qualification"));
                if (jsonObject.optString("Exprience").equals("null"))
                    experience_tv.setText("-");
                else
                    experience_tv.setText(jsonObject.optString("Exprience") + " years");

                String path = (SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) +
                        jsonObject.optString("ProfilePic")).replace(" ", "%20");
                Picasso.with(getContext()).load(path).placeholder(R.drawable.user).into(img);
            }
            // The titles are shown before the class and subject lists are built, so an empty list
            // can then hide its own title with GONE.
            toggleHeaders(true);

            jsonArray = jsonRootObject.getJSONArray("ClassTeacher");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Entries are numbered from 1 and joined by line breaks: standards "5" and "6"
                // with divisions "A" and "B" give "1. 5 A" and "2. 6 B" on two lines.
                String line = (i + 1) + ". " + jsonObject.optString("StandardName") + " " + jsonObject.optString("DivisionName");
                temp_class_teacher = temp_class_teacher == null ? line : temp_class_teacher + "\n" + line;
            }
            // With no class entries, both the list and its title are removed from the layout.
            if (temp_class_teacher == null) {
                class_teacher_tv.setVisibility(View.GONE);
                class_teacher_title_tv.setVisibility(View.GONE);
            } else {
                // Needed because an earlier load may have set the view to GONE; its title was
                // already made visible by toggleHeaders(true).
                class_teacher_tv.setVisibility(View.VISIBLE);
                class_teacher_tv.setText(temp_class_teacher);
            }

            jsonArray = jsonRootObject.getJSONArray("SubjectTeacher");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String line = (i + 1) + ". " + jsonObject.optString("SubjectName");
                temp_subject_taught = temp_subject_taught == null ? line : temp_subject_taught + "\n" + line;
            }
            // Subjects follow the same rule: an empty array hides the list and its title,
            // otherwise the numbered lines are shown.
            if (temp_subject_taught == null) {
                subject_taught_tv.setVisibility(View.GONE);
                subject_taught_title_tv.setVisibility(View.GONE);
            } else {
                subject_taught_tv.setVisibility(View.VISIBLE);
                subject_taught_tv.setText(temp_subject_taught);
            }
        } catch (JSONException e) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void toggleHeaders(boolean enable) {
        // INVISIBLE keeps the titles' space in the layout, so the page does not shift when they
        // appear.
        int visibility = enable ? View.VISIBLE : View.INVISIBLE;
        birth_date_title_tv.setVisibility(visibility);
        mobile_no_title_tv.setVisibility(visibility);
        edu_qua_title_tv.setVisibility(visibility);
        experience_title_tv.setVisibility(visibility);
        subject_taught_title_tv.setVisibility(visibility);
        class_teacher_title_tv.setVisibility(visibility);
    }

    private class MyProfile extends AsyncTask<String, Void, String> {
        /**
         * Created with the fragment's context when the task is built, once per load.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog while loading cancels the task, so onPostExecute is skipped
            // and the page keeps its previous content.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    MyProfile.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... uri) {
            StringBuffer stringBuffer = new StringBuffer("");
            HttpClient httpClient = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet httpGet = new HttpGet();
                // The teacher id goes in as the tchrId query parameter; URI.create throws on
                // characters it cannot accept, and that is caught below.
                httpGet.setURI(URI.create(uri[0] + "?tchrId=" + Teacher.getTeacher_id()));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String responseData;
                while ((responseData = in.readLine()) != null) {
                    stringBuffer.append(responseData);
                }
                in.close();
            } catch (Exception e) {
                // A failed request is only printed, and the partial or empty text is still
                // returned for displayData to reject.
                System.out.println(e.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                // Each load uses a new client, so its connections are shut down after every
                // request.
                httpClient.getConnectionManager().shutdown();
            }
            return stringBuffer.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            // Runs only while the fragment is still added, so displayData always has its views and
            // resources.
            displayData(result);
        }
    }
}
