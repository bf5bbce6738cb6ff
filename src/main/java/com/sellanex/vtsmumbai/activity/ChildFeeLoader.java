/*
 * Fetches the selected child's fee data in the background and hands the response body to a
 * subclass. onPreExecute shows the progress dialog. doInBackground sends a GET with the child's
 * rollId added as a query parameter and joins the lines of the response. onPostExecute dismisses
 * the dialog and then calls display. Dismissing the dialog early cancels the task.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The parent's fee pages' loader: gets a fee route for the selected child (rollId) behind the
 * progress dialog, whose dismissal cancels it, and hands the answer to the page.
 */
abstract class ChildFeeLoader extends AsyncTask<String, Void, String> {
    private Dialog dialog;

    ChildFeeLoader(Context context) {
        dialog = new SchoolStuffDialog(context);
    }

    /**
     * Shows the answer ("" when the call failed).
     */
    protected abstract void display(String response);

    @Override
    protected void onPreExecute() {
        dialog.show();
        // If the request is still running, cancel(true) interrupts the worker thread, and
        // AsyncTask then calls onCancelled instead of onPostExecute, so display is skipped.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                ChildFeeLoader.this.cancel(true);
            }
        });
    }

    @Override
    protected String doInBackground(String... urls) {
        StringBuffer sb = new StringBuffer("");
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet();
            // For example, urls[0] ending in "/Fees" becomes "/Fees?rollId=" plus the roll id. The
            // child is looked up through ParentDetails' selected index, so a child must be
            // selected before execute is called.
            httpGet.setURI(new URI(urls[0] + "?rollId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id()));
            HttpResponse httpResponse = httpClient.execute(httpGet);
            BufferedReader in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            String line;
            // readLine strips line breaks, so a multi-line body reaches display as one joined
            // string.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
        } catch (Exception e) {
            System.out.println(e.getCause());
            // Any exception, including a malformed URI or a failed request, turns into "", which
            // display receives in place of a body.
            return "";
        } finally {
            // Runs on both the success and failure paths and releases the connections of the
            // client created for this call.
            httpClient.getConnectionManager().shutdown();
        }
        return sb.toString();
    }

    @Override
    protected void onPostExecute(String s) {
        dialog.dismiss();
        display(s);
    }
}
