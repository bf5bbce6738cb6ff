package com.sellanex.vtsmumbai.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.PrincipalSentMsgAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.dlogic.PrincipalMessageData;
import com.sellanex.vtsmumbai.dlogic.PrincipalNewMessageData;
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
import org.json.JSONObject;

/**
 * Lists messages sent by the current principal, fetched by staff id, with their attachments.
 */
public class PrincipalPastMsg extends Activity {
    private Button back_btn;
    private RecyclerView sent_messages_rcv;
    private TextView toolbar_title;
    private String url;
    private ArrayList<PrincipalNewMessageData> principalNewMessageDatas;
    private ArrayList<PrincipalMessageData> principalMessageDatas;
    private RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_past_msg);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_pt_connect_received_msg));

            findComponents();
            setText();

            principalNewMessageDatas = new ArrayList<PrincipalNewMessageData>();
            // This url field is not used by the loader. Only pastmsg_url is fetched.
            url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_principal_msg_url) + getResources().getString(R.string.principal_msg_get_principal_msg_url);

            String pastmsg_url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_ptnew_connect_url)
                    + getResources().getString(R.string.principal_msg_get_principal_msg_url);

            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                // Write-storage permission is requested up front on API 23 and later. The load
                // runs without waiting for the user's answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }

                new SentMessagesLoader().execute(pastmsg_url);
            } else {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void findComponents() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);

        sent_messages_rcv = (RecyclerView) findViewById(R.id.sent_messages_rcv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        sent_messages_rcv.setLayoutManager(layoutManager);
    }

    private void setText() {
        try {
            toolbar_title.setText(Helper.getPri_title());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each top-level element becomes exactly one message: the j loop runs once. Each element needs
     * both a "Details" array and an "Attachment" array, and getJSONArray throws if either is
     * missing.
     */
    private void loadPastMessages(String res) {
        try {
            principalNewMessageDatas.clear();
            JSONArray jsonArray = new JSONArray(res);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PrincipalNewMessageData principalNewMessageData;
                    JSONObject jsonObjectMsg = jsonArray.getJSONObject(i);
                    for (int j = 0; j < 1; j++) {
                        principalNewMessageData = new PrincipalNewMessageData();
                        JSONArray childarray = jsonObjectMsg.getJSONArray("Details");

                        // Every entry in Details overwrites the same fields, so only the last
                        // entry's values are kept. An empty Details array leaves the message with
                        // unset fields.
                        for (int k = 0; k < childarray.length(); k++) {
                            JSONObject childobject = childarray.getJSONObject(k);

                            principalNewMessageData.setPrincipalMessageId(childobject.getString("PrincipalMessageId"));
                            principalNewMessageData.setDates(childobject.getString("Dates"));
                            principalNewMessageData.setDays(childobject.getString("Days"));
                            principalNewMessageData.setMessage(childobject.getString("Message"));
                            principalNewMessageData.setSubjects(childobject.getString("Subjects"));
                            principalNewMessageData.setSchoolGroupId(childobject.getString("SchoolGroupId"));
                            principalNewMessageData.setSchoolGroupName(childobject.getString("SchoolGroupName"));
                            principalNewMessageData.setCreatedDate(childobject.getString("CreatedDate"));
                            principalNewMessageData.setSenderName(childobject.getString("SenderName"));
                            principalNewMessageData.setUser_RoleName(childobject.getString("User_RoleName"));

                        }
                        JSONArray jsonArrayAttachment = jsonObjectMsg.getJSONArray("Attachment");
                        ArrayList<AttachmentData> attachmentDatas = new ArrayList<AttachmentData>();
                        for (int a = 0; a < jsonArrayAttachment.length(); a++) {
                            AttachmentData attachmentData = new AttachmentData();

                            // Each attachment keeps only its "FileName" as its path.
                            attachmentData.setAttachment_path(jsonArrayAttachment.getJSONObject(a).getString("FileName"));
                            attachmentDatas.add(attachmentData);
                        }

                        principalNewMessageData.setAttachmentDatas(attachmentDatas);
                        // The list is cleared at the start of each parse, so repeated loads
                        // replace the messages instead of appending to them.
                        principalNewMessageDatas.add(principalNewMessageData);
                    }
                }

                adapter = new PrincipalSentMsgAdapter(PrincipalPastMsg.this, principalNewMessageDatas);
                sent_messages_rcv.setAdapter(adapter);
            } else {
                Toast.makeText(getApplicationContext(), "There is no message.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any parse failure, such as a missing key, is shown as the no-internet message.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches sent messages for the principal. urls[0] is the base URL, and the staffId query is
     * appended here.
     */
    private class SentMessagesLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog;
        private Exception error;

        public SentMessagesLoader() {
            dialog = new SchoolStuffDialog(PrincipalPastMsg.this);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Dismissing the loading dialog, whether by the user or in onPostExecute,
                    // cancels the task. Backing out stops the result from being shown.
                    cancel(true);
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

                urls[0] += "?staffId=" + PrincipalData.getPrincipal_id();

                request.setURI(new URI(urls[0]));

                SchoolStuff.log("pt", "" + urls[0]);

                HttpResponse response = client.execute(request);
                in = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent())
                );

                String line = "";

                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
                error = e;
                sb.setLength(0);
            } finally {
                // The reader is closed and the client shut down on every path. A failed request
                // is kept in error and yields an empty string.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                client.getConnectionManager().shutdown();
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            loadPastMessages(result);
        }
    }
}
