/*
 * Lists every student's seen status for one item across all divisions. onCreate takes only ptid
 * from the intent and starts ViewMessageCount against the same endpoint resources as the per-class
 * screen, with groupId and stdDivID fixed at 0. The task fetches the raw body behind a dialog, and
 * loadMessageCount turns the JSON array into PrincipalMsgCount rows in principalMsgCounts.
 * SelectViews then draws each row. onCreate never sets the toolbar title; the adapter writes it
 * from each row's StandardName as the rows are drawn.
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

public class Principal_StudentwiseSeen extends Activity {

    private ListView studentseen_lv;
    private ArrayList<PrincipalMsgCount> principalMsgCounts;
    /**
     * Only ptid is assigned in this class, and it is the only caller-supplied value in the request
     * query.
     */
    private String ptid, ptgroup, classname, standivid, tch, pt;
    private Button back_btn;
    private TextView toolbar_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal_studentseen_layout);
        // A missing network, extras bundle or view ends in the catch, which shows a toast and
        // starts no request.
        try {
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            Bundle b = getIntent().getExtras();

            ptid = b.getString("ptid");

            // Created before the task runs, since loadMessageCount clears and refills it.
            principalMsgCounts = new ArrayList<PrincipalMsgCount>();
            String url;

            url = SchoolHelper.principal_api_path
                    + getResources().getString(R.string.api_ptnew_connect_url)
                    + getResources().getString(R.string.api_Ptconnect_studentviews_url);

            studentseen_lv = (ListView) findViewById(R.id.studentseen_lv);
            back_btn = (Button) findViewById(R.id.back_btn);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Started after the views are found, so loadMessageCount can bind studentseen_lv when
            // the result arrives.
            new ViewMessageCount().execute(url);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class ViewMessageCount extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(Principal_StudentwiseSeen.this);
        private Exception error;

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissal cancels the task, so a dialog the user dismisses skips onPostExecute and
            // no rows appear. The dismiss in onPostExecute triggers this too, with no effect on
            // the finished task.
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
                // groupId and stdDivID are always 0 here; ptid 12 gives
                // base?pid=12&groupId=0&stdDivID=0. ptid is not encoded, so a character that is
                // illegal in a URI makes new URI throw and leaves the result empty.
                params[0] = params[0] + "?pid=" + ptid + "&groupId=" + 0 + "&stdDivID=" + 0;
                request.setURI(new URI(params[0]));
                Log.e("pt", params[0] + "");
                HttpResponse resp = httpClient.execute(request);
                int status = resp.getStatusLine().getStatusCode();
                if (status < 200 || status >= 300) {
                    throw new Exception("HTTP " + status);
                }
                rd = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
                String line = "";
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                rd.close();

            } catch (Exception e) {
                error = e;
                System.out.println(e.getCause());
            } finally {
                try {
                    if (rd != null) rd.close();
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
     * Expects each element to carry StudentName, Acknowledge and StandardName. An element lacking
     * any of them aborts the parse before setAdapter; the list has already been cleared, and the
     * toast shows the JSON error.
     */
    private void loadMessageCount(String result) {
        try {
            principalMsgCounts.clear();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                PrincipalMsgCount principalMsgCount = new PrincipalMsgCount();
                JSONObject json = jsonArray.getJSONObject(i);
                principalMsgCount.setStudentName(json.getString("StudentName"));
                principalMsgCount.setAcknowledge(json.getString("Acknowledge"));
                principalMsgCount.setStandardName(json.getString("StandardName"));
                principalMsgCounts.add(principalMsgCount);
            }
            studentseen_lv.setAdapter(new SelectViews(Principal_StudentwiseSeen.this, principalMsgCounts));
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Uses the same row binding as the per-class screen, and also writes the activity's toolbar
     * title from each row it draws.
     */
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
         * Its null initializer runs before the constructor body despite its position, so the
         * inflater assigned there is kept.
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
            View itemView = layoutInflater.inflate(R.layout.ptc_student_detail, null);
            TextView stud_name = (TextView) itemView.findViewById(R.id.studentname_item);
            TextView stud_ack = (TextView) itemView.findViewById(R.id.student_ack);
            // Each drawn row overwrites the title, so the title shows the StandardName of the row
            // drawn last. If rows from two standards are on screen, the later-drawn one wins. With
            // no rows, the title keeps its layout value.
            toolbar_title.setText(principalMsgCounts.get(position).getStandardName());
            stud_name.setText(principalMsgCounts.get(position).getStudentName());
            // Exact, case-sensitive match on true; any other text shows unseen.
            if (principalMsgCounts.get(position).getAcknowledge().equals("true")) {
                stud_ack.setBackgroundResource(R.drawable.seen);
            } else {
                stud_ack.setBackgroundResource(R.drawable.unseen);
            }
            return itemView;
        }

    }
}
