package com.sellanex.vtsmumbai.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Attachments;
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
import com.sellanex.vtsmumbai.network.FileUploader;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.AttachmentHelper;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The principal writes a PT Connect message to one school group in some sections of the school
 * (e.g. primary), with optional attachments, and can open the sent messages.
 */
public class Fragment_PTC_Principal extends Fragment {

    private static final int SELECT_FILE = 2;
    /**
     * Files picked for the message being written; Attachments ("ptconnect_principal") removes from
     * it.
     */
    public static List<AttachmentData> attachments = new ArrayList<>();

    private EditText subject_et, message_et;
    private Button attachment_view_btn;
    private ListView group_lv, section_lv;
    private SchoolMsgReceiverData schoolMsgReceiverData;
    private SchoolGroupAdapter schoolGroupAdapter;
    private SchoolSectionAdapter schoolSectionAdapter;
    private SharedPreferences sPref;

    public Fragment_PTC_Principal() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ptc_principal, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_pt_connect_principal));

            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            subject_et = (EditText) v.findViewById(R.id.subject_et);
            message_et = (EditText) v.findViewById(R.id.message_et);
            group_lv = (ListView) v.findViewById(R.id.group_lv);
            section_lv = (ListView) v.findViewById(R.id.section_lv);
            Button attach_btn = (Button) v.findViewById(R.id.attach_btn);
            attachment_view_btn = (Button) v.findViewById(R.id.attachment_view_btn);
            Button send_btn = (Button) v.findViewById(R.id.send_btn);
            Button past_msg_btn = (Button) v.findViewById(R.id.past_msg_btn);

            sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            if (!sPref.getString("folder_created", "").equals(getResources().getString(R.string.bool_true)))
                new FileUploader(getContext()).createDirectory(sPref.getString("user_name", ""));


            // One group only: a tap selects it and clears the others.
            group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<SchoolGroupData> groups = schoolMsgReceiverData.getSchoolGroupDatas();
                    for (int i = 0; i < groups.size(); i++)
                        groups.get(i).setSelected(i == position);
                    schoolGroupAdapter.notifyDataSetChanged();
                }
            });

            section_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SchoolSectionsData section = schoolMsgReceiverData.getSchoolSectionsDatas().get(position);
                    section.setSelected(!section.isSelected());
                    schoolSectionAdapter.notifyDataSetChanged();
                }
            });

            attach_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    startActivityForResult(intent, SELECT_FILE);
                }
            });

            attachment_view_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), Attachments.class);
                    i.putExtra("operation", "ptconnect_principal");
                    startActivity(i);
                }
            });

            past_msg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), PrincipalPastMsg.class));
                }
            });

            send_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (subject_et.getText().toString().trim().length() == 0 || message_et.getText().toString().trim().length() == 0)
                            throw new Exception("Please enter the subject and the message.");
                        int group_id = -1;
                        JSONArray sections = new JSONArray();
                        if (schoolMsgReceiverData != null) {
                            ArrayList<SchoolGroupData> groups = schoolMsgReceiverData.getSchoolGroupDatas();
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
                        if (group_id == -1)
                            throw new Exception("Please select a group.");
                        if (sections.length() == 0)
                            throw new Exception("Please select a section.");
                        if (!NetworkDetails.isNetworkAvailable(getContext()))
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                        JSONObject data = new JSONObject();
                        data.put("StaffId", PrincipalData.getPrincipal_id());
                        data.put("UserName", sPref.getString("user_name", ""));
                        data.put("Subjects", subject_et.getText().toString());
                        data.put("Message", message_et.getText().toString());
                        data.put("SchoolGroupId", group_id);
                        data.put("Sections", sections);

                        new MessageSender().execute(SchoolHelper.principal_api_path + getResources().getString(R.string.api_ptnew_connect_url)
                                + getResources().getString(R.string.ptnew_connect_send_principal_msg_url), data.toString());
                    } catch (Exception e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The school's groups and sections come from the same answer as the My School page.
            if (NetworkDetails.isNetworkAvailable(getContext()))
                new ReceiversLoader().execute(SchoolHelper.principal_api_path + getResources().getString(R.string.api_my_school_url)
                        + getResources().getString(R.string.my_school_get_standard));
            else
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attachments may have removed files meanwhile.
        displayAttachmentLink();
    }

    private void displayAttachmentLink() {
        if (attachments.size() != 0) {
            attachment_view_btn.setEnabled(true);
            attachment_view_btn.setText("View Attachments");
        } else {
            attachment_view_btn.setEnabled(false);
            attachment_view_btn.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK) {
                String path = AttachmentHelper.getPickedPath(getContext(), data.getData());
                AttachmentData attachment = new AttachmentData();
                attachment.setAttachment_type("File");
                attachment.setAttachment_path(path);
                attachments.add(attachment);
                displayAttachmentLink();
                Toast.makeText(getContext(), "File attached successfully.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the groups (the first one picked) and the sections (all picked) from the first element
     * of the school data answer.
     */
    private void displayReceivers(String response) {
        try {
            JSONObject jsonObject = new JSONArray(response).getJSONObject(0);

            ArrayList<SchoolGroupData> groups = new ArrayList<>();
            JSONArray jsonGroups = jsonObject.getJSONArray("Groups");
            for (int i = 0; i < jsonGroups.length(); i++) {
                SchoolGroupData group = new SchoolGroupData();
                group.setGroupId(jsonGroups.getJSONObject(i).getInt("SchoolGroupId"));
                group.setGroupName(jsonGroups.getJSONObject(i).getString("SchoolGroupName"));
                group.setSelected(i == 0);
                groups.add(group);
            }

            ArrayList<SchoolSectionsData> sections = new ArrayList<>();
            JSONArray jsonSections = jsonObject.getJSONArray("Sections");
            for (int i = 0; i < jsonSections.length(); i++) {
                SchoolSectionsData section = new SchoolSectionsData();
                section.setSectionId(jsonSections.getJSONObject(i).optString("Sectionid"));
                section.setSectionName(jsonSections.getJSONObject(i).optString("SectionName"));
                section.setSelected(true);
                sections.add(section);
            }

            schoolMsgReceiverData = new SchoolMsgReceiverData();
            schoolMsgReceiverData.setSchoolGroupDatas(groups);
            schoolMsgReceiverData.setSchoolSectionsDatas(sections);

            schoolGroupAdapter = new SchoolGroupAdapter(getActivity(), 0, groups);
            group_lv.setAdapter(schoolGroupAdapter);
            schoolSectionAdapter = new SchoolSectionAdapter(getActivity(), 0, sections);
            section_lv.setAdapter(schoolSectionAdapter);
        } catch (JSONException e) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class ReceiversLoader extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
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
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(urls[0] + "?staffId=" + PrincipalData.getPrincipal_id()));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            displayReceivers(s);
        }
    }

    /**
     * Uploads the attachments to the user's FTP folder, then posts the message with their names.
     */
    private class MessageSender extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String msg = "";
            try {
                JSONObject data = new JSONObject(params[1]);
                data.put("Attachment", AttachmentHelper.upload(getContext(), attachments));

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(params[0]);
                httppost.setEntity(new StringEntity(data.toString()));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                msg = in.readLine();
                msg = msg.substring(1, msg.length() - 1);
            } catch (Exception e) {
                msg = "";
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            if (result.equals("Success")) {
                subject_et.setText("");
                message_et.setText("");
                attachments.clear();
                displayAttachmentLink();
                Toast.makeText(getContext(), "Message sent successfully.", Toast.LENGTH_SHORT).show();
                GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_ptconnect), getResources().getString(R.string.eve_ptc_message_sent));
            } else {
                Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
