/*
 * The view builds the change-password endpoint from the role stored in shared preferences. The
 * button checks the three fields and the network before it starts PasswordChanger. The task posts
 * the user name with the old and new passwords as JSON and strips the quotes from the one-line
 * answer. onPostExecute then sorts the result into success, a server message, or "" for any
 * failure, and on success it clears the three fields.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Changes the signed-in user's password. The server checks the old password; any answer other
 * than "Success" is shown as it is.
 */
public class Fragment_Change_Password extends Fragment {

    private EditText old_password_et, new_password_et, confirm_password_et;
    /**
     * Kept as a field because the background task reads user_name from it when it builds the
     * request.
     */
    private SharedPreferences sPref;
    private String url;

    public Fragment_Change_Password() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_password, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_change_password));

            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            old_password_et = (EditText) v.findViewById(R.id.old_password_et);
            new_password_et = (EditText) v.findViewById(R.id.new_password_et);
            confirm_password_et = (EditText) v.findViewById(R.id.confirm_password_et);
            Button change_password_btn = (Button) v.findViewById(R.id.change_password_btn);

            sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            String role = sPref.getString("role_name", "");
            // Parents and principals get their own base path. Any other role name, including an
            // empty one, falls back to the teacher path.
            if (role.equalsIgnoreCase(getString(R.string.role_parents)))
                url = SchoolHelper.parent_api_path;
            else if (role.equalsIgnoreCase(getString(R.string.role_principal)))
                url = SchoolHelper.principal_api_path;
            else
                url = SchoolHelper.teacher_api_path;
            url = url + getResources().getString(R.string.api_account_url) + getResources().getString(R.string.account_change_password_url);

            change_password_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String old_password = old_password_et.getText().toString();
                        String new_password = new_password_et.getText().toString();
                        // Only emptiness is checked, so a password of spaces passes. The confirm
                        // field is compared separately below.
                        if (old_password.length() == 0 || new_password.length() == 0)
                            throw new Exception("Please enter the old and the new password.");
                        // An exact, case-sensitive comparison with the confirm field.
                        if (!new_password.equals(confirm_password_et.getText().toString()))
                            throw new Exception("New password and confirm password do not match.");
                        if (!NetworkDetails.isNetworkAvailable(getContext()))
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                        // The endpoint and both passwords arrive as params[0] to params[2]; the
                        // task reads the user name itself.
                        new PasswordChanger().execute(url, old_password, new_password);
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

    private class PasswordChanger extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the task. A cancelled AsyncTask runs onCancelled
            // instead of onPostExecute, so no result is shown.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PasswordChanger.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            String msg = "";
            try {
                JSONObject data = new JSONObject();
                // Falls back to an empty user name when none is stored in preferences.
                data.put("UserName", sPref.getString("user_name", ""));
                data.put("OldPassword", params[1]);
                data.put("NewPassword", params[2]);

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(params[0]);
                httppost.setEntity(new StringEntity(data.toString()));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");

                try {
                    HttpResponse response = httpclient.execute(httppost);
                    BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    try {
                        // The answer is a quoted JSON string: "Success" or the reason for refusing.
                        msg = in.readLine();
                        // Drops the first and last character, so "Success" with its quotes becomes
                        // Success. A null line from an empty body, or a one-character line, throws
                        // here and ends as "" below.
                        msg = msg.substring(1, msg.length() - 1);
                    } finally {
                        in.close();
                    }
                } finally {
                    // The client is shut down even when reading fails; the exception still reaches
                    // the outer catch.
                    httpclient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                // Every failure, network or parse, becomes "", which onPostExecute shows as the
                // no-internet message.
                msg = "";
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            // The comparison is case-sensitive, so an answer of "success" would be shown as a
            // message instead of clearing the fields.
            if (result.equals("Success")) {
                // The fields are cleared only on success, so after a refusal the user can correct
                // them and send again.
                old_password_et.setText("");
                new_password_et.setText("");
                confirm_password_et.setText("");
                Toast.makeText(getContext(), "Password changed successfully.", Toast.LENGTH_SHORT).show();
            } else if (result.length() > 0) {
                Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
