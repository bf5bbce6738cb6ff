/*
 * Lets a parent apply for a leave for the currently selected child and open the list of past
 * leaves. When the view is created, LeaveTypeLoader fetches the leave types with a GET request,
 * and displayData turns the JSON reply into leave_type_data. The user picks a type, a reason and
 * one or two dates. The apply button validates these and asks for confirmation before
 * ApplyForLeave posts the JSON built by prepareLeaveData. The tag of leave_type_tv carries the
 * chosen type id between the picker, the validation and the request, with "0" meaning none is
 * chosen; a "Success" reply resets the form to its starting state.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.MyPastLeaves;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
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

/**
 * Needs a host activity whose layout has a toolbar_title view, because findComponents sets its
 * text through getActivity().
 */
public class Fragment_LeaveApplication extends Fragment {

    private TextView leave_from_tv, leave_to_tv, from_date, to_date,leave_type_tv;
    private Button past_leave_btn, apply_btn;
    private EditText leave_reason;
    /**
     * Holds whichever request URL was built last; the leave-type GET and the leave POST each
     * overwrite it just before starting their task.
     */
    private String url;
    private Context context;
    /**
     * Filled only by displayData after the GET reply arrives, and recreated empty on every
     * onCreateView, so types never pile up across view recreations.
     */
    private ArrayList<LeaveTypeData> leave_type_data;
    private ArrayList<String> leave_type_name;
    private ArrayAdapter leave_type_adapter;
    private CheckBox single_day_cbx;

