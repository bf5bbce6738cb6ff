/*
 * Loads the classes assigned to the signed-in class teacher and lists them vertically.
 * onCreateView prepares the toolbar and RecyclerView, then starts a ResponseHandler task with an
 * endpoint built from the teacher API path and two string resources; without a network it only
 * shows a toast. The task shows a loading dialog, adds the teacher id as a query parameter, and
 * reads the whole response off the UI thread. displayData then turns the JSON array into
 * MyClassData rows behind a MyClass adapter. Dismissing the dialog cancels the task.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.MyClass;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.MyClassData;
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

public class Fragment_ClassTeacher_MyClass extends Fragment {

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private MyClassData myClassData;

    /**
     * Filled only by displayData; it is created fresh in onCreateView, so a recreated view does
     * not keep rows from an earlier load.
     */
    ArrayList<MyClassData> myClassDatas;
    String url = "";
    private RecyclerView recyclerView;

    public Fragment_ClassTeacher_MyClass() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_class_teacher_myclass, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_select_class_subject));

            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            // Order matters: the toolbar shows the title stored before this page opened, and the
            // stored title is replaced only afterwards, for whatever reads it next.
            toolbar_title.setText(Helper.getPri_title());
            Helper.setPri_title("My Class Details");

            myClassDatas = new ArrayList<MyClassData>();
            recyclerView = (RecyclerView) v.findViewById(R.id.myclass_rcv);

            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            myClassData = new MyClassData();

            try {

                if (NetworkDetails.isNetworkAvailable(getContext())) {
                    url = SchoolHelper.teacher_api_path +
                            getResources().getString(R.string.api_my_class_url) +
                            getResources().getString(R.string.myclass_get_class_teacher_std_url);
                    ResponseHandler rh = new ResponseHandler();
                    rh.execute(url);

                } else {

                    // Throwing sends the no-network text to the catch below, which shows it as a
                    // toast instead of starting the request.
                    throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));

                }
            } catch (Exception e) {

                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();

            }

        } catch (Exception ex) {

            // Catches failures from the setup above, such as a missing toolbar view in the host
            // activity, so the empty layout is still returned.
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();

        }

        return v;
    }


    private void displayData(String response) {
        try {

            JSONArray class_teacher_array = new JSONArray(response);
            // An empty array leaves the list without an adapter and shows a toast instead.
            if (class_teacher_array.length() > 0) {

                for (int i = 0; i < class_teacher_array.length(); i++) {
                    myClassData = new MyClassData();
                    JSONObject jsonObject = class_teacher_array.getJSONObject(i);

                    // The row label joins standard and division with a space, so "5" and "A" give
                    // "5 A"; optString yields "" for a missing key, so a row with neither key
                    // shows just " ".
                    myClassData.setMyclass(jsonObject.optString("StandardName").toString()+" "+jsonObject.optString("DivisionName").toString());
                    myClassData.setStdMapDivId(jsonObject.optString("StadDivId").toString());

                    myClassDatas.add(myClassData);
                }
                // The adapter is built once, after every row has been parsed.
                adapter = new MyClass(getContext(), myClassDatas);
                recyclerView.setAdapter(adapter);

            } else {
                Toast.makeText(getContext(), "No data available.", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException exc) {
            // A body that is not a JSON array lands here, including the "" the task returns when
            // the request fails, because an empty string does not parse as JSON.
            Toast.makeText(getActivity(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }


    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog;

        public ResponseHandler() {
            // The dialog is built when the task is created, so it uses the fragment's context from
            // the UI thread.
            this.dialog = new SchoolStuffDialog(getContext());
        }

        protected void onPreExecute() {
            this.dialog.show();
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Closing the loading dialog cancels the task; a cancelled AsyncTask calls
                    // onCancelled instead of onPostExecute, so the list is not filled.
                    ResponseHandler.this.cancel(true);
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

                // Only the varargs array slot is replaced, so the url field keeps its value
                // without the query; for example "…/x" is requested as "…/x?teacherId=12".
                strings[0] = strings[0] + "?teacherId=" + Teacher.getTeacher_id();
                req.setURI(new URI(strings[0]));

                HttpResponse httpRes = httpClient.execute(req);
                reader = new BufferedReader
                        (
                                new InputStreamReader(httpRes.getEntity().getContent())
                        );
                String inputline = "";

                // Lines are joined with no separator, which does not matter for JSON.
                while ((inputline = reader.readLine()) != null) {
                    response.append(inputline);
                }

                System.out.println(response.toString());
                reader.close();

            } catch (Exception e) {
                // On any failure the method still returns whatever text was collected, often "".
                System.out.println(e.getCause());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
                // Returning from finally makes this the result in every case, after the reader and
                // connection manager are released.
                return response.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Dismissing runs the cancel listener, but onPostExecute has already been reached, so
            // the result is still shown below.
            this.dialog.dismiss();
            displayData(s);
            super.onPostExecute(s);
        }
    }

}
