/*
 * Lists which teachers have seen an item; the teacher extra chooses between a notice endpoint and
 * a second endpoint. onCreate stores the chosen endpoint in url, and ViewMessageCount appends the
 * pid extra and fetches the body behind a dialog. loadMessageCount maps each JSON element's
 * TeacherName and Ack into PrincipalMsgCount rows, which SelectViews shows. Both endpoints are
 * parsed with the same keys, so both must return that array shape.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.PrincipalMsgCount;
import com.sellanex.vtsmumbai.network.NetworkDetails;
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

public class Principal_TeacherwiseSeen extends Activity {
    private ListView studentseen_lv;
    private ArrayList<PrincipalMsgCount> principalMsgCounts;
    private String ptid, ptgroup, classname, standivid, tchid, tch, pt;
    private Button back_btn;
    private TextView toolbar_title;
    /**
     * Holds the endpoint chosen in onCreate. It ends in an open query parameter that
     * doInBackground completes with ptid.
     */
    private String url;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal_teacherseen_layout);
        try {
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            Bundle b = getIntent().getExtras();

            // Read under the key pid here, unlike the student screens; it is sent as the value of
            // nid or pid depending on the branch below.
            ptid = b.getString("pid");
            tchid=b.getString("teacher");

            principalMsgCounts = new ArrayList<PrincipalMsgCount>();

            // Only an exact match on tch selects the notice endpoint; any other value selects the
            // second one. A missing teacher extra leaves tchid null, so equals throws into the
            // catch and no request starts.
            if (tchid.equals("tch")){
                // For example, pid 42 with teacher tch makes the final request end in
                // /GetNoticeTeacherViewsByPrincipal?nid=42.
                url = SchoolHelper.principal_api_path
                        + getResources().getString(R.string.api_notice_url)
                        +"/GetNoticeTeacherViewsByPrincipal?nid=";
            }
            else {

                url = SchoolHelper.principal_api_path
                        + getResources().getString(R.string.api_ptnew_connect_url)
                        + "/GetptmessageTeacherViewsByPrincipal?pid=";
            }
            studentseen_lv = (ListView) findViewById(R.id.studentseen_lv);
            back_btn = (Button) findViewById(R.id.back_btn);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // url is passed as the task argument, so the task reads it from params rather than
            // from the field.
            new ViewMessageCount().execute(url);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class ViewMessageCount extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(Principal_TeacherwiseSeen.this);
        private Exception error;

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the task and skips onPostExecute; the dismiss in
            // onPostExecute also triggers this, with no effect on the finished task.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer("");
            HttpClient httpClient = new DefaultHttpClient();
            BufferedReader rd = null;
            try {
                HttpGet request = new HttpGet();
                // ptid is appended without encoding: a null value becomes the text null.
                // Characters that are illegal in a URI make new URI throw, which leaves the result
                // empty.
                params[0] = params[0] + ptid ;
                request.setURI(new URI(params[0]));
                Log.e("pt", params[0] + "");
                HttpResponse resp = httpClient.execute(request);
                rd = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
                String line = "";
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                rd.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
                error = e;
            } finally {
                try {
                    if (rd != null) {
                        rd.close();
                    }
                } catch (Exception ignored) {
                }
                httpClient.getConnectionManager().shutdown();
                return response.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            loadMessageCount(result);

        }
    }

    /**
     * Teacher names are stored through setStudentName so the shared row layout can show them. For
     * example, [{"TeacherName":"T","Ack":"True"}] yields one row drawn as seen. A missing key in
     * any element aborts the whole parse before setAdapter.
     */
    private void loadMessageCount(String result) {
        try {
            // Cleared first so a repeat call replaces the rows rather than adding duplicates.
            principalMsgCounts.clear();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                PrincipalMsgCount principalMsgCount = new PrincipalMsgCount();
                JSONObject json = jsonArray.getJSONObject(i);
                principalMsgCount.setStudentName(json.getString("TeacherName"));
                principalMsgCount.setAcknowledge(json.getString("Ack"));
                principalMsgCounts.add(principalMsgCount);
            }
            studentseen_lv.setAdapter(new SelectViews(Principal_TeacherwiseSeen.this, principalMsgCounts));
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }


    class SelectViews extends BaseAdapter {

        Context context;
        ArrayList<PrincipalMsgCount> principalMsgCounts;

        public SelectViews(Context context, ArrayList<PrincipalMsgCount> principalMsgCounts) {
            super();
            this.context = context;
            this.principalMsgCounts = principalMsgCounts;
            layoutInflater = LayoutInflater.from(this.context);
        }

        /**
         * Declared below the constructor, but it is set to null before the constructor body runs
         * and then assigned there.
         */
        public LayoutInflater layoutInflater = null;

        @Override
        public int getCount() {
            return principalMsgCounts.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call without reusing convertView.
            View itemView = layoutInflater.inflate(R.layout.ptc_student_detail, null);
            TextView stud_name = (TextView) itemView.findViewById(R.id.studentname_item);
            TextView stud_ack = (TextView) itemView.findViewById(R.id.student_ack);
            stud_name.setText(principalMsgCounts.get(position).getStudentName());
            // Case-insensitive, so True, TRUE and true all show seen, unlike the student screens;
            // getString renders a JSON boolean as lowercase text.
            if (principalMsgCounts.get(position).getAcknowledge().equalsIgnoreCase("true")) {
                stud_ack.setBackgroundResource(R.drawable.seen);
            } else {
                stud_ack.setBackgroundResource(R.drawable.unseen);
            }
            return itemView;
        }

    }
}
