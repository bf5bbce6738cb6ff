/*
 * Shows a class's students in a searchable result list. On creation it downloads the school's
 * sections, standards and divisions with getStandarddiv, and loadStandarddiv flattens them into
 * three parallel picker lists. Picking a class in the dialog stores its ids and runs
 * ReportClassStudentLoader, whose response loadStudents parses into reportClassStudentDatas and a
 * fresh adapter. The search listener filters that loaded list without changing it. The picker is
 * empty until the standards download finishes, and mapid must be set before the student loader
 * builds its URL.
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
import android.support.v7.widget.SearchView;
import android.util.Log;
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
import com.sellanex.vtsmumbai.adapter.StudentResultReportsAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.dlogic.ReportClassStudentData;
import com.sellanex.vtsmumbai.dlogic.SchoolDivisonData;
import com.sellanex.vtsmumbai.dlogic.SchoolSectionsData;
import com.sellanex.vtsmumbai.dlogic.SchoolStandardData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment holding two loaders plus the picker and the search state they share; both loaders
 * report back on the main thread through onPostExecute.
 */
public class Fragment_Class_Student_ResultReport extends Fragment {
    private int selected_std_div_index = 0;

    /**
     * Its adapter is replaced wholesale on every load and every search change rather than updated
     * in place.
     */
    private RecyclerView student_rcv;
    private RecyclerView.Adapter adapter;
    private String url;
    private ArrayList<ReportClassStudentData> reportClassStudentDatas;
    ReportClassStudentData reportClassStudentData = new ReportClassStudentData();
    private TextView std_div_tv;

    private SharedPreferences.Editor editor;
    private SharedPreferences sPref;
    String stdid;
    /**
     * getstd, getmapid and getstdid are parallel: the same index in each describes one division,
     * so a picker position reads all three.
     */
    ArrayList<String> getstd = new ArrayList<>();
    ArrayList<String> getmapid = new ArrayList<>();
    ArrayList<String> getstdid = new ArrayList<>();

    String mapid;
    private SearchView search_vw;

