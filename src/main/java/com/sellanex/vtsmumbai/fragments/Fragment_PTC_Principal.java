/*
 * Lets the principal address a message to exactly one school group within one or more school
 * sections, on top of the shared composer. onCreateView wires the composer, sets click handlers on
 * the two lists and, when a network is available, starts ReceiversLoader. The loader fetches the
 * school data in the background, and displayReceivers turns its first element into group and
 * section items, preselecting the first group and every section. Both lists' selected flags live
 * in schoolMsgReceiverData, which the click handlers change and addReceivers reads. Until the load
 * has been parsed that object is null and addReceivers refuses to send.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PrincipalPastMsg;
import com.sellanex.vtsmumbai.adapter.SchoolGroupAdapter;
import com.sellanex.vtsmumbai.adapter.SchoolSectionAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.dlogic.SchoolGroupData;
import com.sellanex.vtsmumbai.dlogic.SchoolMsgReceiverData;
import com.sellanex.vtsmumbai.dlogic.SchoolSectionsData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The principal writes a PT Connect message to one school group in some sections of the school
 * (e.g. primary), with optional attachments, and can open the sent messages.
 */
public class Fragment_PTC_Principal extends PTConnectComposer {

    /**
     * Files picked for the message being written; Attachments ("ptconnect_principal") removes from
     * it.
     */
    public static List<AttachmentData> attachments = new ArrayList<>();

    private ListView group_lv, section_lv;
    /**
     * Null until displayReceivers has parsed an answer; it holds both lists whose selected flags
     * are the whole receiver choice.
     */
    private SchoolMsgReceiverData schoolMsgReceiverData;
    private SchoolGroupAdapter schoolGroupAdapter;
    private SchoolSectionAdapter schoolSectionAdapter;

