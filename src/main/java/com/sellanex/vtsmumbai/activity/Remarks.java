/*
 * Lets a teacher assign one text remark to chosen students of a division, either as a
 * class-teacher remark or as a remark for a lecture subject. onCreate reads the intent extras,
 * wires the buttons and starts ResponseHandler, which downloads the division's students;
 * displayData turns that reply into rows shown in the recycler view. The search listener rebuilds
 * the adapter from a filtered copy of those rows, while select-all and send act on the list held
 * in the adapter class's static remarksDatas field. Sending checks the input, copies the remark
 * onto the rows and runs PostRemarks, which builds the JSON body through prepareRemarksList and
 * posts it. On a "Success" reply the remark is also stored locally for the timetable slot, and the
 * activity closes whatever the outcome.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.FavRemarksAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.RemarkStudentData;
import com.sellanex.vtsmumbai.dlogic.RemarksDataSqlite;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Remarks extends Activity {

    private RecyclerView.Adapter adapter;
    private Button send_btn, back_btn, defRemark_btn;
    private TextView class_Title;
    private TextView toolbar_title;
    private TextView select_all_tv;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private String std_div_id;
    private String subject_id;
    private SearchView search;
    /**
     * Full, unfiltered list of students parsed from the server; the search listener filters from
     * this list and never changes it.
     */
    private ArrayList<RemarkStudentData> remarksDatas;
    public EditText remarks_et;
    /**
     * Set only inside PostRemarks.doInBackground to the remark-posting endpoint; onCreate uses its
     * own local url for the student fetch.
     */
    String url;
    RemarksDataSqlite remarksDataSqlite;
    /**
     * Lecture the remark belongs to, taken from the intent; it may be null, and prepareRemarksList
     * and PostRemarks then fall back to today's date and skip the local record.
     */
    TimeTableData timeTableData;
    /**
     * Toggle state of the select-all control: false means the next tap marks every row, true means
     * it clears every row.
     */
    boolean select_all = false;
    /**
     * True when the extra class_teacher_remark equals "true" in any letter case; it fixes
     * subject_id to "0" and makes the remark date today's date instead of the lecture's.
     */
    boolean class_remark_flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.remarks);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_assign_remark));
            Bundle bundle = getIntent().getExtras();
            // If the class_teacher_remark extra is absent, getString returns null and this call
            // throws; the outer catch then shows the message as a toast and the rest of the setup
            // is skipped.
            class_remark_flag = bundle.getString("class_teacher_remark").equalsIgnoreCase("true");
            timeTableData = (TimeTableData) bundle.getSerializable("lecture_detail");
            if (class_remark_flag) {
                std_div_id = bundle.getString("std_div_id");
                // Class-teacher remarks are not tied to a subject, so the subject id sent to the
                // server is "0".
                subject_id = "0";
                Helper.setSubject_id(subject_id);
            } else {
                std_div_id = bundle.getString("std_div_id");
                subject_id = bundle.getString("subject_id");
                Helper.setSubject_id(subject_id);
            }

            // Must run before SetText and before any listener is attached, because both use the
            // views that FindComponents looks up.
            FindComponents();
            SetText();
