/*
 * Shows a syllabus as an expandable list of chapters, each opening to its topics. onCreate reads
 * the standard, subject and exam type ids from static fields of SyllabusData, builds the endpoint
 * URL and, when a network is available, starts ResponseHandler. That task shows a progress dialog,
 * sends an HTTP GET with the three ids as query parameters and returns the body text.
 * onPostExecute passes the text to displayData on the UI thread, which parses the JSON into
 * SyllabusData and TopicsData lists and binds them through SyllabusAdapter.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.SyllabusAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.SyllabusData;
import com.sellanex.vtsmumbai.dlogic.TopicsData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.IOException;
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

public class Syllabus extends Activity{

    String std_id;
    String subject_id;
    String exam_type_id;
    TextView subject_tv;
    TextView exam_type_tv;
    TextView toolbar_title;

    ExpandableListView syllabus_elv;
    ArrayList<SyllabusData> syllabusDatas;

    Button back_btn;

    ExpandableListAdapter adapter;

    /**
     * Index of the group tapped last, or -1 before any tap. The group click listener collapses
     * this group before it decides whether to open the tapped one.
     */
    private int lastClickedPosition = -1;
    /**
     * Base endpoint only; doInBackground appends the query string to it.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.syllabus);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_syllabus));
            // The URL is the teacher API path followed by two string resources. The standardId,
            // subjectId and examTypeId parameters are added later, in doInBackground.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_syllabus_url) +
                    getResources().getString(R.string.syllabus_get_syllabus_detail_url);
            // These ids are read once, from static fields, at creation. They must already hold the
            // chosen values when the activity starts, because nothing here sets them.
            std_id = SyllabusData.std_id;
            subject_id = SyllabusData.subject_id;
            exam_type_id = SyllabusData.exam_type_id;

            subject_tv = (TextView) findViewById(R.id.subject_tv);
            subject_tv.setText(Helper.getMy_Class());

            exam_type_tv = (TextView) findViewById(R.id.exam_type_tv);
            exam_type_tv.setText(Helper.getExam_Type());

            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText("Syllabus");

            back_btn = (Button) findViewById(R.id.back_btn);
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            syllabus_elv = (ExpandableListView) findViewById(R.id.syllabus_elv);


            // The listener replaces the default toggle so that a tap opens one chapter and closes
            // the one opened before it. Example: with group 2 open, tapping group 4 collapses 2,
            // then expands 4 and scrolls it to the top. Tapping group 2 again instead finds it
            // expanded, so it only collapses.
            syllabus_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    //check to see if the group is currently expanded.
                    Boolean shouldExpand = !syllabus_elv
                            .isGroupExpanded(groupPosition);
                    syllabus_elv.collapseGroup(lastClickedPosition);
                    if (shouldExpand) {
                        syllabus_elv
                                .expandGroup(groupPosition);
                        syllabus_elv
                                .setSelectionFromTop(groupPosition, 0);
                    }
                    lastClickedPosition = groupPosition;
                    syllabus_elv.setSelectedGroup(groupPosition);
                    // Returning true consumes the click, so the list does not toggle the group a
                    // second time on top of the manual expand or collapse.
                    return true;
                }
            });

            try {
                // With no network, the exception carries the no-internet text, the inner catch
                // shows it as a toast, and no request is made.
                if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    // Argument order matters: doInBackground reads the URL as uri[0] and the
                    // standard, subject and exam type ids as uri[1], uri[2] and uri[3].
                    new ResponseHandler().execute(url, SyllabusData.std_id,SyllabusData.subject_id,SyllabusData.exam_type_id);
                } else {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a fresh chapter list from a JSON array of chapters, each with a ChapterDetails array
     * of topics. The adapter is set only when at least one chapter exists. A missing key read with
     * optString gives an empty string.
     */
    private void displayData(String data){
        try {

            syllabusDatas = new ArrayList<>();
            // An empty response, which is what doInBackground returns after a failed request, is
            // not a valid array. It throws JSONException here and ends in the no-internet toast.
            JSONArray jsonArray = new JSONArray(data);
            if(jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    SyllabusData syllabusData = new SyllabusData();
                    syllabusData.setChapter_no(object.optString("ChapterNumber").toString());
                    syllabusData.setChapter_name(object.optString("ChapterName").toString());
                    // getJSONArray throws when a chapter has no ChapterDetails array. That aborts
                    // the whole list, not just that one chapter.
                    JSONArray array = object.getJSONArray("ChapterDetails");
                    ArrayList<TopicsData> topicsDatas= new ArrayList<>();
                    for(int j=0;j<array.length();j++){
                        JSONObject jsonObject = array.getJSONObject(j);
                        TopicsData topicsData = new TopicsData();
                        topicsData.setTopic_name(jsonObject.optString("TopicName").toString());
                        topicsData.setTopic_desc(jsonObject.optString("TopicDescriptions").toString());
                        topicsDatas.add(topicsData);
                    }
                    syllabusData.setTopic(topicsDatas);
                    syllabusDatas.add(syllabusData);
                }
                adapter = new SyllabusAdapter(this,syllabusDatas);
                syllabus_elv.setAdapter(adapter);
            }
            else{
                // An empty array keeps the previous adapter, if any, and shows only this toast.
                Toast.makeText(this, "No data available", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fetches the syllabus off the UI thread. The progress dialog belongs to this task instance.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(Syllabus.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with the back key, cancels the task. AsyncTask
            // then skips onPostExecute, so displayData is not called.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... uri) {

            // httpClient and in are declared outside the try block so that the finally block can
            // release them after either success or failure.
            HttpClient httpClient = null;
            BufferedReader in = null;
            HttpGet httpGet;
            HttpResponse httpResponse;

            // Server response
            String responseString = "";
            StringBuffer stringBuffer = new StringBuffer("");
            try {
                httpClient = new DefaultHttpClient();
                httpGet = new HttpGet();

                // Setting the parameters
                uri[0] = uri[0] + "?standardId=" + uri[1] + "&subjectId=" + uri[2] + "&examTypeId=" + uri[3];
                httpGet.setURI(new URI(uri[0]));

                // Perform the request
                httpResponse = httpClient.execute(httpGet);

                // Read content
                in = new BufferedReader(
                        new InputStreamReader(httpResponse.getEntity()
                                .getContent()));
                String line = "";
                // readLine drops the line breaks, so the lines are joined into one string. This
                // does not matter for JSON parsing.
                while ((line = in.readLine()) != null) {
                    stringBuffer.append(line);
                }
                in.close();
            } catch (Exception e) {
                // Any failure is only printed. The method still returns whatever was read, which
                // may be an empty string.
                System.out.println(e.getCause());
            }  finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                // This assignment sits in finally, so the method always returns the text collected
                // so far, even after an exception.
                responseString = stringBuffer.toString();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed before parsing, so a toast from displayData appears without the
            // dialog over it.
            dialog.dismiss();
            displayData(result);
        }
    }
}
