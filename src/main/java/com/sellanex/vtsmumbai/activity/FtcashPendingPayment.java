/*
 * Starts a fee payment by asking the server for a payment hash and then handing the returned
 * payment URL to another app. onCreate checks the network and opens the shared preferences, then
 * runs getHashKey. getHashKey builds the request from the selected child and from the schedule fee
 * id and amount kept in preferences. It parses the reply into the activity fields and writes the
 * hash, order id and paid amount back to preferences. On completion it opens FTCashUrl with an
 * ACTION_VIEW intent, so the preferences must be ready before the task starts.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class FtcashPendingPayment extends Activity {

    /**
     * These fields are written by getHashKey.doInBackground and read in onPostExecute; FinalUrl
     * stays null when the request or the parse fails before it is assigned.
     */
    WebView ftwebview;
    String FinalUrl, hashkey;
    double finalamount;
    int orderidval;
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    View v;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftcashpayment);
        try {
            // throws exception if no working internet connection is present
            if(!NetworkDetails.isNetworkAvailable(this))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));

            // The preferences and editor must exist before the task is started, because
            // doInBackground reads the fee id and amount from them and writes its results through
            // the editor.
            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
            editor = sPref.edit();

            findComponent(v);

            // The trailing "?" lets doInBackground append the query parameters straight onto this
            // string.
            String url = SchoolHelper.parent_api_path + "/FTCash/GetHash?";


            // If the network check throws, control jumps to the catch, so the task never runs and
            // only the toast is shown.
            getHashKey hashKeyTask = new getHashKey();
            hashKeyTask.execute(url);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void findComponent(View view)
    {
        ftwebview=(WebView)findViewById(R.id.ft_webview);
    }



    public class getHashKey extends AsyncTask<String, String, String> {

        /**
         * These are per-task fields; builder collects the whole response body, and that body is
         * returned even when parsing it fails.
         */
        HttpClient client = null;
        HttpGet get = null;
        HttpResponse response =null;
        BufferedReader bufferedReader = null;
        String line = null;

        StringBuilder builder = new StringBuilder();

        private Dialog dialog = new SchoolStuffDialog(FtcashPendingPayment.this);

        @Override
        protected void onPreExecute() {
            // showing loading dialog
            dialog.show();

            // when loading dialog is cancelled by user, cancel asymc task
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a
                    // user who dismisses the dialog mid-request never gets the payment URL opened.
                    cancel(true);
                }
            });


        }

        @Override
        protected String doInBackground(String... params) {

            try{

                client = new DefaultHttpClient();
                get = new HttpGet();

                // Example: roll id 15, fee id 3 and a stored amount of 500 give
                // "...GetHash?rollId=15&&ScheduleFeeId=3&&amount=500.0&&fine=0.0&&discount=0.0"; a
                // missing fee id falls back to 2 and a missing amount to 0.
                params[0] += "rollId="+ ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id() + "&&ScheduleFeeId="+ sPref.getInt("schedulefeeidv",2) + "&&amount="+sPref.getFloat("amountv",0) + "&&fine=0.0&&discount=0.0";
                get.setURI(new URI(params[0]));
                response = client.execute(get);

                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));

                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }

                // The body must be one JSON object; an empty body or an array throws here, and the
                // catch leaves FinalUrl null.
                JSONObject jsonObject = new JSONObject(builder.toString());

                    // The loop runs once per key in the object, and each pass reads the same keys
                    // from the same object, so the fields and preferences end with the same values
                    // as after one pass.
                    for(int i=0; i< jsonObject.length();i++){

                        ParentFeeData parentFeeData =new ParentFeeData();
                        parentFeeData.setHash(jsonObject.optString("hash").toString());
                        parentFeeData.setOrderid(Integer.parseInt(jsonObject.optString("orderid").toString()));
                        parentFeeData.setPaid_Amount(Double.valueOf(jsonObject.optString("amount").toString()));
                        parentFeeData.setFTCashUrl(jsonObject.getString("FTCashUrl").toString());


                        // FinalUrl is set before the other three values, so a missing "hash",
                        // "orderid" or "Paid_Amount" key throws after the URL is already stored
                        // and the payment page still opens.
                        FinalUrl=jsonObject.getString("FTCashUrl");
                        hashkey=jsonObject.getString("hash");
                        orderidval=jsonObject.getInt("orderid");
                        finalamount=jsonObject.getDouble("Paid_Amount");




                        // commit writes synchronously, which is acceptable here because this code
                        // runs on the background thread.
                        editor.putString("hash", jsonObject.optString("hash").toString());
                        editor.putInt("orderid", Integer.parseInt( jsonObject.optString("orderid").toString()));
                        editor.putFloat("Paid_Amount", Float.parseFloat( jsonObject.optString("Paid_Amount").toString()));
                        editor.commit();

                    }



            } catch (Exception e) {

                // Errors are only printed; the method still returns whatever body text was read.
                e.printStackTrace();
            } finally {
                // The finally block closes the reader and shuts down the client's connections on
                // both success and failure.
                try { if (bufferedReader != null) bufferedReader.close(); } catch (Exception e) { e.printStackTrace(); }
                if (client != null) client.getConnectionManager().shutdown();
            }



            // onPostExecute does not use this string; it depends only on FinalUrl.
            return  builder.toString();
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);


            // Dismissing fires the listener's cancel, but the background work has already
            // finished, so the rest of this method still runs.
            dialog.dismiss();

            if (FinalUrl == null) { Toast.makeText(FtcashPendingPayment.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show(); return; }
            // The URL opens in whichever app handles ACTION_VIEW for it, outside this activity.
            Uri uri = Uri.parse(FinalUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }



    }
}