//Select All

            select_all_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until displayData has built an adapter, so an early tap while
                    // students are still loading has no effect.
                    if (remarksDatas != null && adapter != null) {
                        if (!select_all) {
                            // Changes the rows in the adapter class's static list, which holds the
                            // rows the send handler checks, not this activity's remarksDatas.
                            if (com.sellanex.vtsmumbai.adapter.Remarks.remarksDatas != null) {
                                for (int i = 0; i < com.sellanex.vtsmumbai.adapter.Remarks.remarksDatas.size(); i++)
                                    com.sellanex.vtsmumbai.adapter.Remarks.remarksDatas.get(i).setStatus("Y");
                            }
                            select_all = true;
                            select_all_tv.setTextSize(28);
                            select_all_tv.setTextColor(getResources().getColor(R.color.colorWhite));
                            // The selected state shows a Font Awesome check glyph, so the typeface
                            // is switched to the bundled font; clearing sets the text to "" and
                            // leaves the icon hidden.
                            select_all_tv.setText(R.string.fa_check);
                            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
                            select_all_tv.setTypeface(font);
                        } else {
                            if (com.sellanex.vtsmumbai.adapter.Remarks.remarksDatas != null) {
                                for (int i = 0; i < com.sellanex.vtsmumbai.adapter.Remarks.remarksDatas.size(); i++)
                                    com.sellanex.vtsmumbai.adapter.Remarks.remarksDatas.get(i).setStatus("N");
                            }
                            select_all = false;
                            select_all_tv.setText("");
                        }
                        // Redraws the rows so their check state matches the statuses just changed.
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // Fa Icons Setup
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            defRemark_btn.setTypeface(font);

            defRemark_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog remarksDialog = new Dialog(Remarks.this);
                    remarksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    remarksDialog.setCancelable(true);
                    remarksDialog.setContentView(R.layout.remarks_default_dialog);
                    final ListView remarks_lv = (ListView) remarksDialog.findViewById(R.id.remarks_lv);
                    DbHandler dbhand = new DbHandler(getApplicationContext());
                    // Favourite remarks are read from the local database each time the dialog
                    // opens, so a remark saved by an earlier send shows up here.
                    final ArrayList<String> favRemarks = dbhand.getFavRemarks();
                    FavRemarksAdapter remarks_adapter = new FavRemarksAdapter(Remarks.this, 0, favRemarks);
                    remarks_lv.setAdapter(remarks_adapter);
                    remarks_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            try {
                                remarks_et.setText(favRemarks.get(pos));
                                // Puts the cursor after the chosen text so the teacher can keep
                                // typing at the end.
                                remarks_et.setSelection(remarks_et.getText().toString().length());
                                remarksDialog.dismiss();
                            } catch (Exception e) {
                                Toast.makeText(Remarks.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    remarksDialog.show();
                }
            });

