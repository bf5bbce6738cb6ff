/*
 * Shows a principal's school structure as a vertical list of sections, each holding standards that
 * hold divisions. On creation it checks the network, builds the standards URL and starts a
 * background GET, then parses the reply on the main thread and hands the sections to a
 * MySchoolAdapter. The loader shows a SchoolStuffDialog while it runs, and dismissing that dialog
 * cancels the request. Network and parse failures end in a short toast rather than an exception.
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
import com.sellanex.vtsmumbai.adapter.MySchoolAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.dlogic.SchoolDivisonData;
import com.sellanex.vtsmumbai.dlogic.SchoolGroupData;
import com.sellanex.vtsmumbai.dlogic.SchoolSectionsData;
import com.sellanex.vtsmumbai.dlogic.SchoolStandardData;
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

public class Fragment_My_School extends Fragment {

    private RecyclerView class_rcv;
    /**
     * Filled by loadSchoolData, which appends without clearing, so it is created empty in
     * onCreateView before the load starts.
     */
    private ArrayList<SchoolSectionsData> schoolSectionsDatas;
    /**
     * Rebuilt from the Groups array on every parse, with only the first group marked selected.
     */
    private ArrayList<SchoolGroupData> schoolGroupDatas;
    private RecyclerView.Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_my_school, container, false);
        try {
            // Must run before the loader starts, since loadSchoolData later sets the adapter on
            // class_rcv, which is only assigned here.
            finComponents(v);
            schoolSectionsDatas = new ArrayList<>();
            schoolGroupDatas = new ArrayList<>();
            if (NetworkDetails.isNetworkAvailable(getContext())) {
                // The query string is added later in doInBackground; e.g. with principal id 7 the
                // request URL is this path followed by ?staffId=7.
                String url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_my_school_url) +
                        getResources().getString(R.string.my_school_get_standard);
                new SchoolSectionLoader().execute(new String[]{url});
            } else {
                // Thrown only to reach the catch below, so the offline case shows the same toast
                // as any setup failure.
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    private void finComponents(View v) {

        // The title view lives in the host activity's layout, not this fragment's, so it is looked
        // up through getActivity().
        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());

        class_rcv = (RecyclerView) v.findViewById(R.id.class_rcv);
        class_rcv.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        class_rcv.setLayoutManager(linearLayoutManager);

    }

    private void loadSchoolData(String response) {

        // Guards against a reply arriving after the fragment has lost its context, which the toast
        // below needs.
        if (getContext() == null) {
            return;
        }
        try {
            // The empty string from a failed request cannot be parsed, so it lands in the catch
            // and shows the no-internet toast. Only the first element of the top-level array is
            // read, and an empty array also ends in the catch.
            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObjectSchoolData = jsonArray.getJSONObject(0);
            JSONArray jsonArraySections = jsonObjectSchoolData.getJSONArray("Sections");
            // getJSONArray throws when a key is missing, so both Sections and Groups must be
            // present before any section is built.
            JSONArray jsonArrayGroups = jsonObjectSchoolData.getJSONArray("Groups");
            for (int i = 0; i < jsonArraySections.length(); i++) {
                JSONObject jsonObject = jsonArraySections.getJSONObject(i);
                SchoolSectionsData schoolSectionsData = new SchoolSectionsData();
                schoolSectionsData.setSectionId(jsonObject.optString("Sectionid"));
                schoolSectionsData.setSectionName(jsonObject.optString("SectionName"));
                schoolSectionsData.setSelected(true);

                // optJSONArray returns null when StandardNames is absent; the length call then
                // throws into the catch below, and no adapter is set.
                JSONArray jsonArrayStandard = jsonObject.optJSONArray("StandardNames");
                ArrayList<SchoolStandardData> schoolStandardDatas = new ArrayList<>();

                for (int j = 0; j < jsonArrayStandard.length(); j++) {
                    SchoolStandardData schoolStandardData = new SchoolStandardData();
                    JSONObject jsonObjectStandard = jsonArrayStandard.getJSONObject(j);
                    schoolStandardData.setStandardId(jsonObjectStandard.optString("Standardid"));
                    schoolStandardData.setStandardName(jsonObjectStandard.optString("StandardName"));

                    JSONArray jsonArrayDivisonData = jsonObjectStandard.getJSONArray("DivisionNames");
                    ArrayList<SchoolDivisonData> schoolDivisonDatas = new ArrayList<>();

                    for (int k = 0; k < jsonArrayDivisonData.length(); k++) {
                        // optJSONObject yields null for an entry that is not an object, which
                        // makes the next calls throw into the same catch.
                        JSONObject jsonObjectDivison = jsonArrayDivisonData.optJSONObject(k);
                        SchoolDivisonData schoolDivisonData = new SchoolDivisonData();
                        schoolDivisonData.setStdDivId(jsonObjectDivison.optString("Standard_Mapping_DivisionId"));
                        schoolDivisonData.setDivisonName(jsonObjectDivison.optString("DivisionName"));
                        schoolDivisonDatas.add(schoolDivisonData);
                    }
                    schoolStandardData.setSchoolDivisonDatas(schoolDivisonDatas);
                    schoolStandardDatas.add(schoolStandardData);
                }
                schoolSectionsData.setSchoolStandardDatas(schoolStandardDatas);
                schoolSectionsDatas.add(schoolSectionsData);
            }

            schoolGroupDatas = new ArrayList<>();
            for (int i = 0; i < jsonArrayGroups.length(); i++) {
                JSONObject jsonObjectGroup = jsonArrayGroups.getJSONObject(i);
                SchoolGroupData schoolGroupData = new SchoolGroupData();
                schoolGroupData.setGroupId(jsonObjectGroup.getInt("SchoolGroupId"));
                schoolGroupData.setGroupName(jsonObjectGroup.getString("SchoolGroupName"));
                if (i == 0) {
                    schoolGroupData.setSelected(true);
                } else {
                    schoolGroupData.setSelected(false);
                }
                schoolGroupDatas.add(schoolGroupData);
            }

            // Only the sections reach the adapter, and a new adapter replaces the old one on each
            // successful parse.
            adapter = new MySchoolAdapter(getContext(), schoolSectionsDatas);
            class_rcv.setAdapter(adapter);
        } catch (Exception ex) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private class SchoolSectionLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog;

        {
            // Runs when the task object is constructed in onCreateView, so the dialog is tied to
            // the activity present at that moment.
            dialog = new SchoolStuffDialog(getActivity());
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Any dismissal cancels the task; a cancelled AsyncTask calls onCancelled instead of
            // onPostExecute, so no parse runs.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SchoolSectionLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuffer result = new StringBuffer("");
            BufferedReader reader = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                // Changes the element of the passed array itself, so the caller's URL gains
                // ?staffId= and the principal id.
                strings[0] += "?staffId=" + PrincipalData.getPrincipal_id();
                Log.e("standard", "" + strings[0]);
                URI myURI = new URI(strings[0]);
                request.setURI(myURI);
                HttpResponse response = httpClient.execute(request);
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                // readLine drops line breaks, so the lines are joined with nothing between them,
                // which JSON parsing does not need.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
            } catch (Exception ex) {
                Log.e("standard", "School data request failed", ex);
                // Discards anything partly read, so a failed request yields the empty string that
                // loadSchoolData rejects.
                result.setLength(0);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
                // Runs on every path, since each task creates its own DefaultHttpClient.
                httpClient.getConnectionManager().shutdown();
                // on failure an empty result is returned
                return result.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            loadSchoolData(s);
        }
    }


}
