/*
 * Shows the attendance report for the students of one of the teacher's classes, with a class
 * picker and a search box. onCreateView wires the views through findComponents, builds the report
 * endpoint, selects the first entry of Teacher.getClassTeacherClassDatas() and records its label
 * and ids in Helper, then starts ReportClassStudentLoader. The loader adds the selected class id
 * as a query parameter and fetches the body off the UI thread; loadStudents parses it into
 * reportClassStudentDatas behind a StudentReportsAdapter. Typing in the search box builds a
 * filtered copy shown through a new adapter. Picking another class clears the search, updates
 * Helper and loads again. selected_std_div_index is read by both the picker and the background
 * loader.
 */
package com.sellanex.vtsmumbai.fragments;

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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.StudentReportsAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.ReportClassStudentData;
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
import org.json.JSONObject;

public class Fragment_Class_Student_Report extends Fragment {

    /**
     * The full list for the current class; it is replaced on each load, and filtering never
     * changes it.
     */
    private ArrayList<ReportClassStudentData> reportClassStudentDatas;
    private RecyclerView student_rcv;
    private TextView std_div_tv;
    /**
     * Index into Teacher.getClassTeacherClassDatas(), starting at 0; if that list is empty, the
     * get(0) calls in onCreateView throw, and the outer catch turns that into a toast.
     */
    private int selected_std_div_index = 0;
    private RecyclerView.Adapter adapter;
    private String url;
    private SearchView search_vw;

    SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {

            // Returning false leaves submit to the SearchView's default handling; filtering
            // happens on each text change instead.
            return false;
        }

        // Rebuilt on every text change, so it only ever holds matches for the current query.
        ArrayList<ReportClassStudentData> filteredReportClassStudentDatas;

