/*
 * Asks the parent API for a payment hash and a payment page URL for the selected child, then opens
 * that URL with an ACTION_VIEW intent. onCreate checks the network and picks one of two AsyncTasks
 * by the child's standard id. For standards 11, 12 and 13, fee ids from the "map" extra are
 * collected into subjectid and POSTed as a JSON array; other standards send a GET. Both tasks add
 * the roll id, schedule fee id and amount as query parameters, and copy hash, orderid and
 * FTCashUrl from the JSON reply into activity fields. On the UI thread they then open FinalUrl, or
 * show a toast when no URL was received.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.ParentFeeData;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FtcashPayment  extends FragmentActivity {
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    WebView ftwebview;
    /**
     * hashkey and orderidval are written by the background tasks from the server reply.
     */
    private String hashkey;
    private int orderidval;
    /**
     * Fee ids taken from the keys of the "map" extra, in HashMap iteration order; getOptionalID
     * serializes them.
     */
    ArrayList<Integer> subjectid = new ArrayList<>();
    /**
     * Stays null until a reply is fully parsed; both onPostExecute methods treat null as failure.
     * AsyncTask runs onPostExecute after doInBackground, so the background write is visible there.
     */
    String FinalUrl;
    String StandardId;
    View v;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftcashpayment);
        try {
            if (!NetworkDetails.isNetworkAvailable(this)) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
            editor = sPref.edit();
            //calling find component function
            findComponent(v);

            // Standards 11, 12 and 13 pay with the optional fee ids passed in the "map" extra
            if (ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id().equals("11") ||
                    ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id().equals("12") ||
                    ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id().equals("13")) {
                // Only the keys are kept, and the Boolean values are ignored, so {3=true, 7=false}
                // gives subjectid [3, 7]. If the extra is absent, the keySet call throws, the
                // catch below handles it, and no request is sent.
                HashMap<Integer, Boolean> hashMap = (HashMap<Integer, Boolean>) getIntent().getSerializableExtra("map");
                Log.e("HashMapTest", "" + hashMap);
                for (Iterator<Integer> myVeryOwnIterator = hashMap.keySet().iterator(); myVeryOwnIterator.hasNext(); ) {
                    int key = myVeryOwnIterator.next();
                    Boolean value = hashMap.get(key);
                    subjectid.add(key);
                }

                for(int j =0;j<subjectid.size();j++){
                    Log.e("id", ""+ subjectid.get(j));
                }

                // The URL ends with "?", so the task appends its query parameters directly.
                String url = SchoolHelper.parent_api_path + "/FTCash/GetHashOptional?";
                new getOptionalHash().execute(url);
            } else {
                String url = SchoolHelper.parent_api_path + "/FTCash/GetHash?";
                new getHashKey().execute(url);
            }
        } catch (Exception e) {
            Toast.makeText(FtcashPayment.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void findComponent(View v) {
        ftwebview = (WebView) findViewById(R.id.ft_webview);
    }

    public void getData() {
        String name = "demo_user";
        String email = "demo.user@mail.example";
        String cell = "5550100000";
        String Initial_checkSum = "YOUR_CHECKSUM";
        String hashkey = this.hashkey;
        Double amount = 1.00;
        int orderidval = this.orderidval;
        String redirect_url = "http://api.example/api/Payment/PostPaymentResponse";
        String mid = "YOUR_MERCHANT_ID";
        String Total_data = "<!DOCTYPE html>\n" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "<head>\n" +
                "<title>Demo</title></head>\n" +
                "<body><form name='FeePayment' method='POST' action='https://www.ftcash.com/app/temp/verifymerchant2.php'><input type='text' name=\"name\" value=" + name + "><input type='text' name=\"email\" value=" + email + "><input type='text' name=\"cell\" value=" + cell + "><input type='text' name=\"checksum\" value=" +
                Initial_checkSum + "><input type='text' name=\"amount\" value=" + amount + "><input type='text' name=\"orderid\" value=16><input type='text' name=\"mid\" value=" + mid
                + "><input type='text' name=\"redirect_url\" value=" + redirect_url
                + "><input type='submit' id='Submit' value='Pay Fee'/></form></body></html>";

        ftwebview.loadUrl("https://www.ftcash.com/app/temp/verifymerchant2.php?email=\"demo.user@mail.example\"&&cell=\"5550100000\"&&checksum=YOUR_CHECKSUM&&amount=1&&orderid=23&&redirect_url=\"http://api.example/api/Payment/PostPaymentResponse\"&&mid=YOUR_MERCHANT_ID");
    }

    /**
     * For subjectid [3, 7], this builds [{"id":3},{"id":7}], the POST body of getOptionalHash.
     */
    private JSONArray getOptionalID() {
        JSONArray subjectObject = new JSONArray();
        try {
            for (int i = 0; i < subjectid.size(); i++) {
                JSONObject subid = new JSONObject();
                subid.put("id", subjectid.get(i));
                subjectObject.put(subid);
            }
        } catch (Exception e) {
            Toast.makeText(FtcashPayment.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return subjectObject;
    }


    /**
     * Shows a SchoolStuffDialog while it runs; dismissing the dialog calls cancel(true), and a
     * cancelled AsyncTask skips onPostExecute, so no page is opened.
     */
    public class getHashKey extends AsyncTask<String, String, String> {
        HttpClient client = null;
        HttpGet get = null;
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        String line = null;
        StringBuilder builder = new StringBuilder();
        private Dialog dialog = new SchoolStuffDialog(FtcashPayment.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                client = new DefaultHttpClient();
                get = new HttpGet();
                // With roll id 45, schedulefeeid 3 and amount 1500.0, this appends
                // rollId=45&&ScheduleFeeId=3&&amount=1500.0&&fine=0.0&&discount=0.0. Missing
                // preferences default to 2 and 0.0.
                params[0] += "rollId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id()
                        + "&&ScheduleFeeId=" + sPref.getInt("schedulefeeid", 2) + "&&amount=" + sPref.getFloat("amount", 0.00f)
                        + "&&fine=0.0" + "&&discount=0.0";
                get.setURI(new URI(params[0]));
                Log.e("vts", "" + params[0]);
                response = client.execute(get);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Lines are joined without newlines; this does not matter for JSON parsing.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                JSONObject jsonObject = new JSONObject(builder.toString());
                // Each pass reads the same keys. FinalUrl is assigned last, so it is set only if
                // hash, orderid, amount and FTCashUrl all parse; an empty object skips the loop
                // and leaves it null.
                for (int l = 0; l < jsonObject.length(); l++) {
                    ParentFeeData parentFeeData = new ParentFeeData();
                    parentFeeData.setHash(jsonObject.getString("hash").toString());
                    parentFeeData.setOrderid(Integer.parseInt(jsonObject.getString("orderid").toString()));
                    parentFeeData.setPaid_Amount(Double.valueOf(jsonObject.getString("amount").toString()));
                    hashkey = jsonObject.getString("hash");
                    orderidval = jsonObject.getInt("orderid");
                    parentFeeData.setFTCashUrl(jsonObject.getString("FTCashUrl").toString());
                    FinalUrl = jsonObject.getString("FTCashUrl");
                }
            } catch (Exception e) {
                // The failure is only printed; a null FinalUrl is what tells onPostExecute that
                // the request failed.
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try { bufferedReader.close(); } catch (Exception ignored) { }
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }

            return builder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (FinalUrl == null) { Toast.makeText(FtcashPayment.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show(); return; }
            // ACTION_VIEW hands the URL to whichever app handles it, not to ftwebview.
            Uri uri = Uri.parse(FinalUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Unlike getHashKey, this task shows no progress dialog and cannot be cancelled from the UI.
     */
    public class getOptionalHash extends AsyncTask<String, String, String> {
        String line = null;
        StringBuilder builder = new StringBuilder();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String msg = "";
            HttpClient httpclient = null;
            BufferedReader bufferedReader = null;
            try {
                // The network is checked again on the background thread, because connectivity may
                // have changed since onCreate.
                if (!NetworkDetails.isNetworkAvailable(FtcashPayment.this)) {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
                httpclient = new DefaultHttpClient();

                // The amount comes from the "Final_amt" preference, not "amount" as in getHashKey.
                params[0] += "rollId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id()
                        + "&&ScheduleFeeId=" + sPref.getInt("schedulefeeid", 2) + "&&amount=" + sPref.getFloat("Final_amt", 0.0f)
                        + "&&fine=0.0" + "&&discount=0.0";
                // The query string carries the same parameters as the GET; the fee ids travel in
                // the JSON body.
                HttpPost httppost = new HttpPost(params[0]);
                JSONArray SubjectOptionalID = getOptionalID();
                httppost.setEntity(new StringEntity(SubjectOptionalID.toString()));
                httppost.addHeader("content-type", "application/json;charset=UTF-8");
                httppost.setHeader("accept", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                JSONObject jsonObject = new JSONObject(builder.toString());
                for (int l = 0; l < jsonObject.length(); l++) {
                    ParentFeeData parentFeeData = new ParentFeeData();
                    parentFeeData.setHash(jsonObject.getString("hash").toString());
                    parentFeeData.setOrderid(Integer.parseInt(jsonObject.getString("orderid").toString()));
                    parentFeeData.setPaid_Amount(Double.valueOf(jsonObject.getString("amount").toString()));
                    hashkey = jsonObject.getString("hash");
                    orderidval = jsonObject.getInt("orderid");
                    parentFeeData.setFTCashUrl(jsonObject.getString("FTCashUrl").toString());
                    FinalUrl = jsonObject.getString("FTCashUrl");
                    Log.e("url", "" + FinalUrl);
                }
            } catch (Exception e) {
                // msg becomes the return value, but onPostExecute decides success only from
                // FinalUrl.
                msg = getString(R.string.no_working_internet_msg);
            } finally {
                if (bufferedReader != null) {
                    try { bufferedReader.close(); } catch (Exception ignored) { }
                }
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
            return msg;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The same null-URL check as getHashKey: toast and return without launching anything.
            if (FinalUrl == null) { Toast.makeText(FtcashPayment.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show(); return; }
            Uri uri = Uri.parse(FinalUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
