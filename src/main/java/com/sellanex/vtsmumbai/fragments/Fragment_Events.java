/*
 * Shows a school's events in a list split into past, ongoing and upcoming tabs, loading each tab
 * from a web endpoint chosen by the signed-in role. onCreateView picks the endpoint base from the
 * role saved in shared preferences, wires the three tab buttons and starts loading the ongoing
 * tab. Each load runs a ResponseHandler task behind a progress dialog. The task adds the status
 * and a parent, teacher or staff id as query parameters, does a blocking HTTP GET off the main
 * thread and returns the raw body. onPostExecute picks one of three parsers by the same role
 * check, and the parser rebuilds eventsDatas and puts a new EventsAdapter on the RecyclerView.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.EventsAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.EventsData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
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

/**
 * The tab handlers, the parsers and the task callbacks all use view fields that are set in
 * onCreateView, so they assume the view has been created.
 */
public class Fragment_Events extends Fragment {
/**
 * Set once in onCreateView and stays null if the role matches none of the three checks. The task
 * adds query parameters to its own copy, so this field keeps the bare path across loads.
 */
private String url;

    private Button past_btn,ongoing_btn,upcoming_btn;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * Replaced with a new list on each tab click and again by whichever parser runs, so the
     * adapter always gets the list the parser just built.
     */
    private ArrayList<EventsData> eventsDatas;
    /**
     * Index 0 is sent for past, 1 for ongoing and 2 for upcoming. The same values are sent as the
     * status parameter and compared with the button tags in SetTextBackColor.
     */
    private String[] events_status_array;
    /**
     * Read again by the task and its callbacks, so the role saved at login decides the URL, the id
     * parameter and the parser for every load.
     */
    private SharedPreferences sPref;
    private View past_bar,ongoing_bar,upcoming_bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_events, container, false);
        // Any failure during setup, such as a missing toolbar title view, ends in a toast, and the
        // inflated view is still returned, possibly only partly wired.
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_all_events));
            past_btn = (Button) v.findViewById(R.id.past_btn);
            ongoing_btn = (Button) v.findViewById(R.id.ongoing_btn);
            upcoming_btn = (Button) v.findViewById(R.id.upcoming_btn);
            past_bar = v.findViewById(R.id.past_bar);
            ongoing_bar = v.findViewById(R.id.ongoing_bar);
            upcoming_bar = v.findViewById(R.id.upcoming_bar);
            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());
            sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            // A missing role_name defaults to the empty string and matches no branch. The matching
            // ignores case.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_events_url) + getResources().getString(R.string.events_get_standard_events_url);
            } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_events_url) + getResources().getString(R.string.events_get_standard_events_url);
            } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
                url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_events_url) + getResources().getString(R.string.events_get_standard_events_url);
            }
            events_status_array = getActivity().getResources().getStringArray(R.array.events_status_options);
            past_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is highlighted before the network check, so the tab switches even
                    // when the load is refused for lack of a connection.
                    SetTextBackColor(v.getTag().toString());
                    eventsDatas = new ArrayList<EventsData>();
                    try {
                        if (NetworkDetails.isNetworkAvailable(getContext())) {
                            new ResponseHandler().execute(url,events_status_array[0]);
                        } else {
                            // The exception is thrown only so the catch below shows the
                            // no-connection message as a toast.
                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });


            ongoing_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetTextBackColor(v.getTag().toString());
                    eventsDatas = new ArrayList<EventsData>();
                    try {
                        if (NetworkDetails.isNetworkAvailable(getContext())) {
                            new ResponseHandler().execute(url,events_status_array[1]);
                        } else {
                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });


            upcoming_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetTextBackColor(v.getTag().toString());
                    eventsDatas = new ArrayList<EventsData>();
                    try {
                        if (NetworkDetails.isNetworkAvailable(getContext())) {
                            new ResponseHandler().execute(url,events_status_array[2]);
                        } else {
                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });



            recyclerView = (RecyclerView) v.findViewById(R.id.events_rcv);
            // The size setting only tells the RecyclerView that its own size does not depend on
            // the adapter's contents.
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            try {
                if (NetworkDetails.isNetworkAvailable(getContext())) {
                    // The first load asks for index 1 (ongoing) and leaves the tab colours as the
                    // layout set them.
                    new ResponseHandler().execute(url,events_status_array[1]);
                } else {
                    throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * The parent response is a top-level JSON array whose items use the keys Desc and Title.
     * optString gives "" for a missing key. An empty array shows a toast and still sets an empty
     * adapter, which clears the previous tab's list. A body that is not a JSON array, including
     * the "" that a failed request returns, throws JSONException. That shows the no-connection
     * toast and leaves the old adapter in place.
     */
    private void displayData(String s) {
        try {
            JSONArray jsonArray = new JSONArray(s);
            eventsDatas = new ArrayList<EventsData>();
            if(jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    EventsData events_data = new EventsData();
                    events_data.setEventsDescription(jsonObject.optString("Desc"));
                    events_data.setCategoryName(jsonObject.optString("Title"));
                    events_data.setStartDate(jsonObject.optString("StartDate"));
                    events_data.setEndDate(jsonObject.optString("EndDate"));
                    eventsDatas.add(events_data);
                }
            }else{
                Toast.makeText(getContext(),"No event found",Toast.LENGTH_SHORT).show();
            }
            adapter = new EventsAdapter(getActivity(), eventsDatas);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            Toast.makeText(getActivity(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as displayData, but the principal response uses the keys EventsDescription and
     * CategoryName and also sets StandardName. Any role that is neither parent nor teacher ends up
     * here.
     */
    private void displayDataPrincipal(String s) {
        try {
            JSONArray jsonArray = new JSONArray(s);
            eventsDatas = new ArrayList<EventsData>();
            if(jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    EventsData events_data = new EventsData();
                    events_data.setEventsDescription(jsonObject.optString("EventsDescription"));
                    events_data.setCategoryName(jsonObject.optString("CategoryName"));
                    events_data.setStartDate(jsonObject.optString("StartDate"));
                    events_data.setEndDate(jsonObject.optString("EndDate"));
                    events_data.setStandardName(jsonObject.optString("StandardName"));
                    eventsDatas.add(events_data);
                }
            }else{
                Toast.makeText(getContext(),"No event found",Toast.LENGTH_SHORT).show();
            }
            adapter = new EventsAdapter(getActivity(), eventsDatas);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            Toast.makeText(getActivity(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The teacher response is an object holding an "events" array. If that key is absent,
     * optJSONArray returns null, the length call throws, and the generic catch shows the
     * no-connection toast.
     */
    private void displayDataTeacher(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            JSONArray jsonArray = obj.optJSONArray("events");
            eventsDatas = new ArrayList<EventsData>();
            if(jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    EventsData events_data = new EventsData();
                    events_data.setEventsDescription(jsonObject.optString("EventsDescription"));
                    // Joins the two names for display. For example, StandardName "5A" and
                    // CategoryName "Sports" give "5A - Sports".
                    events_data.setCategoryName(jsonObject.optString("StandardName")+ " - " +jsonObject.optString("CategoryName"));
                    events_data.setStartDate(jsonObject.optString("StartDate"));
                    events_data.setEndDate(jsonObject.optString("EndDate"));
                    // getJSONArray throws if an item has no EventImages array, and that drops the
                    // whole list, not just the one item.
                    JSONArray imageArray = jsonObject.getJSONArray("EventImages");
                    ArrayList<String> images = new ArrayList<>();
                    for(int j = 0; j < imageArray.length(); j++){
                        images.add(imageArray.getJSONObject(j).optString("ImageName"));
                    }
                    events_data.setImages(images);
                    eventsDatas.add(events_data);
                }
            }else{
                Toast.makeText(getContext(),"No event found",Toast.LENGTH_SHORT).show();
            }
            adapter = new EventsAdapter(getActivity(), eventsDatas);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            Toast.makeText(getActivity(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * params[0] is the base URL and params[1] is the status value from events_status_array. The
     * result is the response body, or whatever was read before a failure.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        /**
         * Created with the activity at the time the task is constructed, so each load gets its own
         * dialog.
         */
        private Dialog dialog = new SchoolStuffDialog(getActivity());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with back, cancels the task. AsyncTask then skips
            // onPostExecute for it and tries to interrupt the background thread.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                // This changes only the task's copy of the argument array. With base B and status
                // S, the result is "B?" + event_status_params + "=S", and one id parameter
                // follows.
                params[0] += "?"+EventsData.event_status_params+"="+params[1];
                if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))){
                    // Takes the standard-division id of the child selected in ParentDetails, so
                    // the parent sees events for that child's class.
                    params[0] += "&StdDivId="+ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();
                }
                else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))){
                    params[0] += "&tchrId="+Teacher.getTeacher_id();
                }else{
                    params[0] += "&staffId="+ PrincipalData.getPrincipal_id();
                }
                // The string is parsed as it is, with no encoding, so any text that is not a valid
                // URI throws and ends the load with an empty body.
                request.setURI(new URI(params[0]));
                SchoolStuff.log("events",""+params[0]);
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                // The lines are joined with no separator. That is harmless for JSON, but any
                // newlines inside the body are lost.
                while ((line = in.readLine()) != null)
                    sb.append(line);
                in.close();
            } catch (Exception e) {
                // Failures are only printed, and nothing is passed to onPostExecute apart from the
                // partial or empty body.
                System.out.println(e.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                client.getConnectionManager().shutdown();
                // The return inside finally runs on every path, so this method never throws. A
                // failed request comes back as whatever sb holds, often "", and the parsers treat
                // that as bad JSON.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Dismissing here also fires the listener set in onPreExecute. By then doInBackground
            // has finished, so only the result is left to handle.
            dialog.dismiss();
            // Repeats the role check from the request, so the parser matches the response format
            // of the endpoint that was called.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
            displayData(s);
            }else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))){
                displayDataTeacher(s);
            }else {
                displayDataPrincipal(s);
            }

        }
    }
    /**
     * Resets all three tabs to the disabled colours, then enables the one whose status matches
     * strEvents. Any value other than index 0 or 1, including a tag that matches nothing,
     * highlights upcoming.
     */
    public void SetTextBackColor(String strEvents) {
        try {
            past_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            ongoing_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            upcoming_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            past_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            ongoing_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            upcoming_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            past_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
            ongoing_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
            upcoming_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
            // The comparison ignores case, so a button tag only has to match the array entry up to
            // case.
            if (strEvents.equalsIgnoreCase(events_status_array[0])) {
                past_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
                past_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
                past_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            } else if (strEvents.equalsIgnoreCase(events_status_array[1])) {
                ongoing_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
                ongoing_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
                ongoing_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            } else {
                upcoming_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
                upcoming_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
                upcoming_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            }
        } catch (Exception e) {
           Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
}
