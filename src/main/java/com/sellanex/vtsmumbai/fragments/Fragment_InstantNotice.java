/*
 * Shows the instant notices fetched from the principal API as a vertical list. onCreateView
 * inflates the layout, sets up the RecyclerView through findComponents and builds the request URL
 * from SchoolHelper.principal_api_path and two string resources. If the network is available it
 * starts ReceivedMessagesLoader, which shows a progress dialog while it downloads the response
 * body as one string. The loader then hands that string to displayInstantNotices on the main
 * thread, which parses a JSON array into InstantNoticeData items and installs a new
 * InstantNoticeAdapter. Dismissing the dialog cancels the download.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.InstantNoticeAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.InstantNoticeData;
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

public class Fragment_InstantNotice extends Fragment {

    private RecyclerView messages_rcv;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    String url;

    /**
     * Replaced with a fresh list on every displayInstantNotices call, so the adapter only ever
     * holds the items of the latest response.
     */
    private ArrayList<InstantNoticeData> instantNoticeDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_instant_notice, container, false);

        // Any exception here, including the one thrown on purpose when there is no network, only
        // becomes a short toast with its message; the inflated view is still returned, so the page
        // shows an empty list.
        try {

            findComponents(v);
            setText();

            instantNoticeDatas = new ArrayList<>();
            // The parts are joined with no separator, so any slashes between them must already be
            // inside the prefix or the resource strings.
            url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_notice_url) + getResources().getString(R.string.notice_get_instant_notice_url);

            if (NetworkDetails.isNetworkAvailable(getContext())) {
                // The request runs on an AsyncTask so the network call stays off the main thread.
                // Its result comes back through onPostExecute to displayInstantNotices.
                new ReceivedMessagesLoader().execute(url);
            } else throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    private void findComponents(View v) {
        try {

            // The toolbar title belongs to the host activity's layout, not this fragment's view,
            // so it is looked up through getActivity(); if it is missing, the exception also skips
            // the RecyclerView setup below.
            TextView toolbar_title = (TextView) (getActivity()).findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            messages_rcv = (RecyclerView) v.findViewById(R.id.messages_rcv);
            // The list's own size does not depend on its items, so adapter changes do not force a
            // relayout of the RecyclerView itself.
            messages_rcv.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            messages_rcv.setLayoutManager(layoutManager);

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private void setText() {

    }

    private class ReceivedMessagesLoader extends AsyncTask<String, Void, String> {

        /**
         * Built when the task object is constructed, using whatever activity the fragment has at
         * that moment.
         */
        private Dialog dialog = new SchoolStuffDialog(getActivity());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Any dismissal cancels the task: a back press before the download ends stops
            // onPostExecute from running, so the list is never filled, while the dismiss inside
            // onPostExecute comes after the result is already being delivered.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ReceivedMessagesLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            // readLine strips line endings, so a multi-line body is joined into a single line
            // before parsing.
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                // Errors are logged, and any partial body is dropped so an empty string is returned.
                // That empty string later fails JSON parsing.
                Log.e("InstantNotice", "Notice download failed", e);
                sb.setLength(0);
            } finally {
                // Connections are released on success and failure alike, and returning from
                // finally means the buffer's contents are always what the task returns.
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            displayInstantNotices(s);
        }
    }

    private void displayInstantNotices(String response) {
        try {

            // The body must be a top-level JSON array; an object or an empty string throws here
            // and goes to the catch below.
            JSONArray jsonArray = new JSONArray(response);

            instantNoticeDatas = new ArrayList<>();

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectMsg = jsonArray.getJSONObject(i);
                    InstantNoticeData instantNoticeData = new InstantNoticeData();
                    // optString gives an empty string for a missing key, so an item lacking a
                    // field is still added, with blank text instead of a failed parse.
                    instantNoticeData.setNoticeId(jsonObjectMsg.optString("id"));
                    instantNoticeData.setNotice(jsonObjectMsg.optString("Notice"));
                    instantNoticeData.setNoticeDate(jsonObjectMsg.optString("NoticeDate"));
                    instantNoticeData.setTeacherRegId(jsonObjectMsg.optString("Teacher_RegistrationId"));
                    instantNoticeData.setTeacherName(jsonObjectMsg.optString("TeacherName"));
                    instantNoticeData.setStandardName(jsonObjectMsg.optString("StandardName"));
                    instantNoticeData.setDivisionName(jsonObjectMsg.optString("DivisionName"));
                    instantNoticeData.setStandard_Mapping_DivisionId(jsonObjectMsg.optString("Standard_Mapping_DivisionId"));
                    instantNoticeDatas.add(instantNoticeData);
                }

                // A new adapter is created for each response instead of updating the old one.
                adapter = new InstantNoticeAdapter(getContext(), instantNoticeDatas);
                messages_rcv.setAdapter(adapter);
            } else {
                // On an empty array only the toast is shown; whatever adapter the list already had
                // stays in place.
                Toast.makeText(getContext(), "There is no message.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any parse failure, including an empty response after a network error, is reported as
            // the no-internet message while the fragment is still attached.
            if (getContext() != null) Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }

    }

}
