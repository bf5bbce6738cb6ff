/*
 * Shows the list of exam types for one class, fetched from the server, in a title-less screen with
 * a close button. onCreate picks the endpoint and the standard and subject ids from the section
 * title in Helper.getPri_title(), and for the syllabus section also from the stored role. It then
 * starts ResponseHandler, which shows a progress dialog and builds the query string in the
 * background with the same title checks. It reads the response body into one string and passes it
 * to displayData, which parses the JSON array into ExamTypesData items and binds them to the list
 * through ExamTypeAdapter.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.ExamTypeAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamTimeTableData;
import com.sellanex.vtsmumbai.dlogic.ExamTypesData;
import com.sellanex.vtsmumbai.dlogic.SyllabusData;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ExamType extends Activity {
    private Button close_btn;
    private ListView lstView;
    /**
     * Created empty in onCreate before the request starts, so displayData can append to it when
     * the response arrives.
     */
    ArrayList<ExamTypesData> examTypeDatas;
    private ExamTypeAdapter adapter;
    /**
     * Set from intent extras depending on the section; std_div_id is only filled for exam results
     * and is not sent in any query.
     */
    String std_id, std_div_id;
    /**
     * Only set for submit marks with a real subject and for syllabus; in the other sections it
     * stays null and is never appended to the URL.
     */
    String subject_id;
    /**
     * Holds the endpoint without a query string; doInBackground appends the parameters.
     */
    String url;
    private SharedPreferences sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Read only in the syllabus branch, for the "role_name" entry.
            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_exam_type));

            // Must run before setContentView, because Android rejects window feature requests once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.exam_type_dailog);

            Bundle bundle = getIntent().getExtras();

            lstView = (ListView) findViewById(R.id.exam_type_lst);

            close_btn = (Button) findViewById(R.id.close_btn);

            // The close button's text is rendered as an icon glyph from this font.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            close_btn.setTypeface(font);

            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            examTypeDatas = new ArrayList<>();

            // FOR EXAM TIMETABLE
            if (Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_exam_timetable))) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_exam_type_url);
                std_id = bundle.getString("std_id");
                // Also copies the standard id into the static ExamTimeTableData field.
                ExamTimeTableData.std_id = std_id;
            } else if (Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_exam_results))) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_exam_type_url);
                std_id = bundle.getString("std_id");
                std_div_id = bundle.getString("std_div_id");
            } else if (Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_submit_marks))) {
                // A subject id of "0" means the marks-submission home list, which uses the exams
                // endpoint with only the standard id; any other value uses the submit-marks
                // endpoint with a subject id.
                if (Helper.getSubject_id().equalsIgnoreCase("0")) {
                    url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_exams_url) + getResources().getString(R.string.exam_get_exam_type_url);
                    std_id = bundle.getString("std_id");
                } else {
                    url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_submit_marks_url) + getResources().getString(R.string.submit_marks_get_exam_type_url);
                    std_id = bundle.getString("std_id");
                    subject_id = bundle.getString("subject_id");
                }
            } else if (Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_syllabus))) {
                // Syllabus takes its ids from static SyllabusData fields rather than from intent
                // extras.
                std_id = SyllabusData.std_id;
                subject_id = SyllabusData.subject_id;

                // Teachers and parents get the same endpoint; any other role leaves url as it was.
                if(sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                    url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_syllabus_url) + getResources().getString(R.string.syllabus_get_exam_type_url);
                } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                    url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_syllabus_url) + getResources().getString(R.string.syllabus_get_exam_type_url);
                }
            }

            try {
                // Without a network the task is not started; the thrown message is shown as a
                // toast, and the list stays empty.
                if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    // Only arrString[0] is used by doInBackground, which reads the ids from the
                    // fields instead of from these parameters.
                    new ResponseHandler().execute(url, std_id, subject_id);
                } else {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
            } catch (Exception e) {
                Toast.makeText(ExamType.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses a JSON array such as [{"examtype":"Term 1","examtypeId":"3"}] into one ExamTypesData
     * item per element, in array order.
     */
    private void displayData(String string) {
        try {
            JSONArray array = new JSONArray(string);

            for (int i = 0; i < array.length(); i++) {
                ExamTypesData exam_type_data = new ExamTypesData();
                JSONObject jsonObject = array.getJSONObject(i);

                // optString returns an empty string when the key is absent, so a missing field
                // gives a blank entry rather than an error.
                exam_type_data.setExamType(jsonObject.optString("examtype").toString());

                // The per-subject submit-marks endpoint spells the id key "ExamTypeID"; the others
                // use "examtypeId". The condition mirrors the one in onCreate.
                if (Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_submit_marks)) && !Helper.getSubject_id().equalsIgnoreCase("0")) {
                    exam_type_data.setExamTypeId(jsonObject.optString("ExamTypeID").toString());
                } else {
                    exam_type_data.setExamTypeId(jsonObject.optString("examtypeId").toString());
                }

                examTypeDatas.add(exam_type_data);
            }

            // The adapter is built once, after every item has been added.
            adapter = new ExamTypeAdapter(ExamType.this, examTypeDatas);
            lstView.setAdapter(adapter);

        } catch (JSONException jsonExp) {
            Toast.makeText(ExamType.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(ExamType.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the GET request off the main thread and returns the raw body text to onPostExecute.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(ExamType.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Any dismissal, such as pressing back on the dialog, cancels the task, so AsyncTask
            // skips onPostExecute and the list is not filled.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... arrString) {
            StringBuffer stringBuffer = new StringBuffer("");
            HttpClient httpClient = null;
            BufferedReader bufferedReader = null;

            try {
                httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();

                // For example, a timetable request for standard "5" becomes base +
                // "?standardid=5".
                if (Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_exam_timetable))) {
                    // EXAM TYPE FOR TIME TABLE
                    arrString[0] = arrString[0] + "?standardid=" + std_id;

                } else if (Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_exam_results))) {
                    // EXAM TYPE FOR RESULTS
                    arrString[0] = arrString[0] + "?standardid=" + std_id;

                } else if (Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_submit_marks))) {
                    if (Helper.getSubject_id().equalsIgnoreCase("0")) {
                        // EXAM TYPE FOR MARKS_SUBMMISSION HOMEPAGE
                        arrString[0] = arrString[0] + "?standardid=" + std_id;

                    } else {
                        // For example, standard "5" and subject "12" give
                        // "?standardid=5&subjectid=12".
                        arrString[0] = arrString[0] + "?standardid=" + std_id + "&subjectid=" + subject_id;

                    }

                } else if (Helper.getPri_title().equals(getResources().getString(R.string.toolbar_title_syllabus))) {
                    arrString[0] = arrString[0] + "?standardid=" + std_id + "&subjectid=" + subject_id;
                }

                // The URI constructor throws on illegal characters in the ids; the catch below
                // absorbs this, and an empty string is returned.
                httpGet.setURI(new URI(arrString[0]));
                Log.e("markurl",""+arrString[0]);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String readLine;

                // readLine drops the line breaks, so the body is joined without separators, which
                // JSON parsing tolerates.
                while ((readLine = bufferedReader.readLine()) != null) {
                    stringBuffer.append(readLine);
                }

                bufferedReader.close();

            } catch (Exception exe) {
                // Only the cause is printed; the buffer keeps whatever was read so far, possibly
                // nothing.
                System.out.println(exe.getCause());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception ignored) {
                    }
                }
                if (httpClient != null) {
                    // Releases the client's connections on success or failure.
                    httpClient.getConnectionManager().shutdown();
                }
                // Returning from finally means a string is always handed to onPostExecute, even
                // after an exception.
                return stringBuffer.toString();
            }

        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            // Dismisses the dialog before the list is filled.
            dialog.dismiss();

            displayData(string);
        }
    }
}
