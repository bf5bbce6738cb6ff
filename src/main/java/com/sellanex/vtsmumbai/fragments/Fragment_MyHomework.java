/*
 * Shows a student's homework for one month in an expandable list, loaded from the parent API, with
 * a subject filter, a month picker, and a report back to the server when a homework is opened.
 * onCreateView wires the views and starts a HomeworkLoader for the current month. Its result goes
 * to displayData, which parses the JSON into pastHomeworkDatas, adds new subject names to
 * subject_lists, and hands off to filterBySubject to build the adapter. The text in subject_tv is
 * the shared state that filterBySubject and the group click handler both read to decide which list
 * the adapter holds. Picking a month sets the month field and runs the loader again, which reads
 * that field when it builds the query.
 */
package com.sellanex.vtsmumbai.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.PastHomeworkAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.PastHomeworkData;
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

public class Fragment_MyHomework extends Fragment {
    private Context context;
    private TextView subject_tv;
    private ExpandableListView past_hw_elv;
    /**
     * Group expanded by the last click, or -1 before any click; the click handler collapses it
     * before opening another.
     */
    private int lastClickedPosition = -1;
    PastHomeworkAdapter pastHomeworkAdapter;
    /**
     * Set only by filterBySubject when the selected subject is not at index 0; otherwise it is
     * null or left over from an earlier filter.
     */
    ArrayList<PastHomeworkData> filtered_homework_data;
    private ArrayList<String> subject_lists;
    /**
     * Month number from 1 to 12; month_array is indexed with month - 1 and the number itself is
     * sent as the month query value.
     */
    int month;
    String[] month_array;
    TextView att_month_title;
    ArrayList<PastHomeworkData> pastHomeworkDatas;
    /**
     * url holds the base homework endpoint without a query; the loader appends the query to its
     * own argument array, so this field can be reused for every month.
     */
    String url, std_div_id;
    private boolean flag = false;

