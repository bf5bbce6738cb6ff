/*
 * Shows the selected child's remarks for one month in a list that can be filtered by subject. On
 * creation it sets the month to the current one, builds the base request path and, if a network is
 * available, starts a background loader that fetches a JSON array for that month and child. The
 * response is parsed into remark objects and a de-duplicated subject list, and the subject shown
 * in the label is then applied as a filter to choose what the list displays. Picking a month
 * reloads from the server, while picking a subject only refilters the remarks already held.
 * findComponents has to run first because it sets the context that the loaders, dialogs and
 * adapters use.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.sellanex.vtsmumbai.adapter.MyRemarkAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.RemarkShowData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.IOException;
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

public class Fragment_MyRemarks extends Fragment {
    private Context context;
    private TextView subject_tv;
    private RecyclerView remarks_rcv;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Empty until the first response is parsed; after that, index 0 is "All Remarks" followed by
     * each distinct subject in the order it first appears.
     */
    private ArrayList<String> subject_lists;
    private RecyclerView.Adapter adapter;
    /**
     * remarkShowDatas holds every remark from the last response; filtered_remarksDatas holds only
     * those matching the chosen subject.
     */
    ArrayList<RemarkShowData> filtered_remarksDatas, remarkShowDatas;
    TextView  att_month_title;
    /**
     * One-based month, 1 to 12, sent as the month query parameter and used as month_array[month -
     * 1] for the label.
     */
    int month;
    String[] month_array;
    /**
     * Base request path with no query string; each load appends its own parameters.
     */
    String url;


    @Override
    public View onCreateView(LayoutInflater li, ViewGroup container, Bundle savedInstanceState) {

        View v = li.inflate(R.layout.fragment_my_remarks, container, false);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_all_remark));
            // Must come before the url line and the loader, since it assigns context and builds
            // the views they use.
            findComponents(v);

            // Date.getMonth is zero-based, so for example getMonth 0 gives month 1 and the label
            // month_array[0].
            month = new Date().getMonth() + 1;
            month_array = getResources().getStringArray(R.array.month_array);
            att_month_title.setText(month_array[month - 1]);
            remarkShowDatas = new ArrayList<>();
            subject_lists = new ArrayList<>();
            url= SchoolHelper.parent_api_path +context.getResources().getString(R.string.api_remark_url)
                    +context.getResources().getString(R.string.remarks_get_remark_url);
            if(NetworkDetails.isNetworkAvailable(context)){

                new RemarksLoader().execute(url);

            }else Toast.makeText(context, context.getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();


            subject_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before any response has been parsed the list is empty, so a tap on the label
                    // does nothing.
                    if (subject_lists != null && subject_lists.size()>0) {
                        final Dialog d = new Dialog(context);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        TextView title = (TextView) d.findViewById(R.id.title_tv);
                        title.setText("Select Subject");
                        ListView subjects_lv = (ListView) d.findViewById(R.id.month_lv);
                        subjects_lv.setAdapter(new ArrayAdapter(context, R.layout.dialog_month_picker_text, subject_lists));
                        d.show();
                        subjects_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    subject_tv.setText(subject_lists.get(position));
                                    // The label is set first because filterBySubject reads the
                                    // chosen subject back from subject_tv.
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
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    /**
     * Besides finding the views, this assigns the context field, which later code and each new
     * RemarksLoader read.
     */
    private void findComponents(View v) {
        context = getContext();
        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
        subject_tv = (TextView) v.findViewById(R.id.subject_tv);
        remarks_rcv = (RecyclerView) v.findViewById(R.id.remarks_rcv);
        remarks_rcv.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        remarks_rcv.setLayoutManager(layoutManager);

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
                            // The month changes only when a request can be made; otherwise the
                            // thrown message is shown as a toast, and the dialog stays open with
                            // the old month kept.
                            if(NetworkDetails.isNetworkAvailable(context)) {

                                // The list position maps directly to the month, so position 0
                                // gives month 1.
                                month = position + 1;
                                att_month_title.setText(month_array[month - 1]);
                                // Passing the field is safe to repeat, because the loader appends
                                // the query only to its own argument array.
                                new RemarksLoader().execute(url);


                                d.dismiss();


                            }else throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                        } catch (Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                d.setCancelable(true);
            }
        });
    }


    /**
     * Rebuilds both lists from scratch on every response, so subjects from an earlier month do not
     * carry over.
     */
    private void displayData(String response) {

        try {
            JSONArray jsonArray = new JSONArray(response);
            RemarkShowData remark_show_data;

            subject_lists = new ArrayList<>();
            // Index 0 is reserved for the unfiltered view; filterBySubject treats position 0 as
            // showing every remark.
            subject_lists.add("All Remarks");
            remarkShowDatas = new ArrayList<>();
            // An empty array clears the list and reaches the generic catch below, which shows "No
            // remark assigned" as a toast.
            if (jsonArray.length() == 0) {
                remarks_rcv.setAdapter(null);
                throw new Exception("No remark assigned");
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                remark_show_data = new RemarkShowData();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                remark_show_data.setRemarks(jsonObject.optString("Remarks"));
                remark_show_data.setRemark_id(jsonObject.optString("RemarksId"));
                String date=jsonObject.optString("Date");
                // keep only the date part of an ISO timestamp
                if(date.indexOf("T")==-1){
remark_show_data.setDate(date);

                }else {
                    remark_show_data.setDate(date.substring(0, date.indexOf("T")));

                }

                remark_show_data.setDays_name(jsonObject.optString("Day"));
                remark_show_data.setRoleName(jsonObject.optString("Role"));
                remark_show_data.setSenderName(jsonObject.optString("Sender"));
                remark_show_data.setRemark_subject(jsonObject.optString("Subject"));
                remark_show_data.setSeen(jsonObject.optBoolean("Ack"));


                // A null JSON subject comes back from optString as the text "null" and is
                // relabelled "Class Remark" but never added to subject_lists, so such remarks
                // appear only under All Remarks.
                if (remark_show_data.getRemark_subject().equalsIgnoreCase("null")) {
                    remark_show_data.setRemark_subject("Class Remark");
                } else if (!isSubjectPresent(jsonObject.optString("Subject"))) {
                    subject_lists.add(jsonObject.optString("Subject"));
                }
                remarkShowDatas.add(remark_show_data);

            }
            // Reapplies the subject currently in the label, so a subject chosen earlier stays in
            // force if the new month still has it.
            filterBySubject();
        } catch (JSONException e) {
            remarkShowDatas = new ArrayList<>();
            remarks_rcv.setAdapter(null);
            Toast.makeText(context, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    private void filterBySubject() {
        // The label is the single source of the current choice; its text is looked up again in
        // subject_lists.
        String subject_name = subject_tv.getText().toString();
        int position = getSubjectPosition(subject_name);
        // Position 0 also covers a label not found in the list, and the label is then reset to
        // "All Remarks".
        if (position == 0) {
            subject_tv.setText(subject_lists.get(0));
            adapter = new MyRemarkAdapter(context, remarkShowDatas);

        } else {
            filtered_remarksDatas = new ArrayList<>();


            for (int i = 0; i < remarkShowDatas.size(); i++) {
                // Matching ignores case, while getSubjectPosition above matches the label text
                // exactly.
                if (subject_lists.get(position).equalsIgnoreCase(remarkShowDatas.get(i).getRemark_subject())) {
                    filtered_remarksDatas.add(remarkShowDatas.get(i));
                }
            }

            adapter = new MyRemarkAdapter(context, filtered_remarksDatas);
        }
        remarks_rcv.setAdapter(adapter);

    }

    /**
     * Returns the index of the first exact match, or 0 when nothing matches or the list is null,
     * so an unknown subject falls back to showing every remark.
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
     * Index 0 is searched as well, so a subject whose name equals "All Remarks" apart from case is
     * never added as a separate entry.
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

    private class RemarksLoader extends AsyncTask<String, Void, String> {
        /**
         * Built when the task is constructed, so context must already be set by findComponents.
         */
        private Dialog dialog = new SchoolStuffDialog(context);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // dismissing the progress dialog aborts the request
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
                    // response from that request is not displayed.
                    cancel(true);
                }
            });

        }

        @Override
        protected String doInBackground(String... url) {

            HttpClient httpClient = null;
            BufferedReader rd = null;
            HttpResponse response = null;
            StringBuffer stringBuffer = new StringBuffer("");
            try {
                httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet();

                // Here url is the varargs array and hides the field; changing url[0] leaves the
                // field holding the base path. For month 3 the result is base path plus
                // "?month=3&studRollNo=" plus the selected child's roll id plus "&stdDivID=" plus
                // its division id.
                url[0]=url[0]+"?"+"month="+month+"&"+
                        "studRollNo="+ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id()
                        +"&"+"stdDivID="+ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();

                request.setURI(new URI(url[0]));

                SchoolStuff.log("remarks", "" + url[0]);
                response = httpClient.execute(request);
                // Lines are appended with no separators, which JSON parsing does not need.
                rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = rd.readLine()) != null) {
                    stringBuffer.append(line);
                }

                rd.close();

            } catch (Exception e) {
                // Failures are only printed; whatever was read so far, often nothing, is still
                // returned by the finally block.
                System.out.println(e.getCause());
            } finally {
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (IOException ignored) {
                    }
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
                // Returning from finally hands back the buffer even after an exception, so
                // displayData always runs on completion, and an empty string leads to its
                // JSON-error message.
                return stringBuffer.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Dismissing also fires the listener set in onPreExecute.
            dialog.dismiss();
            // Runs on the main thread, so displayData can replace the adapter directly.
            displayData(result);

        }
    }
}
