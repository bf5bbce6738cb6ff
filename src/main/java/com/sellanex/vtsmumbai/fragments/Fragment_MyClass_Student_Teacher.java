/*
 * Shows either the students or the subject teachers of one class division, which is chosen by
 * Helper.getStd_Map_Div_Id(). The screen has two tab buttons and a search box. onCreateView wires
 * the views through FindComponents and loads the students list. Each tab button sets tab_flag,
 * restyles the tabs through toggleTabs, relabels the column headings and starts a new
 * ResponseHandler for the matching endpoint. ResponseHandler appends the division id, fetches the
 * reply in the background under a progress dialog and passes it to displayData, which fills
 * examResultsDatas and a new ClassTeacherMyClassAdapter. The search listener refilters
 * examResultsDatas on every keystroke, so it always works on the list from the last completed
 * load.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.ClassTeacherMyClassAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamResultsData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_MyClass_Student_Teacher extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Replaced on every load and on every search keystroke.
     */
    private ClassTeacherMyClassAdapter adapter;
    /**
     * Holds the full, unfiltered rows of the last reply. Searches filter this list and never
     * change it.
     */
    private ArrayList<ExamResultsData> examResultsDatas;
    private TextView toolbar_title;
    private TextView roll_no;
    private TextView name;
    private TextView class_title;
    private RecyclerView.LayoutManager layoutManager;
    // true while the students tab is shown, false for the teachers tab
    public boolean tab_flag = true;
    private Button back_btn, students_btn, teachers_btn;
    private View student_bar, teachers_bar;
    /**
     * Read once in onCreateView; every request made by this fragment instance uses this value.
     */
    String std_div_id;
    private SearchView search;
    /**
     * Overwritten by each tab click before that tab's request starts.
     */
    String url;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_my_class_student_teacher, container, false);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_class_student_teacher));
            std_div_id = Helper.getStd_Map_Div_Id();
            // Must run before recyclerView and search are used below, since it is what assigns
            // them.
            FindComponents(v);
            examResultsDatas = new ArrayList<ExamResultsData>();

            recyclerView.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // listener is a field initialised when the fragment is constructed, so it is already
            // set here.
            search.setOnQueryTextListener(listener);

            if (NetworkDetails.isNetworkAvailable(getContext())) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_teacher_student_url);
                new Fragment_MyClass_Student_Teacher.ResponseHandler().execute(url);
            } else
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * Looks up the views, sets the class and toolbar titles, and attaches the two tab click
     * handlers. The toolbar is in the activity layout, hence getActivity(). Any failure here shows
     * the no-internet message, whatever its cause.
     */
    public void FindComponents(View v) {
        try {
            toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            class_title = (TextView) v.findViewById(R.id.class_title);
            class_title.setText(Helper.getMy_Class());
            toolbar_title.setText("My Class");
            roll_no = (TextView) v.findViewById(R.id.roll_no);
            name = (TextView) v.findViewById(R.id.name);
            search = (SearchView) v.findViewById(R.id.search);
            recyclerView = (android.support.v7.widget.RecyclerView) v.findViewById(R.id.classTeacher_myClass_rcv);

            back_btn = (Button) v.findViewById(R.id.back_btn);

            students_btn = (Button) v.findViewById(R.id.students_btn);
            student_bar = v.findViewById(R.id.student_bar);
            teachers_btn = (Button) v.findViewById(R.id.teachers_btn);
            teachers_bar = v.findViewById(R.id.teachers_bar);

            students_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Set before toggleTabs and before the load, because both read it.
                        // displayData reads tab_flag when the reply arrives, not when the request
                        // was sent.
                        tab_flag = true;
                        toggleTabs();
                        // On the students tab, the first column shows roll numbers.
                        roll_no.setText("Roll No.");
                        name.setText("Student Name");
                        url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_teacher_student_url);
                        if (NetworkDetails.isNetworkAvailable(getContext())) {
                            new Fragment_MyClass_Student_Teacher.ResponseHandler().execute(url);
                        } else {
                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                        }
                    } catch (Exception e) {
                        // Every failure in this handler, not only a missing connection, shows the
                        // no-internet message.
                        Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            teachers_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tab_flag = false;
                        toggleTabs();
                        url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_subject_teacher_url);
                        // On the teachers tab, the roll-number column holds the subject and the
                        // name column holds the teacher, matching how displayData fills the rows.
                        roll_no.setText("Subject");
                        name.setText("Teacher Name");
                        if (NetworkDetails.isNetworkAvailable(getContext())) {
                            new Fragment_MyClass_Student_Teacher.ResponseHandler().execute(url);
                        } else {
                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the list only when the reply has rows; an empty array clears the adapter and
     * examResultsDatas, so the search has no rows to filter.
     */
    private void displayData(String s) {
        try {

            // An empty or broken reply fails to parse here and ends in the no-internet toast,
            // leaving the previous list in place.
            JSONArray jsonArray = new JSONArray(s);
            ExamResultsData examResults_data = new ExamResultsData();
            if (jsonArray.length() > 0) {

                examResultsDatas = new ArrayList<ExamResultsData>();
                JSONObject jsonObject;
                // Both tabs reuse the same setters. For teachers, studName holds the teacher name,
                // rollNo the subject and std_div_roll_id the teacher id, so the adapter and the
                // search treat both tabs alike.
                if (tab_flag) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        examResults_data = new ExamResultsData();
                        jsonObject = jsonArray.getJSONObject(i);
                        // optString gives "" for a missing key, so the search below never meets a
                        // missing name or roll number.
                        examResults_data.setStudName(jsonObject.optString("StudentName").toString());
                        examResults_data.setRollNo(jsonObject.optString("RollNo").toString());
                        examResults_data.setStd_div_roll_id(jsonObject.optString("StudentRegId").toString());
                        examResultsDatas.add(examResults_data);
                    }
                    // The adapter is told which tab is shown and gets an empty query, since this
                    // is the unfiltered list.
                    adapter = new ClassTeacherMyClassAdapter((Activity) getContext(), examResultsDatas, tab_flag, "");
                    recyclerView.setAdapter(adapter);

                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        examResults_data = new ExamResultsData();
                        jsonObject = jsonArray.getJSONObject(i);
                        examResults_data.setStudName(jsonObject.optString("TeacherName").toString());
                        examResults_data.setRollNo(jsonObject.optString("SubjectName").toString());
                        examResults_data.setStd_div_roll_id(jsonObject.optString("TeacherId").toString());
                        examResultsDatas.add(examResults_data);
                    }
                    adapter = new ClassTeacherMyClassAdapter((Activity) getContext(), examResultsDatas, tab_flag, "");
                    recyclerView.setAdapter(adapter);
                }
            } else {
                examResultsDatas = new ArrayList<ExamResultsData>();
                recyclerView.setAdapter(null);
                if (tab_flag) {
                    Toast.makeText(getContext(), "No student found", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "No teacher found.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }

    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {


        /**
         * Built from the fragment's context when the task is created, which happens only while the
         * fragment is attached.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Closing the dialog cancels the task, so a dismissed load never reaches displayData.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            StringBuffer stringBuffer = new StringBuffer("");
            HttpClient httpclient = null;
            BufferedReader buffreader = null;
            try {
                httpclient = new DefaultHttpClient();
                HttpGet request = new HttpGet();

                // Only the varargs element changes, so the url field keeps no query and a later
                // click does not append the id twice. For example, division id 7 gives the url
                // followed by "?StadDivId=7".
                params[0] = params[0] + "?StadDivId=" + std_div_id;

                SchoolStuff.log("stud", params[0] + "");

                request.setURI(new URI(params[0]));

                HttpResponse response = httpclient.execute(request);
                buffreader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                String strLine = null;
                while ((strLine = buffreader.readLine()) != null) {
                    stringBuffer.append(strLine);
                }
                System.out.println(stringBuffer.toString());
                buffreader.close();
            } catch (Exception e) {
                // On failure the method returns the text read so far, often "", which displayData
                // then rejects as unparsable.
                System.out.println(e.getCause());
            } finally {
                if (buffreader != null) {
                    try {
                        buffreader.close();
                    } catch (IOException ignored) {
                    }
                }
                // The client is created inside the try, so it may still be null here if that step
                // failed.
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
            return stringBuffer.toString();


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            displayData(s);
        }
    }

    //********************************** FOR SEARCH ********************************************************

    SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
        ArrayList<ExamResultsData> filtered_examResults_datas;
        private ExamResultsData examResults_filtered_data;

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {

            try {
                // A new list is built for each change and examResultsDatas is untouched, so
                // deleting the text brings every row back. An empty query matches every row,
                // because contains("") is always true. For example, "1" keeps roll numbers "12"
                // and "21" and any name containing "1".
                filtered_examResults_datas = new ArrayList<ExamResultsData>();
                String s = query.toLowerCase();
                for (int i = 0; i < examResultsDatas.size(); i++) {
                    String filter_1 = examResultsDatas.get(i).getStudName().toString().toLowerCase();
                    String filter_2 = examResultsDatas.get(i).getRollNo().toString().toLowerCase();
                    if (filter_1.contains(s) || filter_2.contains(s)) {
                        filtered_examResults_datas.add(examResultsDatas.get(i));
                    }
                }
                // The query is passed to the adapter along with the filtered rows and the current
                // tab.
                adapter = new ClassTeacherMyClassAdapter((Activity) getContext(), filtered_examResults_datas, tab_flag, s);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Returning true marks the change as handled by this listener.
            return true;
        }
    };

    /**
     * Clears the search first, so the list from the newly chosen tab is not filtered by text typed
     * on the other tab. It then styles the chosen tab as enabled and the other as disabled,
     * according to tab_flag.
     */
    public void toggleTabs() {
        search.setQuery("", false);
        search.clearFocus();
        if (tab_flag) {
            students_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            students_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            student_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            teachers_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            teachers_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            teachers_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        } else {
            teachers_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            teachers_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            teachers_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            students_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            students_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            student_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        }
    }
}