    public Fragment_PTC_Principal() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ptc_principal, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_pt_connect_principal));

            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            group_lv = (ListView) v.findViewById(R.id.group_lv);
            section_lv = (ListView) v.findViewById(R.id.section_lv);
            // The send address is built from three pieces, the principal API path and two string
            // resources, in that order.
            setUpComposer(v, attachments, "ptconnect_principal", PrincipalPastMsg.class, SchoolHelper.principal_api_path
                    + getResources().getString(R.string.api_ptnew_connect_url) + getResources().getString(R.string.ptnew_connect_send_principal_msg_url));

            // One group only: a tap selects it and clears the others.
            group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With groups A, B and C and a tap on B, the loop leaves only B selected,
                    // whatever was selected before.
                    ArrayList<SchoolGroupData> groups = schoolMsgReceiverData.getSchoolGroupDatas();
                    for (int i = 0; i < groups.size(); i++)
                        groups.get(i).setSelected(i == position);
                    schoolGroupAdapter.notifyDataSetChanged();
                }
            });

            section_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Sections toggle one by one, so any number can be selected or cleared.
                    SchoolSectionsData section = schoolMsgReceiverData.getSchoolSectionsDatas().get(position);
                    section.setSelected(!section.isSelected());
                    schoolSectionAdapter.notifyDataSetChanged();
                }
            });

            // The school's groups and sections come from the same answer as the My School page.
            if (NetworkDetails.isNetworkAvailable(getContext()))
                new ReceiversLoader().execute(SchoolHelper.principal_api_path + getResources().getString(R.string.api_my_school_url)
                        + getResources().getString(R.string.my_school_get_standard));
            else
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
        } catch (Exception e) {
            // Also shows the no-internet message thrown above; in that case no load starts and
            // both lists stay empty.
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    @Override
    protected void addReceivers(JSONObject data) throws Exception {
        // -1 marks "no group chosen"; it also stays -1 while schoolMsgReceiverData is null, so
        // sending before the load finishes ends in "Please select a group."
        int group_id = -1;
        JSONArray sections = new JSONArray();
        if (schoolMsgReceiverData != null) {
            ArrayList<SchoolGroupData> groups = schoolMsgReceiverData.getSchoolGroupDatas();
            // If several groups were flagged, the last one wins; the click handler keeps at most
            // one flagged.
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).isSelected())
                    group_id = groups.get(i).getGroupId();
            }
            ArrayList<SchoolSectionsData> sectionDatas = schoolMsgReceiverData.getSchoolSectionsDatas();
            for (int i = 0; i < sectionDatas.size(); i++) {
                if (sectionDatas.get(i).isSelected())
                    sections.put(new JSONObject().put("Sectionid", sectionDatas.get(i).getSectionId()));
            }
        }
        // The group is checked before the sections, so with neither chosen the user sees the group
        // message first.
        if (group_id == -1)
            throw new Exception("Please select a group.");
        if (sections.length() == 0)
            throw new Exception("Please select a section.");
        data.put("StaffId", PrincipalData.getPrincipal_id());
        data.put("SchoolGroupId", group_id);
        data.put("Sections", sections);
    }

    /**
     * Reads the groups (the first one picked) and the sections (all picked) from the first element
     * of the school data answer.
     */
    private void displayReceivers(String response) {
        try {
            // Only the first element of the answer's top-level array is used; an empty array
            // throws a JSONException.
            JSONObject jsonObject = new JSONArray(response).getJSONObject(0);

            ArrayList<SchoolGroupData> groups = new ArrayList<>();
            JSONArray jsonGroups = jsonObject.getJSONArray("Groups");
            for (int i = 0; i < jsonGroups.length(); i++) {
                SchoolGroupData group = new SchoolGroupData();
                group.setGroupId(jsonGroups.getJSONObject(i).getInt("SchoolGroupId"));
                group.setGroupName(jsonGroups.getJSONObject(i).getString("SchoolGroupName"));
                // The first group starts selected, so a send works without any tap when the school
                // has at least one group.
                group.setSelected(i == 0);
                groups.add(group);
            }

            ArrayList<SchoolSectionsData> sections = new ArrayList<>();
            JSONArray jsonSections = jsonObject.getJSONArray("Sections");
            for (int i = 0; i < jsonSections.length(); i++) {
                SchoolSectionsData section = new SchoolSectionsData();
                section.setSectionId(jsonSections.getJSONObject(i).optString("Sectionid"));
                section.setSectionName(jsonSections.getJSONObject(i).optString("SectionName"));
                // Every section starts selected, so by default the message goes to all sections.
                section.setSelected(true);
                sections.add(section);
            }

            // The receiver data and adapters are replaced only after both arrays parsed, so a
            // missing "Groups" or "Sections" key leaves the old state untouched.
            schoolMsgReceiverData = new SchoolMsgReceiverData();
            schoolMsgReceiverData.setSchoolGroupDatas(groups);
            schoolMsgReceiverData.setSchoolSectionsDatas(sections);

            schoolGroupAdapter = new SchoolGroupAdapter(getActivity(), 0, groups);
            group_lv.setAdapter(schoolGroupAdapter);
            schoolSectionAdapter = new SchoolSectionAdapter(getActivity(), 0, sections);
            section_lv.setAdapter(schoolSectionAdapter);
        } catch (JSONException e) {
            // An empty answer from a failed load cannot be parsed and lands here, which is why the
            // no-internet message is shown for parse errors.
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class ReceiversLoader extends AsyncTask<String, Void, String> {

        /**
         * Built when the task object is created, using the fragment's context at that moment.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // If the user dismisses the dialog while loading, the task is cancelled, so
            // onPostExecute does not run and the lists stay empty.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ReceiversLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                // The principal id goes in as the staffId query parameter.
                request.setURI(new URI(urls[0] + "?staffId=" + PrincipalData.getPrincipal_id()));
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                // Any failure, including a bad URI or no connection, is only printed; the method
                // then returns whatever was read so far, usually an empty string.
                System.out.println(e.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                // Each load creates its own client, so its connection manager is shut down here
                // whether the request succeeded or not.
                client.getConnectionManager().shutdown();
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Dismissing here fires the dismiss listener too, but by now the task has finished, so
            // cancel(true) has no effect.
            dialog.dismiss();
            displayReceivers(s);
        }
    }
}
