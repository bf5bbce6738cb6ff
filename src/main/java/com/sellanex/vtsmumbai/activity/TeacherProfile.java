/*
 * Loads and shows one teacher's profile. onCreate takes the teacher id and name from the intent
 * extras, puts the name in the toolbar, hides the field titles and, when a network is available,
 * starts MyProfile. The task is kept in profileTask so that onDestroy can cancel it. MyProfile
 * shows a progress dialog, sends a GET for the profile endpoint with the teacher id and returns
 * the body, or error text after a failure. displayData fills the text views and the photo from the
 * TeacherProfile, ClassTeacher and SubjectTeacher arrays. It then shows the titles and hides the
 * class and subject rows when they have nothing to show.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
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

public class TeacherProfile extends Activity {

    private RoundedImageView img;
    private TextView teacher_name_tv;
    private TextView birth_date_tv;
    private TextView mobile_no_tv;
    private TextView edu_qua_tv;
    private TextView experience_tv;
    private TextView subject_taught_tv;
    private TextView class_teacher_tv;
    private TextView toolbar_title;

    private TextView birth_date_title_tv;
    private TextView mobile_no_title_tv;
    private TextView edu_qua_title_tv;
    private TextView experience_title_tv;
    private TextView subject_taught_title_tv;
    private TextView class_teacher_title_tv;

    private Button back_btn;
    private String url;

    private String teacher_id;
    private String teacher_name;
    /**
     * Held so that onDestroy can cancel the running request and close its dialog.
     */
    private MyProfile profileTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_profile);
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_teacher_profile));
        // The extras must carry teacher_id, which is sent to the server, and teacher_name, which
        // goes into the toolbar. The code makes no null check on the bundle.
        Bundle b = getIntent().getExtras();
        teacher_id = b.getString("teacher_id");
        teacher_name = b.getString("teacher_name");
        img = (RoundedImageView) findViewById(R.id.imageView_round);
        teacher_name_tv = (TextView) findViewById(R.id.teacher_name_tv);
        birth_date_tv = (TextView) findViewById(R.id.birth_date_tv);
        mobile_no_tv = (TextView) findViewById(R.id.mobile_no_tv);
        edu_qua_tv = (TextView) findViewById(R.id.edu_qua_tv);
        experience_tv = (TextView) findViewById(R.id.experience_tv);
        subject_taught_tv = (TextView) findViewById(R.id.subject_taught_tv);
        class_teacher_tv = (TextView) findViewById(R.id.class_teacher_tv);
        toolbar_title  = (TextView) findViewById(R.id.toolbar_title);

        birth_date_title_tv = (TextView) findViewById(R.id.birth_date_title_tv);
        mobile_no_title_tv = (TextView) findViewById(R.id.mobile_no_title_tv);
        edu_qua_title_tv = (TextView) findViewById(R.id.edu_qua_title_tv);
        experience_title_tv = (TextView) findViewById(R.id.experience_title_tv);
        subject_taught_title_tv = (TextView) findViewById(R.id.subject_taught_title_tv);
        class_teacher_title_tv = (TextView) findViewById(R.id.class_teacher_title_tv);

        // INVISIBLE hides the titles but keeps their space, so the layout does not shift when they
        // appear after the data loads.
        toggleHeaders(false);

        toolbar_title.setText(teacher_name);

        back_btn = (Button) findViewById(R.id.back_btn);
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                // Only the base endpoint is built here. The tchrId query parameter is appended
                // inside doInBackground.
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_account_url) +
                        getResources().getString(R.string.account_get_profile_url);
                profileTask = new MyProfile();
                profileTask.execute(url);
            } else {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * cancel(false) lets a running request finish, but AsyncTask then skips onPostExecute. For
     * that reason the dialog is closed here instead, before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (profileTask != null) {
            profileTask.cancel(false);
            profileTask.dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Expects a JSON object with three arrays. optJSONArray returns null for a missing array, and
     * calling length on it throws. The generic catch below handles that case.
     */
    public void displayData(String strData) {
        String temp_subject_taught = null;
        String temp_class_teacher = null;
        try {
            JSONObject jsonRootObject = new JSONObject(strData);

            JSONArray jsonArray = jsonRootObject.optJSONArray("TeacherProfile");
            // Each element overwrites the same views, so if the array holds several profiles, the
            // last one is shown.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                teacher_name_tv.setText(jsonObject.optString("TeacherName"));
                birth_date_tv.setText(jsonObject.optString("BirthDate"));
                mobile_no_tv.setText(jsonObject.optString("MobileNo"));

                // Android's optString turns a JSON null into the text "null". This check shows "-"
                // instead of that word.
                if (jsonObject.optString("Qualification").equals("null")){
                    edu_qua_tv.setText("-");
                }else {
                    edu_qua_tv.setText(jsonObject.optString("Qualification"));
                }if(jsonObject.optString("Exprience").equals("null")){
                    experience_tv.setText("-");
                }else {
                    // Example: an Exprience value of 4 displays as "4 years". The key is read with
                    // the spelling used in the response.
                    experience_tv.setText(jsonObject.optString("Exprience") + " years");
                }

                // The photo URL is the backend path, then the profile picture folder resource,
                // then the file name. Picasso shows the user drawable until the image loads.
                String path = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) +
                            jsonObject.optString("ProfilePic");
                Picasso.with(getApplicationContext()).load(path).placeholder(R.drawable.user).into(img);

            }
            // The titles are shown only after the profile fields are set. The class and subject
            // sections below can still hide their own title again.
            toggleHeaders(true);

            // Builds a numbered list, one line per class. Example: two entries give "1. VII A" and
            // then "2. VIII B", joined by a newline.
            jsonArray = jsonRootObject.optJSONArray("ClassTeacher");
            if(jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (temp_class_teacher == null)
                        temp_class_teacher = (i + 1) + ". " + jsonObject.optString("StandardName").toString() +
                                " " + jsonObject.optString("DivisionName").toString();
                    else temp_class_teacher = temp_class_teacher + "\n" + (i + 1) + ". " + jsonObject.optString("StandardName").toString() +
                            " " + jsonObject.optString("DivisionName").toString();
                }
                class_teacher_tv.setText(temp_class_teacher);
            }
            else{
                // With no class-teacher entries, both the value and its title are removed. GONE
                // takes away their space, unlike the INVISIBLE used in toggleHeaders.
                class_teacher_tv.setVisibility(View.GONE);
                class_teacher_title_tv.setVisibility(View.GONE);
            }
            // Numbers the subjects in the same way as the classes. When the array is empty,
            // temp_subject_taught stays null.
            jsonArray = jsonRootObject.optJSONArray("SubjectTeacher");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (temp_subject_taught == null)
                    temp_subject_taught = (i + 1) + ". " + jsonObject.optString("SubjectName").toString();
                else
                    temp_subject_taught = temp_subject_taught + "\n" + (i + 1) + ". " + jsonObject.optString("SubjectName").toString();
            }
            subject_taught_tv.setText(temp_subject_taught);

            // A null text means no subjects were listed, so the row and its title are removed.
            // This runs after the setText call above.
            if(temp_subject_taught == null){
                subject_taught_tv.setVisibility(View.GONE);
                subject_taught_title_tv.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // This is also reached when the request failed: the error text returned by
            // doInBackground is not valid JSON.
            Toast.makeText(getApplicationContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            // getMessage can be null, for example when a missing array throws a
            // NullPointerException. The no-internet message is shown in that case.
            Toast.makeText(getApplicationContext(),e.getMessage() != null ? e.getMessage() : getString(R.string.no_working_internet_msg),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * true shows all six field titles; false makes them invisible but keeps their layout space.
     * The value views are left unchanged.
     */
    private void toggleHeaders(boolean enable){
        if(enable){
            birth_date_title_tv.setVisibility(View.VISIBLE);
            mobile_no_title_tv.setVisibility(View.VISIBLE);
            edu_qua_title_tv.setVisibility(View.VISIBLE);
            experience_title_tv.setVisibility(View.VISIBLE);
            subject_taught_title_tv.setVisibility(View.VISIBLE);
            class_teacher_title_tv.setVisibility(View.VISIBLE);
        }
        else{
            birth_date_title_tv.setVisibility(View.INVISIBLE);
            mobile_no_title_tv.setVisibility(View.INVISIBLE);
            edu_qua_title_tv.setVisibility(View.INVISIBLE);
            experience_title_tv.setVisibility(View.INVISIBLE);
            subject_taught_title_tv.setVisibility(View.INVISIBLE);
            class_teacher_title_tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the profile text off the UI thread. It owns the progress dialog, which onDestroy
     * also dismisses.
     */
    private class MyProfile extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(TeacherProfile.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(String... uri) {
            // Server response
            StringBuffer stringBuffer= new StringBuffer("");
            String responseData;
            HttpClient httpClient = null;
            try {
                HttpGet httpGet;
                HttpResponse httpResponse;

                httpClient = new DefaultHttpClient();
                httpGet = new HttpGet();
                // Setting the parameters
                uri[0] = uri[0]+"?tchrId=" + teacher_id;
                // URI.create throws IllegalArgumentException for an invalid URI. The catch below
                // handles that like any other failure.
                httpGet.setURI(URI.create(uri[0]));

                // Perform the request
                httpResponse = httpClient.execute(httpGet);

                // Read content
                BufferedReader in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                while((responseData = in.readLine())!=null){
                    stringBuffer.append(responseData);
                }
                in.close();
            } catch (Exception e) {
                // The error text is appended after any data already read. Parsing then fails with
                // JSONException, and the no-internet toast is shown.
                stringBuffer.append("Some error has occurred..");
            } finally {
                if (httpClient != null) {
                    // The connection manager is shut down on both success and failure.
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return stringBuffer.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // dismiss runs before displayData, so the dialog closes even if parsing fails.
            dialog.dismiss();

            try {
                displayData(result);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
