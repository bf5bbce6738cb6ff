/*
 * Shows a teacher's exam screen with three tabs: exam timetable, exam results and submit marks.
 * Each tab click, and the first display, does the same steps in order: store the exam type in
 * ExamTypesData.examType_val, restyle the tabs with toggleTabs, store a title through Helper,
 * check the network, then start ResponseHandler with an endpoint and a query parameter name.
 * ResponseHandler downloads the body in the background and passes it to displayData. displayData
 * chooses how to parse the body by comparing the title held in Helper with resource strings, then
 * fills recyclerView through a MyClass adapter.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.MyClass;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.ExamTypesData;
import com.sellanex.vtsmumbai.dlogic.MyClassData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Exam_TimeTable extends Fragment {
    private Button timetable_btn;
    private Button results_btn;
    private Button submitmarks_btn;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Scratch holder that displayData replaces with a new object for each parsed element of the
     * timetable and results responses.
     */
    private MyClassData myClassData;
    private RecyclerView.Adapter adapter;
    /**
     * Rows shown in recyclerView. displayData assigns a new list on each response instead of
     * clearing this one, so the previous adapter's list is left as it was.
     */
    ArrayList<MyClassData> myClassDatas;
    private View time_table_bar, results_bar, submit_marks_bar;
    /**
     * Index 0, 1 and 2 belong to the timetable, results and submit-marks tabs, so the exam_options
     * resource array needs at least three entries or get(2) throws.
     */
    ArrayList<String> exam_optionsArray;
    /**
     * Selects the highlighted tab in toggleTabs: 1 is the timetable, 2 the results and 3 submit
     * marks. Any other value leaves every tab styled as disabled.
     */
    int tab_no = 1;
    /**
     * Holds the last endpoint built; each tab click overwrites it before starting a request.
     */
    String url;
    TextView select_class;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exam_timetable, container, false);
        // Any failure during setup, such as a missing view, is shown as a toast, and the inflated
        // view is still returned.
        try {

            String[] exam_optionsArr = getResources().getStringArray(R.array.exam_options);
            exam_optionsArray = new ArrayList<String>(Arrays.asList(exam_optionsArr));
            ExamTypesData.examType_val = exam_optionsArray.get(0);
            select_class = v.findViewById(R.id.select_class);
            // The toolbar title view is in the host activity's layout, not in this fragment's
            // view.
            TextView toolbar_title = getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());
            timetable_btn = v.findViewById(R.id.timetable_btn);
            results_btn = v.findViewById(R.id.results_btn);
            submitmarks_btn = v.findViewById(R.id.submitmarks_btn);
            time_table_bar = v.findViewById(R.id.time_table_bar);
            results_bar = v.findViewById(R.id.results_bar);
            submit_marks_bar = v.findViewById(R.id.submit_marks_bar);


            timetable_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab_no=1;
                    ExamTypesData.examType_val = exam_optionsArray.get(0);
                    toggleTabs();
                    Helper.setPri_title("Exam Timetable");
                    try {
                        // A missing network is turned into an exception so that the catch below
                        // shows its message as a toast and no request starts.
                        if (!NetworkDetails.isNetworkAvailable(getContext())) {

                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                        }
                        // The endpoint is the teacher API base plus two resource path pieces;
                        // ResponseHandler then adds "?tchrId=" and the teacher id.
                        url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_std_url);
                        new ResponseHandler().execute(url, "tchrId");
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The results tab asks for class-teacher standards and, unlike the other two tabs,
            // sends the id as "teacherId".
            results_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        ExamTypesData.examType_val = exam_optionsArray.get(1);
                        tab_no=2;
                        toggleTabs();
                    Helper.setPri_title("Exam Results");
                    try {
                        if (!NetworkDetails.isNetworkAvailable(getContext())) {
                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                        }

                        url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_teacher_std_url);
                        new ResponseHandler().execute(url, "teacherId");

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            });


            // The submit-marks response has a different shape from the other two; displayData
            // handles it in its own branch.
            submitmarks_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        ExamTypesData.examType_val = exam_optionsArray.get(2);
                        tab_no=3;
                        toggleTabs();
                        Helper.setPri_title("Submit Marks");
                        try {
                            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                            }
                            // This call uses the submit-marks API path with the
                            // standard-and-subject endpoint.
                            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_submit_marks_url) + getResources().getString(R.string.submit_marks_get_std_subject_url);
                            new ResponseHandler().execute(url, "tchrId");

                        } catch (Exception e) {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                }
            });
            // recyclerView must be found and given its layout manager before toggleTabs runs
            // below, because toggleTabs clears its adapter.
            myClassDatas = new ArrayList<MyClassData>();
            recyclerView = v.findViewById(R.id.exam_timetable_rcv);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            myClassData = new MyClassData();
            // Repeats the timetable settings of the first tab so that the first display matches a
            // click on it.
            ExamTypesData.examType_val = exam_optionsArray.get(0);
            toggleTabs();
            Helper.setPri_title("Exam Timetable");
            try {
                if (!NetworkDetails.isNetworkAvailable(getContext())) {
                    throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                }
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_std_url);
                new ResponseHandler().execute(url, "tchrId");
            } catch (Exception e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        return v;
    }


    /**
     * Parses a response body into MyClassData rows and replaces the adapter. The parsing branch
     * depends on the title stored in Helper, so the titles set in the click handlers and onResume
     * decide which branch runs.
     */
    private void displayData(String response) {

        try {
            JSONArray jsonArray;
            // Any title other than the submit-marks one treats the body as a top-level JSON array.
            if(!Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_submit_marks))){
                jsonArray = new JSONArray(response);
                myClassDatas = new ArrayList<MyClassData>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    myClassData = new MyClassData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // When the title matches neither the timetable nor the results string, each
                    // element still adds a MyClassData with no fields set.
                    if(Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_exam_timetable))){
                        myClassData.setMyclass(jsonObject.optString("StandardName").toString());
                        myClassData.setStandardId(jsonObject.optString("StandardId").toString());
                        myClassData.setMyclass(jsonObject.optString("StandardName").toString());
                    }
                    else  if(Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_exam_results))){
                        // The standard id comes from the local database, looked up by the
                        // division-mapping id in the response. The empty-string prefix turns the
                        // lookup result into a string.
                        myClassData.setStandardId(""+new DbHandler(getContext()).getStandardId(jsonObject.optString("StadDivId").toString()));
                        myClassData.setMyclass(jsonObject.optString("StandardName").toString()+" "+jsonObject.optString("DivisionName").toString());
                        myClassData.setStdMapDivId(jsonObject.optString("StadDivId").toString());
                    }
                    myClassDatas.add(myClassData);
                }

            }else{
                // The submit-marks body is an object with a "ClassTeacher" array and a
                // "SubjectTeacher" array. A missing array throws JSONException.
                JSONObject jsonObject = new JSONObject(response);
                jsonArray = jsonObject.getJSONArray("ClassTeacher");
                JSONArray jsonArray2 = jsonObject.getJSONArray("SubjectTeacher");
                myClassDatas = new ArrayList<MyClassData>();
                // Each non-empty group starts with a header row whose StandardId is "0". For
                // example, one class-teacher entry and two subject entries give five rows: header,
                // class, header, subject, subject. Two empty arrays give an empty list.
                if(jsonArray.length()>0) {

                    MyClassData myclass=new MyClassData();
                    myclass.setMyclass("My Class");
                    myclass.setStandardId("0");
                    myClassDatas.add(myclass);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        MyClassData myclass1=new MyClassData();
                        myclass1.setStandardId(jsonObject.optString("ClsTchrStadId").toString());
                        myclass1.setStdMapDivId(jsonObject.optString("ClsTchrStadDivId").toString());
                        // The eight leading spaces indent the entry under its header row.
                        myclass1.setMyclass("        "+jsonObject.optString("ClsTchrStandard").toString() + " " + jsonObject.optString("ClsTchrDivision").toString());
                        // A SubjectId of "0" marks class-teacher rows, because subject rows below
                        // carry the real SubjectId.
                        myclass1.setSubjectId("0");
                        myClassDatas.add(myclass1);
                    }
                }
                if(jsonArray2.length()>0) {
                    MyClassData myclass=new MyClassData();
                    myclass.setMyclass("My Subjects");
                    myclass.setStandardId("0");
                    myClassDatas.add(myclass);
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        jsonObject = jsonArray2.getJSONObject(i);
                        MyClassData myclass1=new MyClassData();
                        myclass1.setStandardId(jsonObject.optString("StandardId").toString());
                        myclass1.setStdMapDivId(jsonObject.optString("StadDivId").toString());
                        myclass1.setSubjectId(jsonObject.optString("SubjectId").toString());
                        myclass1.setSubjectName(jsonObject.optString("SubjectName").toString());
                        // Label example: StandardName "5", DivisionName "A" and SubjectName
                        // "Maths" give "        5 A - Maths".
                        myclass1.setMyclass("        "+jsonObject.optString("StandardName").toString() + " " + jsonObject.optString("DivisionName").toString()+" - "+myclass1.getSubjectName());
                        myClassDatas.add(myclass1);
                    }

                }

            }
            adapter = new MyClass(getContext(), myClassDatas);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            // A parse failure shows the no-internet message. This includes the empty string that
            // doInBackground returns after a failed request. The list stays empty because
            // toggleTabs has already removed the adapter.
            Toast.makeText(getActivity(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the teacher-submit-marks title is stored on return to this screen, it is set back
        // to the submit-marks title so that displayData's submit-marks check matches again.
        if(Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_teacher_submit_marks))){
            Helper.setPri_title(getResources().getString(R.string.toolbar_title_submit_marks));
        }
    }

    /**
     * Runs one GET request. The first argument is the endpoint and the second is the query
     * parameter name that carries the teacher id.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {

        private Dialog dialog;

        ResponseHandler() {
            // The progress dialog is created when the task is constructed, on the UI thread, using
            // the fragment's current context.
            dialog = new SchoolStuffDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the progress dialog, for example with back, cancels the task, so
            // onPostExecute and displayData do not run for that request.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ResponseHandler.this.cancel(true);
                }
            });

        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = null;
            BufferedReader in = null;

            try {
                client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // Example: endpoint "E" and name "tchrId" give "E?tchrId=" followed by
                // Teacher.getTeacher_id().
                strings[0] = strings[0] + "?" + strings[1] + "=" + Teacher.getTeacher_id();
                Log.e("testmarks", "" + strings[0]);
                request.setURI(new URI(strings[0]));
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));

                String line = "";
                // Lines are joined without separators, which keeps a JSON body intact.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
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
                // Returning inside finally means the method always returns the buffer. After any
                // exception it returns whatever was read, often an empty string.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            // The dialog is dismissed before parsing, so it closes even if displayData shows an
            // error toast.
            displayData(result);
            super.onPostExecute(result);
        }
    }
    /**
     * Removes the current list first so the previous tab's rows are not shown while the new
     * request runs. It then styles all three tabs and bars as disabled, and re-enables only the
     * one selected by tab_no.
     */
    public void toggleTabs(){
        recyclerView.setAdapter(null);
        timetable_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        results_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        submitmarks_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        timetable_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
        results_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
        submitmarks_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
        time_table_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        results_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        submit_marks_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        if(tab_no==1) {
            timetable_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            timetable_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            time_table_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
        }else if(tab_no==2){
            results_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            results_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            results_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
        }else if(tab_no==3) {
            submitmarks_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            submitmarks_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            submit_marks_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
        }
    }
}
