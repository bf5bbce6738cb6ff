/*
 * Lists the subjects and teachers of the selected child's class. On creation it logs a screen
 * view, caches the context, builds the class-subject URL and, when the network is up, starts a
 * background GET keyed by the child's standard-division id. The reply is parsed on the main thread
 * into MySubjectData items shown through a MySubjectsAdapter. A SchoolStuffDialog is shown during
 * the request, and dismissing it cancels the task.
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
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.MySubjectsAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.MySubjectData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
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

public class Fragment_My_Subjects extends Fragment {
    private TextView subject_name, teacher_name;
    private RecyclerView my_subjects_rcv;
    private RecyclerView.Adapter mySubjectAdapter;
    private ArrayList<MySubjectData> mySubjectDatas;
    /**
     * Set in findComponents and used by the network check, the toasts and the loader's dialog, so
     * findComponents must run before any of them.
     */
    private Context context;
    private String url;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        android.view.View v = inflater.inflate(R.layout.fragment_my_subjects, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_subject_list));

            // Sets context; the network check and the loader's dialog below would otherwise
            // receive null.
            findComponents(v);

            url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_my_class_url) + getResources().getString(R.string.myclass_get_class_subject_teacher_url);
            if (NetworkDetails.isNetworkAvailable(context)) {
                new ResponseHandler().execute(new String[]{url});
            } else {
                // Thrown only to reuse the catch's toast for the offline case.
                throw new Exception(context.getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    private void findComponents(android.view.View v) {

        context = getContext();

        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());

        subject_name = (TextView) v.findViewById(R.id.subject_name);
        teacher_name = (TextView) v.findViewById(R.id.teacher_name);
        my_subjects_rcv = (RecyclerView) v.findViewById(R.id.my_subjects_rcv);
        my_subjects_rcv.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        my_subjects_rcv.setLayoutManager(layoutManager);
    }

    private void displayData(String response) {
        try {
            mySubjectDatas = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            // An empty array leaves the list without an adapter, so no rows appear; the items are
            // rebuilt from scratch on every call.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MySubjectData mySubjectData = new MySubjectData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // optString gives an empty string for a missing key, so absent fields show as
                    // blank instead of failing the parse.
                    mySubjectData.setSubject_id(jsonObject.optString("SubjectId").toString());
                    mySubjectData.setSubject_name(jsonObject.optString("Subject").toString());
                    mySubjectData.setTeacher_id(jsonObject.optString("TeacherId").toString());
                    mySubjectData.setTeacher_name(jsonObject.optString("Teacher").toString());
                    mySubjectDatas.add(mySubjectData);
                }
                mySubjectAdapter = new MySubjectsAdapter(context, mySubjectDatas);
                my_subjects_rcv.setAdapter(mySubjectAdapter);
            }
        } catch (JSONException e) {
            // A JSONException, including the one caused by an empty or cut-off reply, shows the
            // no-internet message; any other failure shows its own message.
            Toast.makeText(context, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {

        private Dialog dialog;

        {
            // Uses the cached context, so the task must be constructed only after findComponents
            // has run.
            dialog = new SchoolStuffDialog(context);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Any dismissal cancels the task, and a cancelled AsyncTask calls onCancelled instead
            // of onPostExecute, so displayData is skipped.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuffer result = new StringBuffer("");
            HttpClient httpClient = null;
            BufferedReader reader = null;
            try {
                httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // Takes the std-div id of the child at the selected index in ParentDetails; e.g.
                // with id 12 the URL ends in ?StdDivId=12. A failure here throws inside the try
                // before anything is read, so the empty result is returned.
                strings[0] += "?StdDivId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();
                URI uri = new URI(strings[0]);
                request.setURI(uri);

                HttpResponse response = httpClient.execute(request);
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                // readLine drops line breaks, so the reply is joined into one string with nothing
                // between the lines.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                System.out.println(result.toString());
                reader.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
                // httpClient stays null only if its constructor threw, so the shutdown is skipped
                // in that case.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
                // whatever was read so far is returned, even on failure
                return result.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            displayData(s);
        }
    }
}