        @Override
        public boolean onQueryTextChange(String newText) {
            // Text typed before the first load finishes, or when the class has no students,
            // changes nothing.
            if (reportClassStudentDatas != null) {
                if (reportClassStudentDatas.size() > 0) {
                    try {
                        filteredReportClassStudentDatas = new ArrayList<>();
                        // Matching ignores case and looks for a substring in either field; for
                        // example the query "1" matches roll numbers "12" and "21", and "ra"
                        // matches a name "Rahul".
                        newText = newText.toLowerCase();
                        for (int i = 0; i < reportClassStudentDatas.size(); i++) {
                            String std_name = reportClassStudentDatas.get(i).getStudent_name().toString().toLowerCase();
                            String roll_no = reportClassStudentDatas.get(i).getRoll_no().toString().toLowerCase();

                            if (std_name.contains(newText) || roll_no.contains(newText)) {
                                filteredReportClassStudentDatas.add(reportClassStudentDatas.get(i));
                            }
                        }
                        // A new adapter is set for each change and receives the query along with
                        // the filtered rows; clearing the query passes every row again.
                        adapter = new StudentReportsAdapter(getContext(), filteredReportClassStudentDatas, newText);
                        student_rcv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } catch (Exception exc) {
                        Toast.makeText(getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Returning true marks the change as handled.
            return true;
        }
    };


    public Fragment_Class_Student_Report() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_class_student_report, container, false);

        try {

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_class_student_att_report));

            findComponents(v);

            url = SchoolHelper.teacher_api_path +
                    getContext().getResources().getString(R.string.api_reports_url) +
                    getContext().getResources().getString(R.string.report_standard_student_list_url);

            // With no picker choice yet, the first class is shown, and its label and both ids are
            // stored in Helper for code outside this page.
            std_div_tv.setText(Teacher.getClassTeacherClassDatas().get(selected_std_div_index).toString());
            Helper.setStd_Map_Div_Id(Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id());
            Helper.setMy_Class(std_div_tv.getText().toString());
            Helper.setStd_id(Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_id());

            // The picker is attached only when there is more than one class; with one class the
            // label does nothing when tapped.
            if (Teacher.getClassTeacherClassDatas().size() > 1) {
                std_div_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog d = new Dialog(getContext());
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title_tv = (TextView) d.findViewById(R.id.title_tv);

                        title_tv.setText("Select Class");
                        ListView class_lv = (ListView) d.findViewById(R.id.month_lv);
                        // The list shows each entry's toString, the same text used for the label,
                        // so the tapped position is the index into the same list.
                        class_lv.setAdapter(new ArrayAdapter<>(getContext(), R.layout.dialog_month_picker_text, Teacher.getClassTeacherClassDatas()));
                        d.show();
                        class_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                try {

                                    if (NetworkDetails.isNetworkAvailable(getContext())) {
                                        // Clears and collapses the search box so the next class's
                                        // list is not shown through the old query.
                                        search_vw.setQuery("",false);
                                        search_vw.setIconified(true);
                                        search_vw.clearFocus();
                                        // The index must be set before the loader starts, because
                                        // doInBackground reads it to build the query.
                                        selected_std_div_index = pos;
                                        std_div_tv.setText(Teacher.getClassTeacherClassDatas().get(selected_std_div_index).toString());
                                        Helper.setMy_Class(std_div_tv.getText().toString());
                                        Helper.setStd_Map_Div_Id(Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id());
                                        Helper.setStd_id(Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_id());
                                        d.dismiss();
                                        ReportClassStudentLoader rcsl = new ReportClassStudentLoader();
                                        // The base url is passed unchanged; the loader adds the
                                        // class id only to its own varargs slot, so the field can
                                        // be reused for every load.
                                        rcsl.execute(url);

                                    } else {
                                        // When offline, the selection is not applied and the
                                        // picker stays open; the catch shows the message.
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }

                                } catch (Exception ex) {
                                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // Lets Back or a tap outside close the picker without changing the class.
                        d.setCancelable(true);
                    }


                });
            }

            // The first load runs for the default class; when offline the throw below skips it and
            // the toast explains why.
            if (NetworkDetails.isNetworkAvailable(getContext())) {

                ReportClassStudentLoader rcsl = new ReportClassStudentLoader();
                rcsl.execute(url);

            } else {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }


        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }


    /**
     * Must run before the rest of onCreateView, which uses student_rcv, std_div_tv and search_vw;
     * a failure here is only shown as a toast.
     */
    private void findComponents(View v) {

        try {
            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            student_rcv = (RecyclerView) v.findViewById(R.id.student_rcv);
            student_rcv.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

            student_rcv.setLayoutManager(layoutManager);

            std_div_tv = (TextView) v.findViewById(R.id.std_div_tv);
            search_vw = (SearchView) v.findViewById(R.id.search);
            search_vw.setOnQueryTextListener(listener);


        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Replaces the full list with the parsed response; it runs on the UI thread from
     * onPostExecute.
     */
    private void loadStudents(String response) {

        try {

            JSONArray attendance_array = new JSONArray(response);
            reportClassStudentDatas = new ArrayList<>();

            for (int i = 0; i < attendance_array.length(); i++) {

                JSONObject jsonObject = attendance_array.getJSONObject(i);
                ReportClassStudentData data = new ReportClassStudentData();

                // optString gives "" for a missing key, so an incomplete entry still becomes a
                // row.
                data.setStd_div_roll_id(jsonObject.optString("StadDivRollNoId"));
                data.setRoll_no(jsonObject.optString("RollNo"));
                data.setStudent_name(jsonObject.optString("StudentName"));
                data.setPresent_per(jsonObject.optString("P_Percent"));
                data.setProfile_pic(jsonObject.optString("ProfilePic"));

                reportClassStudentDatas.add(data);
            }

            // An empty query string is passed because the new list starts unfiltered.
            adapter = new StudentReportsAdapter(getContext(), reportClassStudentDatas, "");
            student_rcv.setAdapter(adapter);

        } catch (Exception e) {
            // On a parse failure, including the "" returned after a failed request, an empty list
            // and adapter replace the old ones so the previous class's students are not left on
            // screen.
            reportClassStudentDatas = new ArrayList<>();
            adapter = new StudentReportsAdapter(getContext(), reportClassStudentDatas, "");
            student_rcv.setAdapter(adapter);
            Toast.makeText(getContext(),
                    getContext().getResources().getString(R.string.no_working_internet_msg),
                    Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Each load uses a new instance, because an AsyncTask can be executed only once.
     */
    private class ReportClassStudentLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog;

        public ReportClassStudentLoader() {
            this.dialog = new SchoolStuffDialog(getContext());
        }

        protected void onPreExecute() {
            this.dialog.show();
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Closing the loading dialog cancels the task, and a cancelled task does not
                    // reach onPostExecute, so the list is not replaced.
                    ReportClassStudentLoader.this.cancel(true);
                }
            });
        }

        protected String doInBackground(String... strings) {
            StringBuffer response = new StringBuffer("");
            HttpClient httpClient = null;
            BufferedReader reader = null;
            try {
                httpClient = new DefaultHttpClient();
                HttpGet req = new HttpGet();

                // For example "…/list" becomes "…/list?stanDivId=7", using the class at the
                // current index when the background work runs.
                strings[0] = strings[0] + "?stanDivId=" + Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id();
                SchoolStuff.log("report",""+strings[0]);

                req.setURI(new URI(strings[0]));

                HttpResponse httpRes = httpClient.execute(req);
                reader = new BufferedReader
                        (
                                new InputStreamReader(httpRes.getEntity().getContent())
                        );
                String inputline = "";

                while ((inputline = reader.readLine()) != null) {
                    response.append(inputline);
                }

                reader.close();

            } catch (Exception e) {
                // Any failure leaves the buffer empty or partial, and that text is still returned.
                System.out.println(e.getCause());
            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (Exception ignored) {
                }
                if (httpClient != null) httpClient.getConnectionManager().shutdown();
                // Returning from finally makes the collected text the result in every case, after
                // the reader and connection manager are released.
                return response.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            this.dialog.dismiss();
            loadStudents(s);
        }
    }


}
