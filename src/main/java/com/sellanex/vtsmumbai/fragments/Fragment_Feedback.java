/*
 * The view builds the feedback endpoint from the stored role, and the attach button opens a picker
 * for any file type. onActivityResult keeps the picked path in attachment_path. Send checks that
 * subject and text are not blank and that a network is present, then starts FeedbackSender with
 * the endpoint, the texts and the path. The task uploads the file through FileUploader when a path
 * is set, then posts user, role, subject, message and file name as JSON. It returns the unquoted
 * answer or an error text, and success clears the form and the attachment.
 */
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.FileUploader;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.AttachmentHelper;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Sends a bug report or suggestion (subject and text) with an optional file, which goes first to
 * the bugs folder on the FTP server.
 */
public class Fragment_Feedback extends Fragment {

    /**
     * Request code that onActivityResult matches to recognise the file picker's answer.
     */
    private static final int SELECT_FILE = 2;
    private EditText subject_et, feedback_et;
    private TextView attachment_tv;
    /**
     * Empty means no attachment; FeedbackSender checks its length to decide whether to upload.
     */
    private String attachment_path = "";
    private SharedPreferences sPref;
    private String url;

    public Fragment_Feedback() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_feedback));

            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            subject_et = (EditText) v.findViewById(R.id.subject_et);
            feedback_et = (EditText) v.findViewById(R.id.feedback_et);
            attachment_tv = (TextView) v.findViewById(R.id.attachment_tv);
            Button attach_btn = (Button) v.findViewById(R.id.attach_btn);
            Button send_btn = (Button) v.findViewById(R.id.send_btn);

            sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            String role = sPref.getString("role_name", "");
            // Parents and principals have their own base path; any other role, including none,
            // uses the teacher one.
            if (role.equalsIgnoreCase(getString(R.string.role_parents)))
                url = SchoolHelper.parent_api_path;
            else if (role.equalsIgnoreCase(getString(R.string.role_principal)))
                url = SchoolHelper.principal_api_path;
            else
                url = SchoolHelper.teacher_api_path;
            url = url + getResources().getString(R.string.api_account_url) + getResources().getString(R.string.account_post_feedback_url);

            attach_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // Accepts any MIME type, so images, documents and other files can all be
                    // picked.
                    intent.setType("*/*");
                    startActivityForResult(intent, SELECT_FILE);
                }
            });

            send_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Whitespace-only subject or text is refused, but the untrimmed text is
                        // what gets sent.
                        if (subject_et.getText().toString().trim().length() == 0 || feedback_et.getText().toString().trim().length() == 0)
                            throw new Exception("Please enter the subject and your bug or suggestion.");
                        if (!NetworkDetails.isNetworkAvailable(getContext()))
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                        // params are 0 the endpoint, 1 the subject, 2 the message, 3 the
                        // attachment path or "".
                        new FeedbackSender().execute(url, subject_et.getText().toString(), feedback_et.getText().toString(), attachment_path);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled picker returns another result code, so any earlier attachment is kept.
            if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK) {
                String path = AttachmentHelper.getPickedPath(getContext(), data.getData());
                attachment_path = path;
                // Only the last segment of the path is shown: /x/y/report.pdf shows report.pdf.
                attachment_tv.setText(new File(path).getName());
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class FeedbackSender extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // The dialog cannot be cancelled with back, and no dismiss listener cancels the task,
            // so nothing in the UI interrupts the upload and post.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String msg = "";
            try {
                String file_name = "";
                if (params[3].length() > 0) {
                    File file = new File(params[3]);
                    FileUploader fileUploader = new FileUploader(getContext());
                    fileUploader.uploadFeedbackAttachment(file);
                    // FileUploader reports failure through its flag field, not by throwing. A
                    // false flag stops before the post, so no feedback is sent without its file.
                    if (!fileUploader.flag)
                        throw new Exception("Error in uploading attachment");
                    // Only the bare file name goes into the JSON, not the local path.
                    file_name = file.getName();
                }

                JSONObject data = new JSONObject();
                data.put("UserName", sPref.getString("user_name", ""));
                data.put("RoleName", sPref.getString("role_name", ""));
                data.put("Subject", params[1]);
                data.put("Message", params[2]);
                data.put("Attachment", file_name);

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(params[0]);
                httppost.setEntity(new StringEntity(data.toString()));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                msg = in.readLine();
                in.close();
                httpclient.getConnectionManager().shutdown();
                // Strips the quotes around the JSON string answer, the same reply format as the
                // password change.
                msg = msg.substring(1, msg.length() - 1);
            } catch (Exception e) {
                // Unlike the password page, the exception's message becomes the result, so an
                // upload error shows its own text. An exception without a message gives "" and the
                // no-internet text.
                msg = e.getMessage() != null ? e.getMessage() : "";
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            // Success, matched case-sensitively, also resets attachment_path, so the next send
            // goes without a file.
            if (result.equals("Success")) {
                subject_et.setText("");
                feedback_et.setText("");
                attachment_tv.setText("");
                attachment_path = "";
                Toast.makeText(getContext(), "Thank you, your feedback has been sent.", Toast.LENGTH_SHORT).show();
            } else {
                // Any other non-empty answer, from the server or from an exception, is shown as it
                // is.
                Toast.makeText(getContext(), result.length() > 0 ? result : getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