// Back button code
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            remarksDatas = new ArrayList<>();
            // The student list is attached later by displayData or by the search listener; here
            // only the layout manager is set.
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);


            send_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The checks run in a fixed order: at least one row marked "Y", then a
                        // non-empty remark, then network access; the first check that fails
                        // throws, and its message is shown as a toast. A null adapter list leaves
                        // flag false, so "No student selected." is thrown before the later loop is
                        // reached.
                        boolean flag = false;
                        if (com.sellanex.vtsmumbai.adapter.Remarks.remarksDatas != null) {
                            for (RemarkStudentData data : com.sellanex.vtsmumbai.adapter.Remarks.remarksDatas)
                                if (data.getStatus().equals("Y"))
                                    flag = true;
                        }
                        if (!flag)
                            throw new Exception("No student selected.");
                        if (remarks_et.getText().toString().equals(""))
                            throw new Exception("No remark assigned.");
                        // Every row gets the remark text, selected or not; prepareRemarksList
                        // later keeps only rows whose status is "Y".
                        for (RemarkStudentData rData : com.sellanex.vtsmumbai.adapter.Remarks.remarksDatas)
                            rData.setRemarks(remarks_et.getText().toString());
                        if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                        } else {
                            new PostRemarks().execute(com.sellanex.vtsmumbai.adapter.Remarks.remarksDatas);
                        }
                    } catch (Exception e) {
                        Toast.makeText(Remarks.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

// Remarks Data Fetch
            try {
                if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    // The endpoint is built from the teacher API base path plus two string
                    // resources; ResponseHandler appends the division id as a query parameter.
                    String url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_student_url) + getResources().getString(R.string.student_get_student_url);
                    new ResponseHandler().execute(url);
                } else {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Pops any fragment on the back stack first, and leaves the activity only when the stack
        // is empty.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

// Finding components
    public void FindComponents() {
        // Looks up the views from the remarks layout; the search listener is attached here, so its
        // field must already be set, which holds because field initialisers run before onCreate.
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        class_Title = (TextView) findViewById(R.id.remarks_class);
        select_all_tv = (TextView) findViewById(R.id.select_all_tv);
        recyclerView = (RecyclerView) findViewById(R.id.remarks_rcv);
        back_btn = (Button) findViewById(R.id.back_btn);
        send_btn = (Button) findViewById(R.id.send_btn);
        defRemark_btn = (Button) findViewById(R.id.defRemark_btn);
        search = (SearchView) findViewById(R.id.search);
        search.setOnQueryTextListener(listener);
        remarks_et = (EditText) findViewById(R.id.remarks_et);
    }

// Setting component data
    public void SetText(){
        toolbar_title.setText(getResources().getString(R.string.toolbar_title_remarks));
        // The class title comes from the shared value in Helper, not from the intent extras.
        class_Title.setText(Helper.getMy_Class());
        select_all_tv.setText("");
    }


    SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
        // Rebuilt on each query change; the adapter shown while searching wraps this filtered
        // list.
        ArrayList<RemarkStudentData> filtered_remarks_datas;

        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // With no students loaded, typing changes nothing and the current adapter stays in
            // place.
            if (remarksDatas.size() > 0) {
                String text;
                String roll_no;

                try {
                    filtered_remarks_datas = new ArrayList<>();
                    // The match ignores case and looks for the query inside the name or the roll
                    // number; for example, "12" matches roll numbers "12" and "112". An empty
                    // query matches every row.
                    String s = newText.toLowerCase();
                    for (int i = 0; i < remarksDatas.size(); i++) {
                        text = remarksDatas.get(i).getStudName().toLowerCase();
                        roll_no = remarksDatas.get(i).getRollNo().toLowerCase();
                        if (text.contains(s) || roll_no.contains(s))
                            filtered_remarks_datas.add(remarksDatas.get(i));
                    }
                    // A new adapter is created on each change and given the lowercase query, so
                    // the select-all and send handlers see whatever list this adapter leaves in
                    // its static field.
                    adapter = new com.sellanex.vtsmumbai.adapter.Remarks(Remarks.this, filtered_remarks_datas, s);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
            // Returning true tells the SearchView the change has been handled.
            return true;
        }
    };


// Displaying data on getting response from server
    private void displayData(String response) {
        RemarkStudentData remark_data;
        JSONObject jsonObject;
        try {
            // The reply must be a JSON array; an empty reply from a failed fetch throws
            // JSONException here, and the toast then shows the no-internet message.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                remark_data = new RemarkStudentData();
                jsonObject = jsonArray.getJSONObject(i);
                // optString returns "" for a missing key, so a missing Surname leaves the name
                // with a trailing space rather than failing.
                remark_data.setStudName(jsonObject.optString("StudentName").toString() + " " + jsonObject.optString("Surname").toString());
                remark_data.setRollNo(jsonObject.optString("RollNo").toString());
                // Every student starts unselected; only rows set to "Y" are sent later.
                remark_data.setStatus("N");
                remark_data.setStd_div_roll_id(jsonObject.optString("StadDivRollNoId").toString());
                remarksDatas.add(remark_data);
            }

            // Builds the first adapter with an empty query, which unlocks the select-all control.
            adapter = new com.sellanex.vtsmumbai.adapter.Remarks(this, remarksDatas, "");
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

//Fetching student list of the division
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(Remarks.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Any dismissal of the progress dialog, including a user cancel, cancels the task;
            // once cancelled, onPostExecute and displayData do not run. The dismiss in
            // onPostExecute happens after the task has finished, when cancel no longer has any
            // effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            BufferedReader in = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet();
                // Adds the division id as the stddivid query parameter; for a std_div_id of 7 the
                // request ends in "?stddivid=7".
                urls[0] = urls[0] + "?stddivid=" + std_div_id;
                httpGet.setURI(new URI(urls[0]));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                in = new BufferedReader(new InputStreamReader(
                        httpResponse.getEntity().getContent()));
                String line = "";
                // The reply lines are joined without separators, which does not matter for JSON.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (Exception e) {
                // A failed request is only logged, and whatever was read so far, often "", is
                // returned; displayData then reports it through its JSONException branch.
                System.out.println(e.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                // Shutting down the connection manager releases this client's connections on both
                // the success and the failure path.
                httpClient.getConnectionManager().shutdown();
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            displayData(s);
        }
    }

//Prepares JSON List by fetching data and returns JSONLIST
    private JSONArray prepareRemarksList(ArrayList<RemarkStudentData> remarksDatas) {
        JSONObject remark_object;
        JSONArray remarksArray = null;

        try {
            remarksArray = new JSONArray();

            // Only rows with status "Y" become JSON objects, so the array length equals the number
            // of selected students.
            for (int i = 0; i < remarksDatas.size(); i++) {

                remark_object = new JSONObject();

                if (remarksDatas.get(i).getStatus().equals("Y")) {
                    remark_object.put("Teacher_RegistrationId", Teacher.getTeacher_id());
                    remark_object.put("Student_Mapping_StandardDivisionRollNoId", remarksDatas.get(i).getStd_div_roll_id());
                    remark_object.put("SubjectId", subject_id);
                    // The remark is URL-encoded as UTF-8 before it goes into the JSON body; for
                    // example, "Good work" is sent as "Good+work".
                    remark_object.put("Remaks", URLEncoder.encode(remarksDatas.get(i).getRemarks(), "UTF-8"));
                    if (class_remark_flag) {
// CT Remark
                        String date = DateUtility.getDateForSQL(DateUtility.getDateStringDMYYYY(new Date()), "/");
                        remark_object.put("AssignRemarksDate", date);
                    } else {
// Lecture Remark
                        Date remark_date = new Date();
                        String date = DateUtility.getDateForSQL(timeTableData != null ? timeTableData.getDate() : DateUtility.getDateStringDMYYYY(remark_date), "/");
                        remark_object.put("AssignRemarksDate", date);
                        // A lecture remark from a timetable slot takes that lecture's date and
                        // number; otherwise today and lecture number 1. The remark type is 1.
                        remark_object.put("LectureNumbersId", timeTableData != null ? timeTableData.getLecture_no() : "1");
                    }
                    remark_object.put("School_RemarksTypeId", "1");
                    remarksArray.put(remark_object);
                }
            }

            // Each send also stores the current remark text as a favourite, so it appears in the
            // default-remark dialog next time.
            DbHandler dbhand = new DbHandler(getApplicationContext());
            dbhand.addFavRemark(remarks_et.getText().toString());
        } catch (final Exception e) {
            // This method runs from PostRemarks.doInBackground on a background thread, so the
            // toast is posted to the UI thread.
            runOnUiThread(new Runnable() { public void run() { Toast.makeText(Remarks.this, e.getMessage(), Toast.LENGTH_SHORT).show(); } });
        }
        // If an exception occurs, this may return a partial array.
        return remarksArray;
    }

// Inserting Remarks to server
    private class PostRemarks extends AsyncTask<ArrayList<RemarkStudentData>, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(Remarks.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    PostRemarks.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(ArrayList<RemarkStudentData>... params) {
            String msg;
            BufferedReader reader = null;
            HttpClient httpclient = new DefaultHttpClient();
            // Receives the adapter's static row list that the send handler passed to execute.
            ArrayList<RemarkStudentData> remarksData = params[0];

            try {
                // Builds the array on this background thread; if prepareRemarksList failed early
                // it returns null, toString then throws, and the exception message becomes msg.
                JSONArray remarks_array = prepareRemarksList(remarksData);
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_remark_url) + getResources().getString(R.string.remarks_post_list_remark_url);

                HttpPost httppost = new HttpPost(url);
                httppost.setEntity(new StringEntity(remarks_array.toString()));
                // The body is sent as JSON; the remark text inside it is already URL-encoded, so
                // it holds only ASCII characters.
                httppost.addHeader("content-type", "application/json;charset=UTF-8");
                httppost.setHeader("accept", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                msg = reader.readLine();
                // Only the first reply line is read, and its first and last characters are
                // removed; a reply of Success wrapped in double quotes becomes Success, which
                // onPostExecute compares against.
                msg = msg.substring(1, msg.length() - 1);
            } catch (Exception e) {
                // Any failure, including a null first line, turns the exception message into the
                // result, so onPostExecute treats it as not successful.
                msg = e.getMessage();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
                httpclient.getConnectionManager().shutdown();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // Only the exact string "Success" counts as success; any other reply or an error
            // message shows the no-internet toast.
            if ("Success".equals(s)) {
                Toast.makeText(getApplicationContext(), "Remark assigned successfully.", Toast.LENGTH_SHORT).show();
                if (timeTableData != null) {
                    // Kept locally so the timetable slot shows its remark star.
                    remarksDataSqlite = new RemarksDataSqlite(timeTableData);
                    remarksDataSqlite.setRemarks(remarks_et.getText().toString());
                    new DbHandler(getApplicationContext()).addRemarks(remarksDataSqlite);
                }
                // Clears the text and selection on this activity's full list; the rows in the
                // adapter's static list are reset only where they are the same objects.
                for (int i = 0; i < remarksDatas.size(); i++) {
                    remarksDatas.get(i).setRemarks("");
                    remarksDatas.get(i).setStatus("N");
                }
                remarks_et.setText("");
                GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_remark), getResources().getString(R.string.eve_remark_assigned));
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            }
            // The activity closes after both outcomes, so a failed send still leaves the screen
            // and the typed remark is not kept.
            finish();
        }
    }
}
