/*
 * Shows a parent's exam page with three tabs (syllabus, exam timetable and exam results), each
 * filling one RecyclerView with a list fetched from the school's parent API. The tab_no field is
 * the shared state: click handlers set it, toggleTabs restyles the tabs from it, the
 * ResponseHandler task reads it to pick the query key, and displayData reads it to pick the JSON
 * field names. Each tab click, and the first view creation, builds a URL and runs a new
 * ResponseHandler. Its result comes back on the UI thread into displayData, which builds a
 * ParentExamResultAdapter. The timetable tab is the one shown first.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.sellanex.vtsmumbai.adapter.ParentExamResultAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamTypesData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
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

public class Fragment_Exam_Results extends Fragment{
    private Context context;
    /**
     * Last built request URL; each click overwrites it before starting a task, which takes it as
     * its argument.
     */
    private String url;
    private TextView exam_results_title;
    private Button syllabus_btn, results_btn, time_table_btn;
    private RecyclerView exam_results_rcv;
    private RecyclerView.Adapter parentExamResultAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private View time_table_bar, results_bar, syllabus_bar;
    /**
     * Selected tab: 1 is syllabus, 2 is timetable and 3 is results. It starts at 2, so the first
     * toggleTabs call and the initial load both match the timetable tab.
     */
    private int tab_no = 2;
    /**
     * Replaced with a fresh list on each parsed response and handed to the adapter built from it.
     */
    private ArrayList<ExamTypesData> examTypesDatas;

    public Fragment_Exam_Results() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_exam_results, container, false);
        try {

            // Kept for building URLs and for the Activity cast in displayData.
            context = getContext();

            ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("Exams and Results");
            exam_results_title = v.findViewById(R.id.exam_results_title);
            syllabus_btn = v.findViewById(R.id.syllabus_btn);
            results_btn = v.findViewById(R.id.results_btn);
            time_table_btn = v.findViewById(R.id.time_table_btn);
            exam_results_rcv = v.findViewById(R.id.exam_results_rcv);

            time_table_bar = v.findViewById(R.id.time_table_bar);
            results_bar = v.findViewById(R.id.results_bar);
            syllabus_bar = v.findViewById(R.id.syllabus_bar);

            // Styles the tabs for the starting tab_no of 2 before any click. It also clears the
            // RecyclerView's adapter, although no layout manager is set yet at this point.
            toggleTabs();

            syllabus_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tab_no is set before toggleTabs and before the task starts, because
                    // toggleTabs and the task's background query both read it.
                    tab_no = 1;
                    toggleTabs();
                    Helper.setPri_title("Syllabus");
                    try {
                        if(!NetworkDetails.isNetworkAvailable(getContext()))
                            throw new Exception( getContext().getResources().getString(R.string.no_working_internet_msg));

                        // The URL is the base path plus a section path plus an endpoint, both
                        // taken from resources. The task appends the query string, so url holds no
                        // '?' yet.
                        url = SchoolHelper.parent_api_path + context.getResources().getString(R.string.api_syllabus_url)+context.getResources().getString(R.string.syllabus_get_subject_url);
                        new ResponseHandler().execute(url);

                    }catch (Exception ex){
                        Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
                    }


                }
            });


            time_table_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab_no = 2;
                    toggleTabs();
                    Helper.setPri_title("Exam Timetable");
                    try {
                        if(!NetworkDetails.isNetworkAvailable(getContext()))
                            throw new Exception( getContext().getResources().getString(R.string.no_working_internet_msg));

                        url = SchoolHelper.parent_api_path + context.getResources().getString(R.string.api_exams_url)+context.getResources().getString(R.string.exam_get_type_url);
                        new ResponseHandler().execute(url);

                    }catch (Exception ex){
                        Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            });


            results_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab_no = 3;
                    toggleTabs();
                    Helper.setPri_title("Exam Results");
                    try {
                        if (!NetworkDetails.isNetworkAvailable(getContext()))
                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));

                        // The results tab lists the exam types as the timetable tab does.
                        url = SchoolHelper.parent_api_path + context.getResources().getString(R.string.api_exams_url)+context.getResources().getString(R.string.exam_get_type_url);
                        new ResponseHandler().execute(url);

                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            });

            // Empty until the first response is parsed.
            examTypesDatas = new ArrayList<>();

            exam_results_rcv = v.findViewById(R.id.exam_results_rcv);
            // Tells the RecyclerView that its own size does not change with the adapter's
            // contents.
            exam_results_rcv.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
            exam_results_rcv.setLayoutManager(layoutManager);

            // Initial load for the default timetable tab. It works like a timetable click but
            // skips restyling, since toggleTabs already ran above.
            try {
                if(!NetworkDetails.isNetworkAvailable(getContext()))
                    throw new Exception( getContext().getResources().getString(R.string.no_working_internet_msg));
                Helper.setPri_title("Exam Timetable");
                url = SchoolHelper.parent_api_path + context.getResources().getString(R.string.api_exams_url)+context.getResources().getString(R.string.exam_get_type_url);
                new ResponseHandler().execute(url);
            }catch (Exception ex)
            {
                Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e)
        {
            // Any failure while wiring the views ends here, for example a missing toolbar_title in
            // the host activity; the inflated view is still returned.
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        return  v;

    }

    /**
     * Parses the response body as a JSON array. Text that is not a JSON array, including the empty
     * string the task returns after a failed request, throws JSONException and shows the
     * no-internet toast. An empty array builds nothing, so the list stays as toggleTabs cleared
     * it.
     */
    private void displayData(final String res) {

        try {
            JSONArray jsonArray = new JSONArray(res);
            examTypesDatas = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ExamTypesData examTypesData = new ExamTypesData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Syllabus rows carry SubjectId and SubjectName. Timetable and results rows
                    // share the EXAM_TYPE keys and are stored in the same ExamTypesData fields, so
                    // one adapter serves all tabs. optString gives an empty string for a missing
                    // key.
                    if(tab_no == 1)
                    {
                        examTypesData.setExamTypeId(jsonObject.optString("SubjectId").toString());
                        examTypesData.setExamType(jsonObject.optString("SubjectName").toString());
                    }
                    else {
                        examTypesData.setExamTypeId(jsonObject.optString("EXAM_TYPEID").toString());
                        examTypesData.setExamType(jsonObject.optString("EXAM_TYPENAME").toString());
                    }
                    examTypesDatas.add(examTypesData);
                }
                // Casts the stored context to Activity, so this needs the fragment to be attached
                // to an Activity host.
                parentExamResultAdapter = new ParentExamResultAdapter((Activity) context, examTypesDatas);
                exam_results_rcv.setAdapter(parentExamResultAdapter);

            }

        }
        catch (JSONException e)
        {
            Toast.makeText(getActivity(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // If the shared title was left as the teacher submit-marks title, it is swapped for the
        // plain submit-marks title on every resume; any other title is left as it is.
        if(Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_teacher_submit_marks)))
        {
            Helper.setPri_title(getResources().getString(R.string.toolbar_title_submit_marks));
        }
    }

    /**
     * Resets all three buttons and bars to the disabled colours, then highlights only the one
     * matching tab_no. A tab_no outside 1 to 3 leaves every tab disabled and the heading
     * unchanged. Clearing the adapter first drops the previous tab's rows while the new fetch
     * runs.
     */
    public void toggleTabs() {
        exam_results_rcv.setAdapter(null);
        time_table_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        results_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        syllabus_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
        time_table_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
        results_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
        syllabus_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));

        time_table_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        results_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        syllabus_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));

        if (tab_no == 1) {
            syllabus_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            syllabus_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            syllabus_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            exam_results_title.setText("Select Subject");
        } else if (tab_no == 2) {
            time_table_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            time_table_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            time_table_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            exam_results_title.setText("Select Exam Type");

        } else if (tab_no == 3) {
            results_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            results_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            results_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            exam_results_title.setText("Select Exam Type");
        }
    }
    /**
     * Fetches one URL off the UI thread behind a progress dialog and passes the body text to
     * displayData. An AsyncTask instance can execute only once, so every request creates a new
     * one.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog;
        public  ResponseHandler (){
            dialog = new SchoolStuffDialog(getContext());
        }
        @Override
        protected void onPreExecute() {

            dialog.show();
            // Dismissing the dialog, for example with back, cancels the task, and a cancelled
            // AsyncTask skips onPostExecute, so no list appears. The dismiss in onPostExecute
            // triggers this listener too, but only after the result has been handed on.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays empty if the request fails, so the caller gets an empty string rather than
            // null.
            StringBuffer result = new StringBuffer("");
            HttpClient httpClient = new DefaultHttpClient();
            BufferedReader reader = null;
            try {
                HttpGet httpget = new HttpGet();

                // The query key depends on the tab: syllabus uses the selected child's division
                // id, timetable and results use the standard id.
                if (tab_no == 1)
                    params[0] = params[0] + "?StandivId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();
                // Example: on tab 2 with selected child index 0, params[0] becomes the exam-types
                // URL followed by ?stdID= and that child's std id. tab_no is read here on the
                // worker thread, at the time the task runs.
                if (tab_no == 2 || tab_no == 3)
                    params[0] = params[0] + "?stdID=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id();

                httpget.setURI(new URI(params[0]));
                Log.e("examtype", ""+params[0]);

                HttpResponse httpResponse = httpClient.execute(httpget);
                reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = null;
                // Lines are joined without separators, which JSON tolerates because its line
                // breaks are only whitespace.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                System.out.println(result.toString());
                reader.close();
            } catch (Exception e) {
                // Prints only the cause, which may be null; the empty or partly filled buffer is
                // still returned by the finally block.
                System.out.println(e.getCause());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
                // Releases the connections of this task's own client; each task creates a new
                // client.
                httpClient.getConnectionManager().shutdown();
                // Returning from finally makes this the result in every case, including after an
                // exception.
                return result.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {

            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            // Runs on the UI thread, so displayData can touch the views directly.
            displayData(s);
            super.onPostExecute(s);
        }
    }


}