    public Fragment_LeaveApplication() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_leave_application, container, false);

        try {

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_leave_application));

            // Must run before anything below, because every view field stays null until
            // findComponents assigns it.
            findComponents(v);

            // "0" is the sentinel for no leave type chosen; the apply check and the reset after a
            // successful post both rely on this exact string.
            leave_type_tv.setTag("0");
            context = getContext();
            leave_type_data = new ArrayList<LeaveTypeData>();

            // Throwing here jumps straight to the outer catch, so without a network none of the
            // listeners set up below get attached and only a toast is shown.
            if (NetworkDetails.isNetworkAvailable(getContext())) {
                url = SchoolHelper.parent_api_path + context.getResources().getString(R.string.api_parent_leave_type_url) + context.getResources().getString(R.string.leave_type_get_leave_type_list);
                new LeaveTypeLoader().execute(url);
            } else {
                throw new Exception(context.getResources().getString(R.string.no_working_internet_msg));
            }

            leave_type_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Until the GET reply has been parsed the list is empty, so tapping the field
                    // too early only shows the toast.
                    if (leave_type_data != null) {
                        if (leave_type_data.size() > 0) {
                            final Dialog d = new Dialog(getContext());
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.setContentView(R.layout.dialog_month_picker);
                            ((TextView) d.findViewById(R.id.title_tv)).setText("Select Leave Type");
                            final ListView leave_type_lv = (ListView) d.findViewById(R.id.month_lv);

                            // ArrayAdapter renders each row with toString, which LeaveTypeData
                            // overrides to return the type name.
                            leave_type_lv.setAdapter(new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, leave_type_data));

                            d.show();
                            leave_type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try {
                                        // The visible text is the type name, while the tag gets
                                        // the server id that apply_btn checks and prepareLeaveData
                                        // sends.
                                        leave_type_tv.setText(leave_type_data.get(position).toString());
                                        leave_type_tv.setTag(leave_type_data.get(position).getLeave_type_id());
                                        d.dismiss();
                                    } catch (Exception e) {
                                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            d.setCancelable(true);
                        } else {
                            Toast.makeText(getContext(), "Leave type not found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "Leave type not found", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // Both fields start at today; the text must stay in the d/m/yyyy form that
            // getDateFromString and getDateForSQL split on "/".
            from_date.setText(DateUtility.getDateStringDMYYYY(new Date()));
            to_date.setText(DateUtility.getDateStringDMYYYY(new Date()));

            // Checking the box only hides the "to" views and relabels the first one. The to_date
            // text is kept, but validation and prepareLeaveData skip it while the box is checked.
            single_day_cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        leave_from_tv.setText("Leave Date");
                        leave_to_tv.setVisibility(View.INVISIBLE);
                        to_date.setVisibility(View.INVISIBLE);
                    } else {
                        leave_from_tv.setText("Leave From");
                        leave_to_tv.setVisibility(View.VISIBLE);
                        to_date.setVisibility(View.VISIBLE);
                    }
                }
            });

            from_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker always opens on the current date, not on the date already shown
                    // in the field.
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR); // current year
                    int mMonth = c.get(Calendar.MONTH); // current month
                    int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                    DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // DatePicker months are zero-based, so picking day 7 in month index 2
                            // writes "7/3/" followed by the year, with no zero padding.
                            from_date.setText(dayOfMonth + "/"
                                    + (monthOfYear + 1) + "/" + year);
                        }
                    }, mYear, mMonth, mDay);
                    dpd.show();
                }
            });

            to_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR); // current year
                    int mMonth = c.get(Calendar.MONTH); // current month
                    int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                    DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Uses the same unpadded day/month/year format as from_date, so both
                            // dates parse the same way.
                            to_date.setText(dayOfMonth + "/"
                                    + (monthOfYear + 1) + "/" + year);
                        }
                    }, mYear, mMonth, mDay);
                    dpd.show();


                }
            });

            apply_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The checks run in order, and the first one that fails throws its
                        // message, which the catch below shows as a long toast; the confirmation
                        // dialog appears only if every check passes.
                        if(leave_type_tv.getTag().toString().equalsIgnoreCase("0"))
                        {
                            throw new Exception("Please select leave type.");
                        }
                        else
                        if (leave_reason.getText().toString().equals("")) {
                            throw new Exception("Please provide the leave reason.");
                        } else if (single_day_cbx.isChecked()) {
                            // In single-day mode only the from date is validated, since it is also
                            // sent as the end date.
                            if (DateUtility.isDatePassed(DateUtility.getDateFromString(from_date.getText().toString(), "/"),true)) {
                                throw new Exception("Please select the valid date.");
                            }
                        } else {
                            Date date_f = DateUtility.getDateFromString(from_date.getText().toString(), "/");
                            Date date_t = DateUtility.getDateFromString(to_date.getText().toString(), "/");
                            if(DateUtility.isDatePassed(date_f,true))
                            {
                                throw new Exception("Invalid 'From Date'");
                            }
                            else if(DateUtility.isDatePassed(date_t,true))
                            {
                                throw new Exception("Invalid 'To date'");
                            }
                            else if (!date_t.after(date_f)) {
                                throw new Exception("Please select valid 'To date'");
                            }
                        }

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

                        alertDialogBuilder.setTitle("" + getResources().getString(R.string.app_name));
                        alertDialogBuilder.setIcon(R.drawable.school_stuff_logo);
                        // Nothing goes to the server until the user taps Yes; No simply closes the
                        // dialog and the form keeps its values.
                        alertDialogBuilder.setMessage("Are you sure want you to apply for leave")
                                .setCancelable(true)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {

                                            // Connectivity is checked again at confirm time,
                                            // because it may have changed since the view was
                                            // created.
                                            if (NetworkDetails.isNetworkAvailable(context)) {

                                                url = SchoolHelper.parent_api_path + context.getResources().getString(R.string.api_parent_leave_application_url) + context.getResources().getString(R.string.leave_application_post_leave);
                                                new ApplyForLeave().execute(url);
                                            } else {
                                                throw new Exception(context.getResources().getString(R.string.no_working_internet_msg));
                                            }

                                        } catch (Exception e) {
                                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        past_leave_btn.setOnClickListener(new View.OnClickListener()  {
                @Override
                public void onClick(View v) {
                    // Uses the context stored in onCreateView, which is the host activity, to
                    // start the past-leaves screen.
                    Intent i = new Intent(context,MyPastLeaves.class);
                    context.startActivity(i);
                }

            });


        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    private void findComponents(View v) {

        // Looked up in the host activity rather than in the inflated view; if the activity lacks
        // this view, the failure surfaces in onCreateView's catch as a toast.
        TextView toolbar_title=(TextView) (getActivity().findViewById(R.id.toolbar_title));
        toolbar_title.setText(Helper.getPri_title());

        leave_reason = (EditText) v.findViewById(R.id.leave_reason);
        leave_from_tv = (TextView) v.findViewById(R.id.leave_from_tv);
        leave_to_tv = (TextView) v.findViewById(R.id.leave_to_tv);
        from_date = (TextView) v.findViewById(R.id.from_date);
        to_date = (TextView) v.findViewById(R.id.to_date);
        past_leave_btn = (Button) v.findViewById(R.id.past_leave_btn);
        apply_btn = (Button) v.findViewById(R.id.apply_btn);
        leave_type_tv = (TextView) v.findViewById(R.id.leave_type_tv);
        single_day_cbx = (CheckBox) v.findViewById(R.id.single_day_cbx);
    }

    /**
     * Reads the current form views and returns the request body. The object is created before any
     * put, so a failing put returns it with only the keys already added rather than null, and that
     * partial object is still posted.
     */
    private JSONObject prepareLeaveData() {
        JSONObject leave_object = null;
        try {
            leave_object = new JSONObject();
            // Takes the child at ParentDetails' selected index, which must be a valid position in
            // the child list, or this put throws.
            leave_object.put("Student_Mapping_StandardDivisionRollNoId", ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
            leave_object.put("School_LeaveTypeId", leave_type_tv.getTag().toString());
            leave_object.put("Student_LeaveReason", leave_reason.getText().toString());
            leave_object.put("FromDate", DateUtility.getDateForSQL(from_date.getText().toString(), "/"));
            // For a single-day leave the from date is sent as both FromDate and ToDate.
            if (single_day_cbx.isChecked()) {
                leave_object.put("ToDate", DateUtility.getDateForSQL(from_date.getText().toString(), "/"));
            } else {
                leave_object.put("ToDate", DateUtility.getDateForSQL(to_date.getText().toString(), "/"));
            }
        } catch (final Exception e) {
            // Called from ApplyForLeave.doInBackground, so the toast goes to the UI thread.
            getActivity().runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
        }
        return leave_object;
    }

    /**
     * Expects a JSON array of objects and appends one LeaveTypeData per element to
     * leave_type_data, keeping the server's order.
     */
    public void displayData(String responseData) {


        try {
            JSONArray leave_type_array = new JSONArray(responseData);
            if (leave_type_array.length() > 0) {

                for (int i = 0; i < leave_type_array.length(); i++) {
                    JSONObject leave_type = leave_type_array.getJSONObject(i);
                    LeaveTypeData leaveTypeData = new LeaveTypeData();
                    // optString yields "" for a missing key, so an element without an id or name
                    // is still added with empty text rather than failing.
                    leaveTypeData.setLeave_type_id(leave_type.optString("School_LeaveTypeId").toString());
                    leaveTypeData.setLeave_type_name(leave_type.optString("School_LeaveTypeName").toString());

                    leave_type_data.add(leaveTypeData);

                }
            } else {
                Toast.makeText(context, "No leave type found.", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // A network failure reaches this point as exception text from LeaveTypeLoader, which
            // is not JSON, so a parse error is shown as the no-internet message.
            Toast.makeText(getActivity(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Pairs a server leave type id with its display name; toString returns only the name so list
     * adapters show it.
     */
    class LeaveTypeData {
        private String leave_type_id, leave_type_name;

        public String getLeave_type_id() {
            return leave_type_id;
        }

        public void setLeave_type_id(String leave_type_id) {
            this.leave_type_id = leave_type_id;
        }

        public String getLeave_type_name() {
            return leave_type_name;
        }

        public void setLeave_type_name(String leave_type_name) {
            this.leave_type_name = leave_type_name;
        }

        public String toString() {
            return leave_type_name;
        }

    }


    private class LeaveTypeLoader extends AsyncTask<String, Void, String> {

        /**
         * Created when the task is constructed, on the UI thread, with the fragment's current
         * context.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        protected void onPreExecute() {
            dialog.show();
            // Dismissing the progress dialog cancels the task; once cancelled, AsyncTask calls
            // onCancelled instead of onPostExecute, so the type list stays empty.
            dialog.setOnDismissListener(new Dialog.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LeaveTypeLoader.this.cancel(true);
                }

            });

        }


        /**
         * Downloads the body of the GET as one string. Any failure is returned as the exception's
         * text instead of being thrown, so onPostExecute always receives a string.
         */
        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                // Creates a new client for each call and shuts its connection manager down once
                // the body has been read.
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                httpGet.setURI(URI.create(params[0]));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String responseData;
                // readLine drops line breaks, so a JSON body spread over several lines is joined
                // back without them, which JSONArray still parses.
                while ((responseData = bufferedReader.readLine()) != null) {
                    stringBuilder.append(responseData);
                }
                bufferedReader.close();
                httpClient.getConnectionManager().shutdown();

            } catch (Exception e) {
                stringBuilder.append(e);
            }

            return stringBuilder.toString();
        }

        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Dismissing here also triggers the dismiss listener's cancel(true), which has no
            // effect on a task that has already finished.
            dialog.dismiss();
            displayData(result);

        }
    }

    private class ApplyForLeave extends AsyncTask<String, Void, String> {

        /**
         * Uses the context field set in onCreateView, so this task must only be created after
         * that.
         */
        private Dialog dialog = new SchoolStuffDialog(context);

        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new Dialog.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ApplyForLeave.this.cancel(true);
                }

            });

        }


        /**
         * Posts the form as JSON and returns the first reply line without its outer characters. On
         * any exception it logs the error and returns msg as it stood, which is "" if the failure
         * came before the reply was read.
         */
        protected String doInBackground(String... urls) {
            String msg = "";
            try {

                // Runs on the worker thread, so the form is read at send time rather than at the
                // moment of confirmation.
                JSONObject leave_object = prepareLeaveData();

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(urls[0]);
                httppost.setEntity(new StringEntity(leave_object.toString()));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");
                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);

                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Only the first line of the reply is read; anything after it is ignored.
                msg = in.readLine();
                in.close();
                httpclient.getConnectionManager().shutdown();
                // Strips the first and last character, so a quoted reply of 9 characters becomes
                // Success, 7 characters long.
                msg = msg.substring(1, msg.length() - 1);

            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            // The base onPostExecute does nothing, so the early return below does not depend on
            // it.
            super.onPostExecute(result);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            try {

                // The match is exact and case-sensitive; on success every field goes back to its
                // onCreateView default, including the "0" tag.
                if ((result.equals("Success"))) {
                    leave_type_tv.setText("Select Leave Type");
                    leave_type_tv.setTag("0");
                    leave_reason.setText("");
                    // Unchecking the box fires its listener, which also restores the "Leave From"
                    // label and shows the "to" views again.
                    single_day_cbx.setChecked(false);
                    leave_to_tv.setVisibility(View.VISIBLE);
                    to_date.setVisibility(View.VISIBLE);
                    from_date.setVisibility(View.VISIBLE);
                    to_date.setVisibility(View.VISIBLE);
                    from_date.setText(DateUtility.getDateStringDMYYYY(new Date()));
                    to_date.setText(DateUtility.getDateStringDMYYYY(new Date()));
                    Toast.makeText(context, "Successfully applied for the leave.", Toast.LENGTH_SHORT).show();

                    // The analytics event is sent only after the server confirms the leave.
                    GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_leave), getResources().getString(R.string.eve_appiled_leave));

                } else {
                    // Any reply other than Success, including the empty string from a failed
                    // request, is shown as the no-internet message.
                    Toast.makeText(context, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }


        }
    }
}
