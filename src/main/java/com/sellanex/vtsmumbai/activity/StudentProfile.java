/*
 * Shows one student's profile: name, birth date, gender, father's mobile number, address and a
 * photo. onCreate reads the student id and name from the intent extras, binds the views and hides
 * two header labels. It starts StudentProfileLoader only when the network check passes. The loader
 * fetches the profile JSON in the background with the id as a query parameter and passes the text
 * to displayData. displayData reads the first object of the returned array, shows "-" for null
 * fields, reveals the headers and loads the photo with Picasso. onDestroy cancels the loader and
 * dismisses its dialog so neither outlives the screen.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.controls.RoundedImageView;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentProfile extends Activity {
/**
 * student_reg_id is sent as the StudentRegId parameter. student_name becomes the toolbar title
 * before any data arrives.
 */
String student_reg_id,student_name;
    private String url;
    private TextView toolbar_title,student_name_tv,birth_date_tv,mobile_no_tv,address_tv;
    private TextView phone_t,dob_t,gendet_t,address_t,gender_tv;
    private RoundedImageView img;
    private Button back_btn;
    /**
     * Kept so onDestroy can cancel it. It stays null when the device was offline at start.
     */
    private StudentProfileLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_profile);
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_profile));
        Bundle b=getIntent().getExtras();
        student_reg_id=b.getString("student_reg_id");
        student_name=b.getString("student_name");
        img= (RoundedImageView) findViewById(R.id.imageView_round);
        student_name_tv= (TextView) findViewById(R.id.student_name_tv);
        birth_date_tv= (TextView) findViewById(R.id.birth_date_tv);
        mobile_no_tv= (TextView) findViewById(R.id.mobile_no_tv);
        address_tv= (TextView) findViewById(R.id.address_tv);
        gender_tv= (TextView) findViewById(R.id.gender_tv);
        dob_t= (TextView) findViewById(R.id.dob_t);
        gendet_t= (TextView) findViewById(R.id.gendet_t);
        phone_t= (TextView) findViewById(R.id.phone_t);
        address_t= (TextView) findViewById(R.id.address_t);
        // Hides the phone and address headers until data arrives. The dob and gender headers are
        // not touched by toggleHeaders.
        toggleHeaders(false);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(student_name);
        back_btn = (Button) findViewById(R.id.back_btn);
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentProfile.this.finish();
            }
        });

        try {
            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_account_url) + getResources().getString(R.string.account_get_student_profile_url);
                loader = new StudentProfileLoader();
                loader.execute(url);
            } else
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
        } catch (Exception e) {
            // When offline, only this toast appears; the screen stays open with empty fields.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // A non-null loader means a fetch was started. Cancelling here stops onPostExecute from
        // touching views of a destroyed activity.
        if (loader != null) {
            loader.cancel(true);
            loader.dialog.dismiss();
        }
        super.onDestroy();
    }

    public void displayData(String response) {
        try {
            Log.e("register", student_reg_id+"");
            Log.e("name", student_name+"");
            // The response must be a JSON array. An empty array, or the loader's plain-text error
            // marker, throws JSONException and shows the no-internet toast.
            JSONArray jR = new JSONArray(response);
            JSONObject studentObj = jR.getJSONObject(0);
            // Headers appear only after the first object has been read.
            toggleHeaders(true);

            student_name_tv.setText(studentObj.optString("StudentName"));
           // isNull is true both for a missing key and for a JSON null, so either case shows "-".
           if(studentObj.isNull("BirthDate"))
               birth_date_tv.setText("-");
            else
                birth_date_tv.setText(studentObj.optString("BirthDate"));
            if(studentObj.isNull("Gender"))
                gender_tv.setText("-");
            else
                gender_tv.setText(studentObj.optString("Gender"));
            if(studentObj.isNull("FatherMobileNo"))
                mobile_no_tv.setText("-");
            else
                mobile_no_tv.setText(studentObj.optString("FatherMobileNo"));
            if(studentObj.isNull("Address"))
                address_tv.setText("-");
            else
                address_tv.setText(studentObj.optString("Address"));

            // The photo URL is the backend path plus the profilepic_path resource plus ProfilePic,
            // with spaces encoded; "a b.jpg" becomes "a%20b.jpg".
            String path = (SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) +
                    studentObj.optString("ProfilePic").toString()).replace(" ", "%20");

            // The user drawable is shown while the image loads.
            Picasso.with(getApplicationContext())
                    .load(path)
                    .placeholder(R.drawable.user)
                    .into(img);
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Fetches the profile text off the UI thread and hands it to displayData. Its dialog is also
     * reached from onDestroy.
     */
    private class StudentProfileLoader extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(StudentProfile.this);

        @Override
        protected void onPreExecute() {

            dialog.show();
            // Dismissing the dialog cancels the task, and a cancelled AsyncTask skips
            // onPostExecute.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface temp) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {

            StringBuffer sb = new StringBuffer("");
            BufferedReader br = null;
            HttpClient httpclient = new DefaultHttpClient();

            try {
                HttpGet httpGet = new HttpGet();

                // For example, id "105" gives "…?StudentRegId=105".
                strings[0] = strings[0] + "?StudentRegId=" + student_reg_id;

                SchoolStuff.log("profile",""+strings[0]);
                // URI.create throws on a malformed address. The catch below handles that like any
                // network failure.
                httpGet.setURI(URI.create(strings[0]));
                HttpResponse httpResponse = httpclient.execute(httpGet);
                br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String inputLine = "";
                while ((inputLine = br.readLine()) != null)
                    sb.append(inputLine);

                br.close();

            } catch (Exception e) {
                // Appended after anything already read. The result is never valid JSON, so
                // displayData reports it as a connection problem.
                sb.append("Some error has occurred..");
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception ignored) {
                    }
                }
                // Runs on both success and failure and releases the client's connections.
                httpclient.getConnectionManager().shutdown();
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            displayData(s);
        }
    }
    /**
     * INVISIBLE keeps the headers' space in the layout, so content does not shift when they are
     * revealed.
     */
    private void toggleHeaders(boolean enable) {
        if (enable) {
            phone_t.setVisibility(View.VISIBLE);
            address_t.setVisibility(View.VISIBLE);
        } else {
            phone_t.setVisibility(View.INVISIBLE);
            address_t.setVisibility(View.INVISIBLE);
        }
    }
}
