/*
 * Shows the remarks recorded for one class division and subject in a chosen month, as an
 * expandable list with one group per remark, plus a searchable list of the students those remarks
 * name. onCreate reads the division and subject ids from the launching intent, picks the remark
 * endpoint from the role stored in shared preferences, and starts LoadRemarks. LoadRemarks appends
 * the query parameters, downloads the response on a background thread and hands the text to
 * displayData. displayData rebuilds the remark list, the shared studentList of distinct students
 * and the adapter. Choosing a month in the month dialog updates the month field and reruns the
 * same task; searchStudent filters studentList in a dialog as the user types.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.PastRemarkAdapter;
import com.sellanex.vtsmumbai.adapter.SearchStudentAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.PastRemarkData;
import com.sellanex.vtsmumbai.dlogic.RemarkStudentData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastRemarks extends Activity {

    PastRemarkAdapter pastRemarkAdapter;
    private ExpandableListView past_remark_elv;
    private Button back_btn;
    TextView att_month_title;
    String subject_id;
    private SharedPreferences sPref;
    ArrayList<PastRemarkData> pastRemarkDatas;
    String std_div_id;
    private TextView toolbar_title;
    private TextView class_Title;
    int month;
    String url;
    String[] month_array;
    ArrayList<RemarkStudentData> remarkStudentDatas;
    ArrayList<RemarkStudentData> studentList, filtered_student;
    private ImageView search_student;
    SearchStudentAdapter searchStudentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_remarks);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_class_past_remark));
            // Date.getMonth is zero-based, so adding one gives 1 to 12; in March getMonth returns
            // 2 and month becomes 3, which SetText then reads back as month_array[2].
            month = new Date().getMonth() + 1;
            month_array = getResources().getStringArray(R.array.month_array);
            Bundle bundle = getIntent().getExtras();
            std_div_id = bundle.getString("std_div_id");
            subject_id = bundle.getString("subject_id");
            Helper.setSubject_id(subject_id);
            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);

            // url is assigned only for the teacher and principal role names; for any other stored
            // role it keeps its default null.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_remark_url) + getResources().getString(R.string.remarks_get_remark_month_url);
            } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
                url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_remark_url) + getResources().getString(R.string.remarks_get_remark_month_url);
            }
            FindComponents();
            SetText();
            // The network check comes after the views are bound, so the title and month label are
            // already filled when the thrown message is shown as a toast by the catch below.
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));

            // The field url is passed without parameters; doInBackground appends to its own copy
            // in params, so the same url can be reused for every month chosen later.
            new LoadRemarks().execute(url);
        } catch (Exception e) {
            Toast.makeText(PastRemarks.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing while studentList is still null, which is the case until displayData has parsed
     * a response.
     */
    public void searchStudent(View v) {
        if (studentList != null) {
            if (studentList.size() > 0) {
                // The empty string is passed as the search text for the unfiltered list, the same
                // slot that later receives the typed query.
                searchStudentAdapter = new SearchStudentAdapter(PastRemarks.this, studentList, "");
                final Dialog d = new Dialog(PastRemarks.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.search_student_dialog);
                d.setCancelable(true);

                Button close_btn = (Button) d.findViewById(R.id.close_btn);
                final RecyclerView students_rcv = (RecyclerView) d.findViewById(R.id.students_rcv);
                students_rcv.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                students_rcv.setLayoutManager(layoutManager);
                Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
                close_btn.setTypeface(font);
                students_rcv.setAdapter(searchStudentAdapter);
                final SearchView search_student = (SearchView) d.findViewById(R.id.search_student);
                d.show();
                search_student.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves submit to SearchView's default handling;
                        // filtering already happens on every text change.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Each change builds a fresh list from the full studentList, so deleting
                        // characters widens the result again. The match is a case-insensitive
                        // substring test on roll number or name, so "ra" matches both "Rahul" and
                        // "Sara".
                        filtered_student = new ArrayList<>();
                        for (int i = 0; i < studentList.size(); i++) {
                            if (studentList.get(i).getRollNo().toLowerCase().contains(newText.toLowerCase()) || studentList.get(i).getStudName().toLowerCase().contains(newText.toLowerCase())) {
                                filtered_student.add(studentList.get(i));
                            }
                        }
                        // A new adapter replaces the old one on every keystroke, carrying the
                        // lowercased query along with the filtered list.
                        searchStudentAdapter = new SearchStudentAdapter(PastRemarks.this, filtered_student, newText.toLowerCase());
                        students_rcv.setAdapter(searchStudentAdapter);
                        return true;
                    }
                });
                close_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
            } else {
                Toast.makeText(this, "No students to search", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void FindComponents() {
        search_student = (ImageView) findViewById(R.id.search_student);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        class_Title = (TextView) findViewById(R.id.att_class_title);
        past_remark_elv = (ExpandableListView) findViewById(R.id.past_remark_elv);
        past_remark_elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // previousItem lives in the listener and persists between expansions, starting at -1
            // before any group has been opened.
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: opening a different group collapses the one
                // recorded before it and records the new position.
                if (groupPosition != previousItem) {
                    // Collapse the expanded group
                    past_remark_elv.collapseGroup(previousItem);
                    previousItem = groupPosition;
                }
                // Expanding the group already recorded, after it was collapsed, leaves it open.
            }
        });
        back_btn = (Button) findViewById(R.id.back_btn);
        // The button's text is drawn with this font loaded from assets, as is the search dialog's
        // close button.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        att_month_title = (TextView) findViewById(R.id.att_month_title);
        att_month_title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog d = new Dialog(PastRemarks.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.dialog_month_picker);
                ListView month_lv = (ListView) d.findViewById(R.id.month_lv);

                // Position 0 of this list is the first entry of month_array, which the click
                // handler maps to month 1.
                month_lv.setAdapter(new ArrayAdapter(PastRemarks.this, R.layout.dialog_month_picker_text, month_array));
                d.show();
                d.setTitle("Select Month");
                month_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The network is checked before month changes, so on failure month,
                            // the title and the open dialog all stay as they were.
                            if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                            month = position + 1;
                            att_month_title.setText(month_array[month - 1]);
                            // Each pick refetches with the new month, because LoadRemarks reads
                            // the month field when it builds the query.
                            new LoadRemarks().execute(url);
                            d.dismiss();
                        } catch (Exception e) {
                            Toast.makeText(PastRemarks.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                d.setCancelable(true);
            }
        });

    }

    public void SetText() {
        toolbar_title.setText(getResources().getString(R.string.toolbar_title_past_remarks));
        // A principal sees the exam type from Helper in the class title; every other role sees the
        // class.
        if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal)))
            class_Title.setText(Helper.getExam_Type());
        else
            class_Title.setText(Helper.getMy_Class());
        att_month_title.setText(month_array[month - 1]);

    }

    private void displayData(String response) {

        try {
            // On any request failure LoadRemarks returns an empty or partial string, which makes
            // JSONArray throw and lands in the JSONException catch with the no-internet message.
            JSONArray jsonArray = new JSONArray(response);
            // All three lists are replaced on every load, so students from a previously loaded
            // month never remain in the search list.
            pastRemarkDatas = new ArrayList<>();
            remarkStudentDatas = new ArrayList<>();
            studentList = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String date = jsonObject.optString("RemarkDate");
                    String remark = jsonObject.optString("Remark");
                    PastRemarkData pastRemarkData = new PastRemarkData();
                    pastRemarkData.setRemark_date(date);
                    pastRemarkData.setRemark(remark);
                    pastRemarkData.setRoleName(jsonObject.optString("RoleName"));
                    pastRemarkData.setSenderName(jsonObject.optString("SenderName"));
                    ArrayList<RemarkStudentData> remarkStudentDatas = new ArrayList<>();
                    // A remark without a StudentArrays entry throws JSONException, which ends the
                    // whole parse before the adapter is replaced, leaving the previous list on
                    // screen.
                    JSONArray students_array = jsonObject.getJSONArray("StudentArrays");
                    for (int j = 0; j < students_array.length(); j++) {
                        RemarkStudentData remarkStudentData = new RemarkStudentData();
                        remarkStudentData.setRollNo(students_array.getJSONObject(j).optString("RollNo"));
                        remarkStudentData.setStudName(students_array.getJSONObject(j).optString("StudentName"));
                        remarkStudentData.setSeen(students_array.getJSONObject(j).optBoolean("Acknowledge"));
                        // optString yields "" when RoleName is absent at the remark level; sender
                        // details are then copied from student entries, one after another, until
                        // an entry supplies a non-empty role name.
                        if (pastRemarkData.getRoleName().equalsIgnoreCase("")) {
                            pastRemarkData.setRoleName(students_array.getJSONObject(j).optString("RoleName"));
                            pastRemarkData.setSenderName(students_array.getJSONObject(j).optString("SenderName"));
                        }
                        remarkStudentData.setStd_div_roll_id(students_array.getJSONObject(j).optString("StadDivRollNoId"));
                        // studentList keeps one entry per StadDivRollNoId across all remarks,
                        // comparing ids ignoring case and keeping the first object seen; each
                        // remark still lists all its own students.
                        if (!isStudentPresent(remarkStudentData.getStd_div_roll_id())) {
                            studentList.add(remarkStudentData);
                        }
                        remarkStudentDatas.add(remarkStudentData);
                    }

                    pastRemarkData.setRemarkStudentDatas(remarkStudentDatas);
                    pastRemarkDatas.add(pastRemarkData);
                }
            } else
                Toast.makeText(this, "No remark assigned in this month", Toast.LENGTH_SHORT).show();
            pastRemarkAdapter = new PastRemarkAdapter(PastRemarks.this, pastRemarkDatas, subject_id);
            past_remark_elv.setAdapter(pastRemarkAdapter);
            // Sorting runs after the adapter is set; it reorders only studentList, which is read
            // by searchStudent.
            sortStudents();

        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Linear scan of studentList, so building the distinct list grows with the square of the
     * number of student entries.
     */
    private boolean isStudentPresent(String std_div_roll_id) {
        boolean flag = false;
        for (int i = 0; i < studentList.size(); i++) {
            if (studentList.get(i).getStd_div_roll_id().equalsIgnoreCase(std_div_roll_id)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    // Orders the student list by numeric roll number
    private void sortStudents() {
        // Each outer pass swaps the smallest remaining roll number into position i; for 12, 3, 7
        // the first pass gives 3, 12, 7 and the second gives 3, 7, 12. A roll number that is not
        // an integer, an empty one included, throws NumberFormatException, which displayData's
        // general catch shows as a toast after the list is already displayed.
        for (int i=0;i<studentList.size();i++){
            for (int j=i+1;j<studentList.size();j++){
                if (Integer.parseInt(studentList.get(i).getRollNo())>Integer.parseInt(studentList.get(j).getRollNo())){
                    RemarkStudentData remarkStudentData = studentList.get(i);
                    studentList.set(i,studentList.get(j));
                    studentList.set(j,remarkStudentData);
                }
            }
        }
    }

    private class LoadRemarks extends AsyncTask<String, Void, String> {
        /**
         * Each execute creates a new task, so every load gets its own progress dialog.
         */
        private Dialog dialog = new SchoolStuffDialog(PastRemarks.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = null;
            BufferedReader in = null;
            try {


                client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // Only the teacher request carries tchrId; the principal request sends the
                // division, subject and month, for example month=3 for March.
                if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher)))
                    params[0] += "?stanDivId=" + std_div_id + "&tchrId=" + Teacher.getTeacher_id() + "&subId=" + subject_id + "&month=" + month;
                else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal)))
                    params[0] += "?stanDivId=" + std_div_id + "&subId=" + subject_id + "&month=" + month;
                request.setURI(new URI(params[0]));
                Log.e("pastremark", "" + params[0]);
                // Any exception from building the URI or executing the request is caught, and the
                // task still ends in onPostExecute with whatever has been read so far.
                HttpResponse response = client.execute(request);

                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    // Lines are joined without separators, which is harmless for a JSON body.
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                if (client != null)
                    client.getConnectionManager().shutdown();

                // Returning from finally makes the result the buffered text in every case, the
                // empty string when nothing was read.
                return sb.toString();
            }
        }

        @Override
        protected void onCancelled() {
            dialog.dismiss();
            Toast t = Toast.makeText(getApplicationContext(), "Error connecting to server", Toast.LENGTH_LONG);
            t.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is closed before parsing, so it goes away even when displayData
            // ends in an error toast.
            dialog.dismiss();
            displayData(s);
        }
    }
}
