/*
 * Lets a PT Connect page compose a message with a subject, text and files, and send it from a
 * background task. A subclass calls setUpComposer while building its view and passes its own
 * attachment list. That list is then shared by the file picker's result, the attachment button and
 * MessageSender. setUpComposer must run before the first onResume, because displayAttachmentLink
 * reads the fields it sets. On send, the listener checks the inputs, asks the subclass for
 * receivers and checks the network. MessageSender then uploads the files, adds their names and
 * posts the JSON. Only the exact reply Success clears the form.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Attachments;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.FileUploader;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.AttachmentHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * What the class teacher's and the principal's PT Connect pages share: the subject, the message and
 * the attachments (picked, listed by Attachments under the page's operation, uploaded to the user's
 * FTP folder before the post), the past messages button and the send.
 */
public abstract class PTConnectComposer extends Fragment {

    /**
     * Request code that lets onActivityResult recognise the picker's answer; results with any
     * other code are ignored.
     */
    private static final int SELECT_FILE = 2;

    private EditText subject_et, message_et;
    private Button attachment_view_btn;
    /**
     * The same list object the page passed in, so each add here and the clear after a send change
     * the page's list too.
     */
    private List<AttachmentData> attachments;
    protected SharedPreferences sPref;

    /**
     * Adds the sender and the chosen receivers to the message; throws, with what to choose, when
     * none is chosen.
     */
    protected abstract void addReceivers(JSONObject data) throws Exception;

    /**
     * Finds the page's shared views and wires its buttons: the page keeps its files in attachments,
     * Attachments shows them under operation, past_msg_btn opens pastMessages and send_btn posts to
     * sendUrl.
     */
    protected void setUpComposer(View v, List<AttachmentData> attachments, final String operation,
                                 final Class<? extends Activity> pastMessages, final String sendUrl) {
        this.attachments = attachments;
        subject_et = (EditText) v.findViewById(R.id.subject_et);
        message_et = (EditText) v.findViewById(R.id.message_et);
        attachment_view_btn = (Button) v.findViewById(R.id.attachment_view_btn);

        // Opened once here; the send listener later reads user_name from it, and subclasses can
        // read it through this protected field.
        sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
        // Attachments go to the user's own FTP folder, which must exist before the first upload.
        if (!sPref.getString("folder_created", "").equals(getResources().getString(R.string.bool_true)))
            new FileUploader(getContext()).createDirectory(sPref.getString("user_name", ""));

        v.findViewById(R.id.attach_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any MIME type may be picked; the extension check against file_extensions happens
                // afterwards, in getPickedPath.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, SELECT_FILE);
            }
        });

        attachment_view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Attachments.class);
                // Attachments receives only the operation string, not the list itself.
                i.putExtra("operation", operation);
                startActivity(i);
            }
        });

        v.findViewById(R.id.past_msg_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), pastMessages));
            }
        });

        v.findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Trimming makes a whitespace-only field count as empty, e.g. a subject of
                    // three spaces has length 0 and produces the toast.
                    if (subject_et.getText().toString().trim().length() == 0 || message_et.getText().toString().trim().length() == 0)
                        throw new Exception("Please enter the subject and the message.");
                    JSONObject data = new JSONObject();
                    // Receivers are checked before the network, so a missing choice is reported
                    // even offline; any exception's message becomes the toast.
                    addReceivers(data);
                    if (!NetworkDetails.isNetworkAvailable(getContext()))
                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                    // Subject and message are posted untrimmed; only the emptiness check trims
                    // them.
                    data.put("UserName", sPref.getString("user_name", ""));
                    data.put("Subjects", subject_et.getText().toString());
                    data.put("Message", message_et.getText().toString());
                    // params[0] is the URL and params[1] the JSON text, which the task parses back
                    // into an object before adding the attachments.
                    new MessageSender().execute(sendUrl, data.toString());
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attachments may have removed files meanwhile.
        displayAttachmentLink();
    }

    private void displayAttachmentLink() {
        // An empty list disables the button and blanks its label, so the link disappears.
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
            // A cancelled pick returns a result code other than RESULT_OK and leaves the list
            // unchanged.
            if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK) {
                // An unsupported extension throws here, so nothing is added and the toast shows
                // the helper's message.
                String path = AttachmentHelper.getPickedPath(getContext(), data.getData());
                AttachmentData attachment = new AttachmentData();
                attachment.setAttachment_type("File");
                attachment.setAttachment_path(path);
                // Duplicates are not checked, so picking the same file twice adds two entries.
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

        /**
         * Built when the task is constructed, so it takes the fragment's context at the moment
         * Send is tapped.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Not cancelable, so the user cannot dismiss the dialog while the upload and post run.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String msg = "";
            HttpClient httpclient = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                JSONObject data = new JSONObject(params[1]);
                try {
                    // Uploads happen on this worker thread before the post. On failure the message
                    // is returned directly and shown as is, and no post is made.
                    data.put("Attachment", AttachmentHelper.upload(getContext(), attachments));
                } catch (Exception e) {
                    return "Error in uploading attachments";
                }

                HttpPost httppost = new HttpPost(params[0]);
                httppost.setEntity(new StringEntity(data.toString()));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                msg = in.readLine();
                // Drops the first and last characters of the reply line, e.g. "Success" with its
                // quotes becomes Success, which onPostExecute compares.
                msg = msg.substring(1, msg.length() - 1);
                if (response.getStatusLine().getStatusCode() != 200)
                    msg = ""; // a server failure's text is not for the user
            } catch (Exception e) {
                // Any failure, including a reply with no line to read, yields an empty result.
                msg = "";
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                // Releases the client's connections whatever the outcome, since each task creates
                // its own client.
                httpclient.getConnectionManager().shutdown();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            // Only an exact Success clears the form and the shared attachment list, then records
            // the sent-message event.
            if (result.equals("Success")) {
                subject_et.setText("");
                message_et.setText("");
                attachments.clear();
                displayAttachmentLink();
                Toast.makeText(getContext(), "Message sent successfully.", Toast.LENGTH_SHORT).show();
                GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_ptconnect), getResources().getString(R.string.eve_ptc_message_sent));
            } else {
                // An empty result stands for a connection or server failure and is shown as the
                // no-internet message; other text, such as the upload error, is shown as it is.
                Toast.makeText(getContext(), result.length() != 0 ? result : getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