    @Override
    public View onCreateView(LayoutInflater li, ViewGroup container, Bundle savedInstanceState) {
        View v = li.inflate(R.layout.fragment_my_homework, container, false);
        findComponents(v);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_all_hw));
            // Date.getMonth counts from 0, so for March it gives 2, month becomes 3 and the title
            // shows month_array[2].
            month = new Date().getMonth() + 1;
            month_array = getResources().getStringArray(R.array.month_array);
            att_month_title.setText(month_array[month - 1]);
            //get permission at run time
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // From API 23 on, write storage must be granted at run time; the request uses code
                // 0, and loading goes on without waiting for the answer.
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
            pastHomeworkDatas = new ArrayList<>();
            url = SchoolHelper.parent_api_path + context.getResources().getString(R.string.api_homework_url) + context.getResources().getString(R.string.parent_homework_get_homework_url);
            std_div_id = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();
            // With no network no request is sent, the list stays empty and the subject picker
            // offers only "All Subjects".
            if (NetworkDetails.isNetworkAvailable(context)) {
                new HomeworkLoader().execute(url);
            } else
                Toast.makeText(context, context.getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            // Creating this list after the loader starts still works: onPostExecute runs on the
            // main thread, so displayData cannot fill the list before onCreateView returns.
            subject_lists = new ArrayList<>();
            // "All Subjects" must stay at index 0. getSubjectPosition returning 0 is what
            // filterBySubject and the group click handler treat as "no filter".
            subject_lists.add("All Subjects");
            subject_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After creation the list always holds "All Subjects", so only the null check
                    // can fail here.
                    if (subject_lists != null && subject_lists.size() > 0) {
                        final Dialog d = new Dialog(context);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                        title_tv.setText("Select Subject");
                        ListView subjects_lv = (ListView) d.findViewById(R.id.month_lv);
                        // The month picker layout and its list id are reused to show subjects.
                        subjects_lv.setAdapter(new ArrayAdapter(context, R.layout.dialog_month_picker_text, subject_lists));
                        d.show();
                        subjects_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    // The text must be set first, because filterBySubject reads
                                    // the choice back from subject_tv rather than taking the
                                    // position.
                                    subject_tv.setText(subject_lists.get(position));
                                    filterBySubject();
                                    d.dismiss();
                                } catch (Exception e) {
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        d.setCancelable(true);
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    private void findComponents(View v) {
        // context is assigned here, so findComponents must run before anything else in the
        // fragment uses it.
        context = getContext();
        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
        subject_tv = (TextView) v.findViewById(R.id.subject_tv);
        past_hw_elv = (ExpandableListView) v.findViewById(R.id.past_hw_elv);
        past_hw_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Read before collapsing: if this group is lastClickedPosition, collapsing it
                // first would make it look closed and it would reopen. For example, tapping open
                // group 2 gives shouldExpand false, then group 2 is collapsed and stays closed.
                Boolean shouldExpand = !past_hw_elv.isGroupExpanded(groupPosition);
                past_hw_elv.collapseGroup(lastClickedPosition);

                if (shouldExpand) {
                    past_hw_elv.expandGroup(groupPosition);
                    // Scrolls the newly opened group to the top of the list.
                    past_hw_elv.setSelectionFromTop(groupPosition, 0);
                    // the list shown may be filtered by subject
                    ArrayList<PastHomeworkData> shownDatas = getSubjectPosition(subject_tv.getText().toString()) == 0
                            ? pastHomeworkDatas : filtered_homework_data;
                    // groupPosition indexes the list the adapter was built from. That list must be
                    // chosen with the same subject test filterBySubject uses, or the wrong homework
                    // is acknowledged.
                    if (!shownDatas.get(groupPosition).isAcknowledged()) {
                        String url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_acknowledge_url) + getResources().getString(R.string.post_parent_acknowledge);
                        // Arguments are, in order, the endpoint, the child's roll id, the homework
                        // id and the type id "1", matching what UpdateHomeworkSeen appends.
                        new UpdateHomeworkSeen().execute(url, ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id(), shownDatas.get(groupPosition).getHomework_id(), "1");
                    }
                }

                lastClickedPosition = groupPosition;
                past_hw_elv.setSelectedGroup(groupPosition);
                // Returning true consumes the click, so the list's own toggle does not undo the
                // expand or collapse done above.
                return true;
            }
        });
        att_month_title = (TextView) v.findViewById(R.id.att_month_title);
        att_month_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog d = new Dialog(context);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.dialog_month_picker);
                ListView month_lv = (ListView) d.findViewById(R.id.month_lv);
                month_lv.setAdapter(new ArrayAdapter(context, R.layout.dialog_month_picker_text, month_array));
                d.show();
                d.setTitle("Select Month");
                month_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            if (NetworkDetails.isNetworkAvailable(context)) {
                                // Rows 0 to 11 map to months 1 to 12; tapping the fifth row sets
                                // month to 5.
                                month = (position + 1);
                                att_month_title.setText(month_array[month - 1]);
                                new HomeworkLoader().execute(url);
                                d.dismiss();
                            } else
                                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                        } catch (Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                d.setCancelable(true);
            }
        });
    }

    private void displayData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            // The list is replaced on every load, so the previous month's items disappear, while
            // subject_lists keeps names collected from earlier months.
            pastHomeworkDatas = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PastHomeworkData pastHomeworkData = new PastHomeworkData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    pastHomeworkData.setSubject_name(jsonObject.optString("SubjectName"));
                    // Names are compared ignoring case, so "Maths" and "MATHS" give one entry and
                    // the first spelling seen is kept.
                    if (!isSubjectPresent(jsonObject.optString("SubjectName"))) {
                        subject_lists.add(jsonObject.optString("SubjectName"));
                    }
                    pastHomeworkData.setAssigned_date(jsonObject.optString("AssignmentDate"));
                    pastHomeworkData.setHomework_id(jsonObject.optString("ClassAssignmentId"));
                    pastHomeworkData.setSubmission_date(jsonObject.optString("SubmittingDate"));
                    pastHomeworkData.setDay_name(jsonObject.optString("Days"));
                    pastHomeworkData.setHomework_title(jsonObject.optString("AssignmentTitle"));
                    pastHomeworkData.setHomework_desc(jsonObject.optString("Assignment"));
                    // optBoolean yields false when the key is missing, so such homework counts as
                    // not acknowledged.
                    pastHomeworkData.setAcknowledged(jsonObject.optBoolean("Acknowledge"));
                    pastHomeworkData.setRoleName(jsonObject.optString("RoleName"));
                    pastHomeworkData.setSenderName(jsonObject.optString("SenderName"));
                    ArrayList<AttachmentData> attachmentDatas = new ArrayList<>();
                    // A record without a "files" array makes getJSONArray throw, which ends
                    // parsing in the JSONException branch without rebuilding the adapter.
                    JSONArray attachments_array = jsonObject.getJSONArray("files");
                    if (attachments_array.length() > 0) {
                        for (int a = 0; a < attachments_array.length(); a++) {
                            AttachmentData attachmentData = new AttachmentData();
                            attachmentData.setAttachment_path(attachments_array.getJSONObject(a).optString("FilePath"));
                            attachmentDatas.add(attachmentData);
                        }
                    }
                    pastHomeworkData.setAttachmentDatas(attachmentDatas);
                    pastHomeworkDatas.add(pastHomeworkData);
                }
                // Reapplying the current subject keeps the user's filter when another month is
                // loaded.
                filterBySubject();
            } else {
                // An empty array clears the screen with an empty adapter; subject_lists is left as
                // it was.
                pastHomeworkDatas = new ArrayList<>();
                pastHomeworkAdapter = new PastHomeworkAdapter((Activity) context, pastHomeworkDatas);
                past_hw_elv.setAdapter(pastHomeworkAdapter);
                Toast.makeText(context, "No homework assigned", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Any JSON failure shows the no-internet message, including the empty string the
            // loader returns when its request fails.
            Toast.makeText(context, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Linear, case-insensitive scan of subject_lists; used to keep subject names unique.
     */
    private boolean isSubjectPresent(String subject) {
        boolean flag = false;
        for (int i = 0; i < subject_lists.size(); i++) {
            if (subject_lists.get(i).equalsIgnoreCase(subject)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Takes its input from subject_tv rather than a parameter, so callers must set that text
     * before calling.
     */
    private void filterBySubject() {
        String subject_name = subject_tv.getText().toString();
        int position = getSubjectPosition(subject_name);
        // Index 0 is "All Subjects"; text that matches no entry also yields 0, so then every
        // homework is shown.
        if (position == 0) {
            pastHomeworkAdapter = new PastHomeworkAdapter((Activity) context, pastHomeworkDatas);
        } else {
            filtered_homework_data = new ArrayList<>();
            for (int i = 0; i < pastHomeworkDatas.size(); i++) {
                // The match ignores case, so a list entry "Maths" selects homework whose subject
                // is "MATHS".
                if (subject_lists.get(position).equalsIgnoreCase(pastHomeworkDatas
                        .get(i).getSubject_name())) {
                    filtered_homework_data.add(pastHomeworkDatas.get(i));
                }
            }
            pastHomeworkAdapter = new PastHomeworkAdapter((Activity) context, filtered_homework_data);
        }
        past_hw_elv.setAdapter(pastHomeworkAdapter);
    }

    /**
     * Exact, case-sensitive search that returns the first matching index, or 0 when the list is
     * null or nothing matches.
     */
    private int getSubjectPosition(String subject_name) {
        int position = 0;
        if (subject_lists != null) {
            for (int i = 0; i < subject_lists.size(); i++) {
                if (subject_name.equals(subject_lists.get(i))) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Shows a progress dialog, fetches the month's homework for the selected child, and passes the
     * response text (empty or partial on failure) to displayData.
     */
    private class HomeworkLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog;

        public HomeworkLoader() {
            dialog = new SchoolStuffDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // Dismissing the dialog cancels the task; a cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so nothing is displayed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            BufferedReader in = null;
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                // The child and month are read now, on the background thread; the query comes out
                // as "?StudDivRollNoId=<roll id>&month=4" for April.
                urls[0] += "?StudDivRollNoId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id() + "&month=" + month;
                request.setURI(new URI(urls[0]));
                SchoolStuff.log("hw", urls[0] + "");
                // The status code is not checked; the body of any response is read and returned.
                HttpResponse response = client.execute(request);
                in = new BufferedReader
                        (new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
                return sb.toString();
            } catch (Exception e) {
                System.out.println(e.getCause());
                // Returns whatever was read before the exception, possibly nothing, and
                // displayData then parses it as JSON.
                return sb.toString();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                // A new client is made per request and its connections are shut down here on every
                // path.
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // The dialog is closed before displayData runs.
            dialog.dismiss();
            displayData(s);
        }
    }

    /**
     * Tells the server that a homework was seen; arguments are the endpoint, roll id, homework id
     * and type id.
     */
    private class UpdateHomeworkSeen extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            BufferedReader in = null;
            StringBuffer sb = new StringBuffer("");
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet();
                // Gives, for example, "?StudDivRollId=<roll id>&typeMappingId=<homework
                // id>&typeId=1" from the call in the group click handler.
                urls[0] += "?StudDivRollId=" + urls[1] + "&typeMappingId=" + urls[2] + "&typeId=" + urls[3];
                Log.e("ack", "" + urls[0]);
                httpGet.setURI(new URI(urls[0]));
                HttpResponse response = httpclient.execute(httpGet);
                in = new BufferedReader
                        (new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } catch (Exception e) {
                System.out.println(e.getCause());
                return sb.toString();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                // Mirrors HomeworkLoader: the reader is closed and the client shut down whether or
                // not the request failed.
                httpclient.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // The response is not used, so a failed update shows nothing and the list is not
            // refreshed.
            super.onPostExecute(s);
        }
    }
}
