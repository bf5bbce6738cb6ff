/*
 * Shows a teacher a list of classes, or of class and subject pairs, for the screen whose title
 * Helper.getPri_title() holds. onCreateView picks an API address from that title and starts
 * ResponseHandler. ResponseHandler adds the teacher id as a query parameter and reads the reply on
 * a background thread while a progress dialog is shown. onPostExecute passes the raw text to
 * displayData. For "Remarks", displayData parses the reply as an object holding two arrays; for
 * the other titles it parses a plain array. It then hands the rows to a new MyClass adapter.
 * onDestroyView cancels a load that is still running and closes its dialog.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.MyClass;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.MyClassData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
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

public class Fragment_MyClass extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private MyClassData myClassData;
    private SharedPreferences sPref;
    /**
     * Rebuilt from scratch by each displayData call, so rows from an earlier reply never pile up.
     */
    ArrayList<MyClassData> myClassDatas;
    /**
     * Stays empty when the title matches none of the five cases checked in onCreateView.
     */
    String url = "";
    /**
     * Kept so onDestroyView can cancel the running load and dismiss its dialog.
     */
    private ResponseHandler responseHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        sPref = getActivity().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
        View v = inflater.inflate(R.layout.myclass,container,false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_select_class_subject));
            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            // The toolbar lives in the activity layout, not in v, so it is looked up through
            // getActivity(). The same title string also decides the endpoint below and the parsing
            // in displayData.
            toolbar_title.setText(Helper.getPri_title());
            myClassDatas = new ArrayList<MyClassData>();
            recyclerView = (android.support.v7.widget.RecyclerView) v.findViewById(R.id.myClass_rcv);
            recyclerView.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            myClassData = new MyClassData();

            // Titles must match exactly. "Student Leaves" and "Mark Attendance" share the
            // class-teacher endpoint, "Homework" and "Syllabus" share the subject endpoint, and
            // "Remarks" uses the marks path.
            if (Helper.getPri_title().equals("Student Leaves")) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_teacher_std_url);
            } else if (Helper.getPri_title().equals("Mark Attendance")) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_teacher_std_url);
            } else if (Helper.getPri_title().equals("Remarks")) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_submit_marks_url) + getResources().getString(R.string.submit_marks_get_std_subject_url);
            } else if (Helper.getPri_title().equals("Homework")) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_mysubject_url) + getResources().getString(R.string.my_subject_get_std_div_subject);
            } else if (Helper.getPri_title().equals("Syllabus")) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_mysubject_url) + getResources().getString(R.string.my_subject_get_std_div_subject);
            }

            // With no connection, the thrown message becomes the toast below and no request is
            // started.
            try {
                if (NetworkDetails.isNetworkAvailable(getContext()))
                    (responseHandler = new ResponseHandler()).execute(url);
                else
                    throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            } catch (Exception e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * cancel(true) keeps onPostExecute from running. The dialog is dismissed explicitly, because
     * cancelling the task does not close it.
     */
    @Override
    public void onDestroyView() {
        if (responseHandler != null) {
            responseHandler.cancel(true);
            responseHandler.dialog.dismiss();
        }
        super.onDestroyView();
    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {

        /**
         * Built from the fragment's context when the task object is created, so the task must be
         * created while the fragment is attached.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Closing the dialog by any means cancels the task, so onPostExecute is skipped and
            // the list stays unfilled.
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
            BufferedReader buffreader = null;
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();

                // The remarks endpoint takes the id as tchrId and the others take teacherId. For
                // example, teacher id 12 gives the url followed by "?teacherId=12".
                if (Helper.getPri_title().equals("Remarks"))
                    params[0] = params[0] + "?tchrId=" + Teacher.getTeacher_id();
                else
                    params[0] = params[0] + "?teacherId=" + Teacher.getTeacher_id();

                request.setURI(new URI(params[0]));
                SchoolStuff.log("homew", params[0] + "");
                HttpResponse response = httpclient.execute(request);
                // Lines are joined with no separator; the JSON still parses because line breaks
                // are only whitespace there.
                buffreader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                String strLine = null;
                while ((strLine = buffreader.readLine()) != null) {
                    stringBuffer.append(strLine);
                }
                System.out.println(stringBuffer.toString());
                buffreader.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                if (buffreader != null) {
                    try {
                        buffreader.close();
                    } catch (Exception e) {
                        System.out.println(e.getCause());
                    }
                }
                // Each task creates its own client, so it is shut down here whether or not the
                // request succeeded.
                httpclient.getConnectionManager().shutdown();
            }
            return stringBuffer.toString();


        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            displayData(s);
            super.onPostExecute(s);
        }
    }

    /**
     * Fills myClassDatas from the reply and installs a new adapter. Any JSON parse error,
     * including a missing "ClassTeacher" or "SubjectTeacher" key, ends in the no-internet toast,
     * and the earlier list stays shown.
     */
    private void displayData(String s) {
        try {
            if (Helper.getPri_title().equals("Remarks")) {

                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonObjectMyclass = jsonObject.getJSONArray("ClassTeacher");
                JSONArray jsonObjectMySubjects = jsonObject.getJSONArray("SubjectTeacher");
                myClassDatas = new ArrayList<MyClassData>();
                // Each non-empty array first adds a heading row ("My Class" or "My Subjects") with
                // standardId "0" and an empty count, then one row per entry. An empty array adds
                // no heading.
                if (jsonObjectMyclass.length() > 0) {
                    myClassData = new MyClassData();
                    myClassData.setMyclass("My Class");
                    myClassData.setStandardId("0");
                    myClassData.setCount("");
                    myClassDatas.add(myClassData);
                    for (int i = 0; i < jsonObjectMyclass.length(); i++) {

                        jsonObject = jsonObjectMyclass.getJSONObject(i);

                        myClassData = new MyClassData();
                        myClassData.setCount(jsonObject.optString("RemarkCount"));
                        myClassData.setStandardId(jsonObject.optString("ClsTchrStadId"));
                        myClassData.setStdMapDivId(jsonObject.optString("ClsTchrStadDivId"));
                        myClassData.setMyclass(jsonObject.optString("ClsTchrStandard") + " " + jsonObject.optString("ClsTchrDivision"));
                        // Class-teacher rows carry subjectId "0", because they stand for the whole
                        // class rather than one subject.
                        myClassData.setSubjectId("0");

                        myClassDatas.add(myClassData);
                    }
                }
                if (jsonObjectMySubjects.length() > 0) {
                    myClassData = new MyClassData();
                    myClassData.setMyclass("My Subjects");
                    myClassData.setStandardId("0");
                    myClassData.setCount("");
                    myClassDatas.add(myClassData);
                    for (int i = 0; i < jsonObjectMySubjects.length(); i++) {

                        jsonObject = jsonObjectMySubjects.getJSONObject(i);

                        myClassData = new MyClassData();
                        myClassData.setCount(jsonObject.optString("RemarkCount"));
                        myClassData.setStandardId(jsonObject.optString("StandardId"));
                        myClassData.setStdMapDivId(jsonObject.optString("StadDivId"));
                        myClassData.setSubjectId(jsonObject.optString("SubjectId"));
                        myClassData.setSubjectName(jsonObject.optString("SubjectName"));
                        // For example, StandardName "5", DivisionName "A" and SubjectName "Maths"
                        // give the label "5 A - Maths".
                        myClassData.setMyclass(jsonObject.optString("StandardName") + " " + jsonObject.optString("DivisionName") + " - " + myClassData.getSubjectName());

                        myClassDatas.add(myClassData);
                    }
                }
            } else {
                // For every title except "Remarks", the reply is a bare array with one row per
                // class or class-subject entry.
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {

                    myClassData = new MyClassData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    myClassData.setMyclass(jsonObject.optString("StandardName") + " " + jsonObject.optString("DivisionName"));
                    myClassData.setStdMapDivId(jsonObject.optString("StadDivId"));

                    // Leave and attendance rows keep only the label and division id. Subject,
                    // standard and count are filled only for the subject screens, and here from
                    // lower-case keys ("subjectId", "standardId").
                    if (!Helper.getPri_title().equals("Student Leaves") && !Helper.getPri_title().equals("Mark Attendance")) {
                        myClassData.setSubjectName(jsonObject.optString("SubjectName"));
                        myClassData.setSubjectId(jsonObject.optString("subjectId"));
                        myClassData.setStandardId(jsonObject.optString("standardId"));
                        myClassData.setCount(jsonObject.optString("HomeworkCount"));
                    }

                    myClassDatas.add(myClassData);
                }
            }
            adapter = new MyClass(getContext(), myClassDatas);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            Toast.makeText(getActivity(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