    public Fragment_Class_Student_ResultReport() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_class_student_report, container, false);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_class_student_att_report));
            sPref = getActivity().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            editor = sPref.edit();
            findComponents(v);
            // Student list endpoint without a query string; each load passes a copy inside a new
            // array, so this field never gains the stanDivId parameter.
            url = SchoolHelper.teacher_api_path+getContext().getResources().getString(R.string.api_reports_url)
                    +getContext().getResources().getString(R.string.report_standard_student_list_url);

            try {
                // When offline the message is raised as an exception and toasted, no download
                // starts, and the picker stays empty.
                if (!NetworkDetails.isNetworkAvailable(getContext())) {
                    throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                }
                String url=SchoolHelper.principal_api_path + getResources().getString(R.string.api_my_school_url)
                        + getResources().getString(R.string.my_school_get_standard);
                new getStandarddiv().execute(url);
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            std_div_tv.setText("Select Class");
            // The dialog is built on every tap from getstd as it stands then, so it lists whatever
            // the latest standards download filled in.
            std_div_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog d = new Dialog(getContext());
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.dialog_month_picker);

                    TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                    title_tv.setText("Select Class");
                    ListView class_lv = (ListView) d.findViewById(R.id.month_lv);
                    class_lv.setAdapter(new ArrayAdapter<String>(getContext(),
                            R.layout.dialog_month_picker_text, getstd));

                    d.show();
                    class_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                }
                                // Resets the search box before loading a new class so the field
                                // does not keep an old query once the new list arrives.
                                search_vw.setQuery("", false);
                                search_vw.setIconified(true);
                                search_vw.clearFocus();

                                selected_std_div_index = position;
                                std_div_tv.setText(getstd.get(position));
                                // mapid is read later by ReportClassStudentLoader.doInBackground,
                                // so it must be set before the loader runs.
                                mapid=getmapid.get(position);


                                // The string concatenation turns a null id into the text "null"
                                // rather than storing a null.
                                editor.putString("standivid", "" + getmapid.get(position));
                                editor.putString("stdid", "" + getstdid.get(position));

                                editor.commit();
                                d.dismiss();
                                d.dismiss();


                                // A new array is passed so the loader's in-place append affects
                                // only its copy, not the url field.
                                new ReportClassStudentLoader().execute(new String[]{url});
                            } catch (Exception e) {
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    d.setCancelable(true);
                }
            });
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * Finds the views and wires the search listener; a failure here is toasted, and later code may
     * then meet null views.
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
            // The listener field is initialised when the fragment is constructed, so it already
            // exists when onCreateView reaches this line.
            search_vw.setOnQueryTextListener(listener);
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Filters the loaded students as the query changes; with no list loaded or an empty list it
     * does nothing yet still reports the change as handled.
     */
    SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
        ArrayList<ReportClassStudentData> filteredReportClassStudentDatas;
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            if (reportClassStudentDatas != null && reportClassStudentDatas.size() > 0) {
                try {
                    // A new list is built on each change, so the unfiltered
                    // reportClassStudentDatas stays intact for the next query.
                    filteredReportClassStudentDatas = new ArrayList<>();
                    String s = query.toLowerCase();
                    for (int i = 0; i < reportClassStudentDatas.size(); i++) {
                        String name = reportClassStudentDatas.get(i).getStudent_name().toString().toLowerCase();
                        String roll_no = reportClassStudentDatas.get(i).getRoll_no().toString().toLowerCase();

                        // Matching is a case-insensitive substring test on name or roll number:
                        // query "1" keeps roll numbers "12" and "21", and an empty query keeps
                        // every student.
                        if (name.contains(s) || roll_no.contains(s))
                            filteredReportClassStudentDatas.add(reportClassStudentDatas.get(i));
                    }

                    // The lowercase query is handed to the adapter together with the filtered
                    // rows.
                    adapter = new StudentResultReportsAdapter(getContext(), filteredReportClassStudentDatas,s);
                    student_rcv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
    };

    /**
     * Parses a JSON array of students into reportClassStudentDatas and shows it unfiltered; an
     * unparsable response, such as the empty text a failed download returns, leaves an empty list
     * and a toast.
     */
    private void loadStudents(String str) {
        try {
            JSONArray jsonArrayReportClassStudentData = new JSONArray(str);
            reportClassStudentDatas = new ArrayList<>();
            for (int k = 0; k < jsonArrayReportClassStudentData.length(); k++) {
                JSONObject jObjReportClassStudentData = jsonArrayReportClassStudentData.getJSONObject(k);
                ReportClassStudentData reportClassStudentData = new ReportClassStudentData();
                // optString yields an empty string for a missing key, so absent fields become
                // blank rather than failing the parse.
                reportClassStudentData.setStd_div_roll_id(jObjReportClassStudentData.optString("StadDivRollNoId"));
                reportClassStudentData.setRoll_no(jObjReportClassStudentData.optString("RollNo"));
                reportClassStudentData.setStudent_name(jObjReportClassStudentData.optString("StudentName"));
                reportClassStudentData.setPresent_per(jObjReportClassStudentData.optString("P_Percent"));
                reportClassStudentData.setProfile_pic(jObjReportClassStudentData.optString("ProfilePic"));
                reportClassStudentDatas.add(reportClassStudentData);
            }

            adapter = new StudentResultReportsAdapter(getContext(), reportClassStudentDatas, "");
            student_rcv.setAdapter(adapter);
        } catch (Exception e) {
            // The fallback clears the list so a failed load shows no rows and the search finds
            // nothing.
            reportClassStudentDatas = new ArrayList<>();
            adapter = new StudentResultReportsAdapter(getContext(), reportClassStudentDatas, "");
            student_rcv.setAdapter(adapter);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Downloads the students of the division in mapid.
     */
    private class ReportClassStudentLoader extends AsyncTask<String, Void, String> {
        /**
         * The dialog is created when the task is constructed, so the fragment must be attached at
         * that moment for getContext to return a context.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            this.dialog.show();
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the dialog while loading cancels the task, so AsyncTask skips
                    // onPostExecute and the previous list stays on screen.
                    ReportClassStudentLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... arg0) {
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                org.apache.http.client.methods.HttpGet httpGet = new org.apache.http.client.methods.HttpGet();
                // Adds the division id as a query parameter, for example mapid "34" gives
                // "?stanDivId=34" after the list URL.
                arg0[0] += "?stanDivId=" + mapid;
                Log.e("report","" + arg0[0]);
                httpGet.setURI(new URI(arg0[0]));

                HttpResponse response = httpClient.execute(httpGet);

                org.apache.http.HttpEntity entity = response.getEntity();

                BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent()));

                try {
                    String line = "";
                    // Lines are joined with no separator, which JSON parsing does not mind.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    in.close();
                    // Runs in finally so the client's connections are released even if reading
                    // fails.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                // Any failure is only printed, and whatever text was read before it, often none,
                // is still returned for loadStudents to handle.
                System.out.println(e.getCause());
            }

            String response = sb.toString();
            return response;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Dismissing here calls the cancel listener, but the result is already being
            // delivered, so loading continues into loadStudents.
            this.dialog.dismiss();
            loadStudents(str);
        }
    }

    // Flattens sections -> standards -> divisions into the parallel picker lists.
    public void loadStandarddiv(String data) {
        try {

            // Parsing happens before the clears, so a response that is not a JSON array leaves the
            // previous picker lists as they were.
            JSONArray jsonArraySchoolData = new JSONArray(data);
            getstd.clear();
            getmapid.clear();
            getstdid.clear();
            // Only the first school object in the top-level array is read.
            JSONObject jsonObjectSchoolData = jsonArraySchoolData.getJSONObject(0);
            JSONArray jsonArraySection = jsonObjectSchoolData.getJSONArray("Sections");
            JSONArray jsonArrayGroupData = jsonObjectSchoolData.getJSONArray("Groups");
            for (int i = 0; i < jsonArraySection.length(); i++) {
                JSONObject jObjSectionData = jsonArraySection.getJSONObject(i);
                SchoolSectionsData schoolSectionsData = new SchoolSectionsData();
                schoolSectionsData.setSectionId(jObjSectionData.optString("Sectionid"));
                schoolSectionsData.setSectionName(jObjSectionData.optString("SectionName"));
                // The section and standard objects are built only to hold values while flattening;
                // they are not kept after the loops.
                schoolSectionsData.setSelected(true);

                JSONArray jsonArrayStandardData = jObjSectionData.optJSONArray("StandardNames");
                ArrayList<SchoolStandardData> schoolStandardDatas = new ArrayList<>();

                for (int j = 0; j < jsonArrayStandardData.length(); j++) {
                    SchoolStandardData schoolStandardData = new SchoolStandardData();
                    JSONObject jObjStandardData = jsonArrayStandardData.getJSONObject(j);
                    schoolStandardData.setStandardId(jObjStandardData.optString("Standardid"));
                    schoolStandardData.setStandardName(jObjStandardData.optString("StandardName"));

                    JSONArray jsonArrayDivisonData = jObjStandardData.getJSONArray("DivisionNames");
                    ArrayList<SchoolDivisonData> schoolDivisonDatas = new ArrayList<>();
                    for (int k = 0; k < jsonArrayDivisonData.length(); k++) {
                        JSONObject jObjDivisonData = jsonArrayDivisonData.optJSONObject(k);
                        SchoolDivisonData schoolDivisonData = new SchoolDivisonData();
                        schoolDivisonData.setStdDivId(jObjDivisonData.optString("Standard_Mapping_DivisionId"));
                        schoolDivisonData.setDivisonName(jObjDivisonData.optString("DivisionName"));
                        // The label joins standard and division with a space: standard "5" with
                        // division "A" becomes "5 A".
                        getstd.add(schoolStandardData.getStandardName() + " " + schoolDivisonData.getDivisonName());
                        // The division mapping id is what a pick later sends as stanDivId.
                        getmapid.add(schoolDivisonData.getStdDivId());
                        getstdid.add(schoolStandardData.getStandardId());
                    }
                }
            }



        } catch (Exception e) {
            // A parse error after the clears leaves the lists holding only the divisions read
            // before it.
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the school structure for the principal whose id is in PrincipalData.
     */
    public class getStandarddiv extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // As in the student loader, dismissing the dialog early cancels the task and
                    // the picker lists keep their earlier content.
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... arg0) {
            StringBuffer sb = new StringBuffer("");
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                // The principal id is appended as staffId; the URL was built from the principal
                // API path in onCreateView.
                arg0[0] += "?staffId="+ PrincipalData.getPrincipal_id();
                httpGet.setURI(new URI(arg0[0]));

                HttpResponse response = httpClient.execute(httpGet);

                org.apache.http.HttpEntity entity = response.getEntity();
                BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent()));

                try {
                    String line = "";
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    in.close();
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String response = sb.toString();
            return response;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            // Fills the picker lists only after the dialog closes; a class can be picked only once
            // this has run.
            loadStandarddiv(data);
        }
    }


}
