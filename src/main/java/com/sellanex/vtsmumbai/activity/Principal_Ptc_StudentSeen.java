/*
 * Shows which students of one class have seen an item. onCreate reads the identifiers from the
 * launching intent, builds the endpoint from SchoolHelper.principal_api_path and two string
 * resources, and starts ViewMessageCount. That task shows a dialog, issues an HTTP GET with pid,
 * groupId and stdDivID appended, and returns the raw body. onPostExecute passes the body to
 * loadMessageCount, which parses a JSON array into PrincipalMsgCount rows in principalMsgCounts
 * and binds them through SelectViews. Each row shows a name on a seen or unseen background.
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

public class Principal_Ptc_StudentSeen extends Activity {
    private ListView studentseen_lv;
    /**
     * Shared by the loaders and the adapter: the loaders clear and refill this same list, and
     * SelectViews holds a reference to it rather than its own list.
     */
    private ArrayList<PrincipalMsgCount> principalMsgCounts;
    /**
     * Filled from intent extras in onCreate; ptid, ptgroup and standivid become the query of the
     * GET request, and classname becomes the toolbar title.
     */
    private String ptid, ptgroup, standivid, classname, tch, pt;
    private Button back_btn;
    private TextView toolbar_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal_studentseen_layout);
        // Every failure below ends in the catch, which shows a toast and starts no request. That
        // includes no network, a missing extras bundle and a null classname.
        try {
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                // Thrown only to reach the catch below, so the resource message becomes the toast
                // text.
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            Bundle b = getIntent().getExtras();

            ptid = b.getString("ptid");
            ptgroup = b.getString("ptgroup");
            standivid = b.getString("standivid");
            classname = b.getString("classname");
            tch = b.getString("tchid");
            pt = b.getString("prtid");

            // Created before the task starts because loadMessageCount clears and fills it when the
            // response arrives.
            principalMsgCounts = new ArrayList<PrincipalMsgCount>();
            String url;

            url = SchoolHelper.principal_api_path
                    + getResources().getString(R.string.api_ptnew_connect_url)
                    + getResources().getString(R.string.api_Ptconnect_studentviews_url);

            studentseen_lv = (ListView) findViewById(R.id.studentseen_lv);
            back_btn = (Button) findViewById(R.id.back_btn);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            // If the classname extra is missing, toString throws NullPointerException. The outer
            // catch turns that into a toast, and the request below is never started.
            toolbar_title.setText(classname.toString());
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Started last, so the ids, the list and the ListView that the task and
            // loadMessageCount read are already assigned.
            new ViewMessageCount().execute(url);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the GET off the main thread while the dialog covers the wait; the result string goes to
     * loadMessageCount on the main thread.
     */
    private class ViewMessageCount extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(Principal_Ptc_StudentSeen.this);
        private Exception error;

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with the back key, cancels the task, so
            // onPostExecute is skipped and the list stays empty. The dismiss in onPostExecute also
            // fires this listener, but cancelling a finished task has no effect.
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
                // Values are appended as they are, without encoding; ptid 12, ptgroup 3 and
                // standivid 5 give base?pid=12&groupId=3&stdDivID=5. A value containing a space
                // makes new URI throw, which leaves an empty result.
                params[0] = params[0] + "?pid=" + ptid + "&groupId=" + ptgroup + "&stdDivID=" + standivid;
                request.setURI(new URI(params[0]));
                Log.e("pt", params[0] + "");
                HttpResponse resp = httpClient.execute(request);
                if (resp.getStatusLine().getStatusCode() / 100 != 2) {
                    throw new Exception(resp.getStatusLine().toString());
                }
                rd = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
                String line = "";
                // Lines are joined without separators, which does not change JSON because newlines
                // there are only whitespace.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                rd.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
                error = e;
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
     * Expects a JSON array of objects with StudentName and Ack. For example,
     * [{"StudentName":"A","Ack":true}] gives one row drawn as seen, because getString turns the
     * boolean into the text true. A missing key in any element aborts the whole parse, so no
     * adapter is set and the toast shows the JSON error.
     */
    private void loadMessageCount(String result) {
        try {
            // Cleared first so a repeat call replaces the rows instead of appending to them.
            principalMsgCounts.clear();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                PrincipalMsgCount principalMsgCount = new PrincipalMsgCount();
                principalMsgCount.setStudentName(json.getString("StudentName"));
                principalMsgCount.setAcknowledge(json.getString("Ack"));
                principalMsgCounts.add(principalMsgCount);
            }
            studentseen_lv.setAdapter(new SelectViews(Principal_Ptc_StudentSeen.this, principalMsgCounts));
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Flattens a nested shape: each outer element carries a Teachers array, and every teacher
     * becomes one row with TeacherName as the name and Acknowledge as the flag. Two outer objects
     * holding 2 and 3 teachers give 5 rows. On error the toast shows 2 followed by the exception
     * cause.
     */
    private void loadTchMessageCount(String result) {
        try {
            principalMsgCounts.clear();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                for (int k = 0; k < 1; k++) {
                    JSONArray jsonArray1 = json.getJSONArray("Teachers");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        PrincipalMsgCount principalMsgCount = new PrincipalMsgCount();
                        JSONObject json1 = jsonArray1.getJSONObject(j);
                        principalMsgCount.setStudentName(json1.getString("TeacherName"));
                        principalMsgCount.setAcknowledge(json1.getString("Acknowledge"));
                        principalMsgCounts.add(principalMsgCount);
                    }
                }
            }
            studentseen_lv.setAdapter(new SelectViews(Principal_Ptc_StudentSeen.this, principalMsgCounts));
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "2" + e.getCause(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Binds principalMsgCounts to rows of R.layout.ptc_student_detail; getItem and getItemId both
     * return the position itself, not the element.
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
         * Declared after the constructor, but its null initializer runs before the constructor
         * body, so the inflater assigned there is kept.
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
            // Inflates a fresh row on every call without reusing convertView.
            View itemView = layoutInflater.inflate(R.layout.ptc_student_detail, null);
            TextView stud_name = (TextView) itemView.findViewById(R.id.studentname_item);
            TextView stud_ack = (TextView) itemView.findViewById(R.id.student_ack);
            stud_name.setText(principalMsgCounts.get(position).getStudentName());
            // Case-sensitive: only the exact text true shows the seen background. Anything else,
            // including True or an empty string, shows unseen.
            if (principalMsgCounts.get(position).getAcknowledge().equals("true")) {
                stud_ack.setBackgroundResource(R.drawable.seen);
            } else {
                stud_ack.setBackgroundResource(R.drawable.unseen);
            }
            return itemView;
        }

    }
}
