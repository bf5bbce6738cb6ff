package com.sellanex.vtsmumbai.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Attachments;
import com.sellanex.vtsmumbai.activity.PTCTeacherPastMsg;
import com.sellanex.vtsmumbai.adapter.ClassGridViewAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.FileUploader;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.AttachmentHelper;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class teacher writes a PT Connect message to the parents of one or more of their classes,
 * with optional attachments, and can open the past messages.
 */
public class Fragment_PTC_ClassTeacher extends Fragment {

    private static final int SELECT_FILE = 2;
    /**
     * Files picked for the message being written; Attachments ("ptconnect_teacher") removes from it.
     */
    public static List<AttachmentData> attachments = new ArrayList<>();

    private EditText subject_et, message_et;
    private Button attachment_view_btn;
    private ClassGridViewAdapter classGridViewAdapter;
    private ArrayList<ClassTeacherClassData> classDatas;
    private SharedPreferences sPref;
    private String url;

    public Fragment_PTC_ClassTeacher() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ptc_class_teacher, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_pt_connect_class_teacher));

            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            subject_et = (EditText) v.findViewById(R.id.subject_et);
            message_et = (EditText) v.findViewById(R.id.message_et);
            GridView class_gv = (GridView) v.findViewById(R.id.class_gv);
            Button attach_btn = (Button) v.findViewById(R.id.attach_btn);
            attachment_view_btn = (Button) v.findViewById(R.id.attachment_view_btn);
            Button send_btn = (Button) v.findViewById(R.id.send_btn);
            Button past_msg_btn = (Button) v.findViewById(R.id.past_msg_btn);

            sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            // Attachments go to the user's own FTP folder, which must exist before the first upload.
            if (!sPref.getString("folder_created", "").equals(getResources().getString(R.string.bool_true)))
                new FileUploader(getContext()).createDirectory(sPref.getString("user_name", ""));

            url = SchoolHelper.teacher_api_path + "/PTConnect" + getResources().getString(R.string.ptconnect_send_teacher_msg_url);

            classDatas = Teacher.getClassTeacherClassDatas();
            if (classDatas.size() == 1)
                classDatas.get(0).setSelected(true);
            classGridViewAdapter = new ClassGridViewAdapter(getActivity(), classDatas);
            class_gv.setAdapter(classGridViewAdapter);
            class_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    classDatas.get(position).setSelected(!classDatas.get(position).isSelected());
                    classGridViewAdapter.notifyDataSetChanged();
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
                    i.putExtra("operation", "ptconnect_teacher");
                    startActivity(i);
                }
            });

            past_msg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), PTCTeacherPastMsg.class));
                }
            });

            send_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (subject_et.getText().toString().trim().length() == 0 || message_et.getText().toString().trim().length() == 0)
                            throw new Exception("Please enter the subject and the message.");
                        JSONArray classes = new JSONArray();
                        for (int i = 0; i < classDatas.size(); i++) {
                            if (classDatas.get(i).isSelected())
                                classes.put(new JSONObject().put("Standard_Mapping_DivisionId", classDatas.get(i).getStd_div_id()));
                        }
                        if (classes.length() == 0)
                            throw new Exception("Please select a class.");
                        if (!NetworkDetails.isNetworkAvailable(getContext()))
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                        JSONObject data = new JSONObject();
                        data.put("Teacher_RegistrationId", Teacher.getTeacher_id());
                        data.put("UserName", sPref.getString("user_name", ""));
                        data.put("Subjects", subject_et.getText().toString());
                        data.put("Message", message_et.getText().toString());
                        data.put("StandardDivision", classes);

                        new MessageSender().execute(url, data.toString());
                    } catch (Exception e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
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
