/*
 * Fetches the holiday list for the signed-in user and shows it in a vertical RecyclerView.
 * onCreateView chooses the endpoint by the role_name stored in shared preferences and, if a
 * network is available, runs ResponseHandler, which downloads the body on a background thread
 * while a dialog is shown. onPostExecute passes the text to displayData, which builds HolidayData
 * items from the JSON array and installs a HolidayAdapter. A missing network, an empty list and an
 * unparseable response each end in a Toast.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.HolidayAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.HolidayData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.IOException;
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

public class Fragment_Holidays extends Fragment {

    private RecyclerView holidays_rcv;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<HolidayData> holidayDatas;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_holidays, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_holiday));
            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());
            holidays_rcv = (RecyclerView) v.findViewById(R.id.holidays_rcv);
            // Tells the RecyclerView that its own size does not depend on the adapter's contents,
            // so it can skip some layout passes when items change.
            holidays_rcv.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            holidays_rcv.setLayoutManager(layoutManager);
            SharedPreferences sPref =  getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            
            // No user id is appended to these URLs. A role other than parents or teacher leaves
            // url null, so the request fails and the empty result ends in the no-internet Toast.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                url = SchoolHelper.parent_api_path + getResources()
                        .getString(R.string.api_calendar_url) + getResources().getString(R.string.get_holiday_list_data_url);
            } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_holidays_url) + getResources().getString(R.string.holiday_get_data_url);
            }
            if (NetworkDetails.isNetworkAvailable(getContext())) {
                new ResponseHandler().execute(url);
            } else {
                // Throwing here lets the single catch below show the no-network message as a
                // Toast; the empty layout is still returned.
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with Back, cancels the task, and a cancelled
            // AsyncTask never reaches onPostExecute.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... param) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                request.setURI(new URI(param[0]));
                Log.e("holiday",""+param[0]);
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                // Closing in finally also releases the reader when reading stopped early, and
                // shutting down the connection manager frees the client's connections.
                try {
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
                client.getConnectionManager().shutdown();
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            displayData(result);
        }
    }

    /**
     * holidayDatas is replaced on every call, even when the array turns out empty. Fields are read
     * with optString, so a missing key yields an empty string instead of an error; only text that
     * is not a JSON array, such as the empty body of a failed request, reaches the catch.
     */
    private void displayData(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            holidayDatas = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject holiday_object = jsonArray.getJSONObject(i);
                    HolidayData holidayData = new HolidayData();
                    holidayData.setHoliday_date(holiday_object.optString("StartDate"));
                    holidayData.setLast_date(holiday_object.optString("EndDate"));
                    holidayData.setHoliday_title(holiday_object.optString("Occasion"));
                    holidayData.setHoliday_desc(holiday_object.optString(""));
                    holidayDatas.add(holidayData);
                }
                // A fresh HolidayAdapter is set on each load, replacing any earlier one.
                adapter = new HolidayAdapter(getContext(), holidayDatas);
                holidays_rcv.setAdapter(adapter);
            } else {
                Toast.makeText(getActivity(), "No holidays found", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

}
