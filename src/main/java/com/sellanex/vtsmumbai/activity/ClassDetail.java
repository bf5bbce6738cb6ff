/*
 * Shows one class's details: its teacher's profile, student counts, and two lists (students and
 * teachers) that share a single RecyclerView. onCreate looks up the views, sets the title and
 * starts ClassDetailsLoader when a network is available. The loader shows a dialog, fetches JSON
 * over HTTP on a background thread, then hands the text to displayData on the UI thread, which
 * fills both lists and the header views. The shared field tab_flag decides which list and which
 * column headings are shown; the tab buttons set it, and toggleTabs recolours the tabs from it.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.ClassTeacherMyClassAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamResultsData;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.squareup.picasso.Picasso;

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

public class ClassDetail extends Activity
{

    private Button back_btn, students_btn, teachers_btn;
    private TextView toolbar_title;
    private TextView roll_no, name, teacher_name, qualification_tv, experience_tv;
    private ImageView teacher_img;
    private ArrayList<ExamResultsData> studentDatas;
    private RecyclerView students_rcv;
    private RecyclerView.Adapter adapter;
    public boolean tab_flag = true;
    private TextView student_count_tv, student_male_count_tv, student_female_count_tv, view_students_btn, view_teachers_btn;
    private ArrayList<ExamResultsData> teachersDatas;
    private View student_bar, teachers_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        try
        {
            // Sets a static field on the adapter class before any adapter is built; being static,
            // it is shared by every instance of that class.
            ClassTeacherMyClassAdapter.flag = true;
            findComponents();
            setText();
            // Both lists must exist before the loader runs and before any tab click, because
            // displayData adds to them and the click handlers pass these same list objects. A tab
            // tapped before loading finishes just shows an empty list.
            studentDatas = new ArrayList<>();
            teachersDatas = new ArrayList<>();
            if (NetworkDetails.isNetworkAvailable(getApplicationContext()))
            {
                // The base URL carries no query here; doInBackground appends "?standivid=..." to
                // it.
                String url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_my_school_url) + getResources().getString(R.string.my_school_get_class_details);
                new ClassDetailsLoader().execute(url);
            }
            else
            {
                // Throwing sends the no-internet text to the toast in the catch below; the loader
                // is never started, so both lists stay empty.
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
        }
        catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    private void findComponents()
    {
        try
        {
            back_btn = (Button) findViewById(R.id.back_btn);
            // createFromAsset throws if the asset cannot be loaded. The catch at the end of this
            // method then skips every view lookup after this point, leaving those fields null.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            roll_no = (TextView) findViewById(R.id.roll_no);
            name = (TextView) findViewById(R.id.name);
            teacher_img = (ImageView) findViewById(R.id.teacher_img);
            teacher_name = (TextView) findViewById(R.id.teacher_name);
            qualification_tv = (TextView) findViewById(R.id.qualification_tv);
            experience_tv = (TextView) findViewById(R.id.experience_tv);
            student_count_tv = (TextView) findViewById(R.id.student_count_tv);
            student_male_count_tv = (TextView) findViewById(R.id.student_male_count_tv);
            student_female_count_tv = (TextView) findViewById(R.id.student_female_count_tv);
            students_rcv = (RecyclerView) findViewById(R.id.students_rcv);
            // The list's own size is fixed by the layout, so item changes do not trigger a
            // re-measure of the RecyclerView.
            students_rcv.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            students_rcv.setLayoutManager(layoutManager);
            students_btn = (Button) findViewById(R.id.students_btn);
            student_bar = findViewById(R.id.student_bar);
            teachers_btn = (Button) findViewById(R.id.teachers_btn);
            teachers_bar = findViewById(R.id.teachers_bar);

            students_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // tab_flag must be set before toggleTabs, which reads it. A fresh adapter
                        // is built over the same studentDatas list on every click.
                        tab_flag = true;
                        toggleTabs();
                        // The two heading views are reused for both tabs. For teachers they read
                        // "Subject" and "Teacher Name" because teacher rows store the subject in
                        // the roll-number field.
                        roll_no.setText("Roll No.");
                        name.setText("Student Name");
                        adapter = new ClassTeacherMyClassAdapter(ClassDetail.this, studentDatas, tab_flag, "");
                        students_rcv.setAdapter(adapter);
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(ClassDetail.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            teachers_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        tab_flag = false;
                        toggleTabs();
                        roll_no.setText("Subject");
                        name.setText("Teacher Name");
                        adapter = new ClassTeacherMyClassAdapter(ClassDetail.this, teachersDatas, tab_flag, "");
                        students_rcv.setAdapter(adapter);
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(ClassDetail.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    private void setText()
    {
        try
        {
            // If Helper.getMy_Class() returned "5-A", the title would read "5-A Detail".
            toolbar_title.setText(Helper.getMy_Class() + " Detail");
            back_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }
        catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Gives the selected tab the enabled text and background colours and paints its bar with the
     * enabled text colour. The other tab gets the disabled pair, so exactly one tab looks active.
     */
    public void toggleTabs()
    {
        if (tab_flag)
        {
            students_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            students_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            student_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            teachers_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            teachers_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            teachers_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        }
        else
        {
            teachers_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            teachers_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            teachers_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            students_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            students_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            student_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));

        }
    }


    /**
     * Parses the loader's response text. An empty or non-JSON body, such as after a failed
     * request, raises JSONException and shows the no-internet toast. Each required key is read
     * with getString, so a missing key also lands there, possibly after some rows were already
     * added.
     */
    private void displayData(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            // optString returns "" when "Message" is absent, so the data branch runs only when the
            // server sends no message or an empty one. Any other message leads to the fixed "not
            // available" toast.
            if (jsonObject.optString("Message").equalsIgnoreCase(""))
            {
                teacher_name.setText(jsonObject.getString("TeacherName"));
                String url = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + jsonObject.getString("ProfilePic");
                // Encodes spaces in the file name so Picasso gets a usable URL; for example, "my
                // pic.jpg" becomes "my%20pic.jpg". The placeholder stays visible until the image
                // loads.
                url = url.replace(" ", "%20");
                Picasso.with(this).load(url).placeholder(R.drawable.user).into(teacher_img);
                // With org.json, optString on a JSON null yields the text "null". That value, and
                // the literal string "null", both display as "-".
                if (jsonObject.optString("Qualification").equalsIgnoreCase("null"))
                {
                    qualification_tv.setText("Qualification : -");
                }
                else
                    qualification_tv.setText("Qualification : " + jsonObject.getString("Qualification"));
                if (jsonObject.optString("YearOfExperience").equalsIgnoreCase("null"))
                {
                    experience_tv.setText("Year of experience : -");
                }
                else
                    experience_tv.setText("Year of experience : " + jsonObject.getString("YearOfExperience"));
                student_count_tv.setText(jsonObject.getString("Studentcount"));
                student_male_count_tv.setText(jsonObject.getString("StudentMalecount"));
                student_female_count_tv.setText(jsonObject.getString("StudentFemalecount"));
                JSONArray jsonArrayStudents = jsonObject.getJSONArray("Students");
                for (int i = 0; i < jsonArrayStudents.length(); i++)
                {
                    JSONObject jsonObjectStudent = jsonArrayStudents.getJSONObject(i);
                    ExamResultsData studentData = new ExamResultsData();
                    // Each student becomes an ExamResultsData with its name, roll number and
                    // registration id; the adapter reads these three fields.
                    studentData.setStudName(jsonObjectStudent.getString("StudentName"));
                    studentData.setRollNo(jsonObjectStudent.getString("RollNo"));
                    studentData.setStd_div_roll_id(jsonObjectStudent.getString("StudentRegId"));
                    studentDatas.add(studentData);
                }

                JSONArray jsonArrayTeachers = jsonObject.getJSONArray("Teachers");
                for (int i = 0; i < jsonArrayTeachers.length(); i++)
                {
                    JSONObject jsonObjectTeacher = jsonArrayTeachers.getJSONObject(i);
                    ExamResultsData teacherData = new ExamResultsData();
                    teacherData.setStudName(jsonObjectTeacher.getString("TeacherName"));
                    // The subject goes into the roll-number slot so the same adapter column can
                    // show it under the "Subject" heading.
                    teacherData.setRollNo(jsonObjectTeacher.getString("SubjectName"));
                    teacherData.setStd_div_roll_id(jsonObjectTeacher.getString("Teacher_RegistrationId"));
                    teachersDatas.add(teacherData);
                }

                // Uses the current tab_flag, so a tab picked while data was loading stays selected
                // once the rows arrive.
                adapter = new ClassTeacherMyClassAdapter(ClassDetail.this, tab_flag ? studentDatas : teachersDatas, tab_flag, "");
                students_rcv.setAdapter(adapter);
            }
            else
                throw new Exception("School details not available");
        }
        catch (JSONException e)
        {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs the network fetch off the UI thread and delivers the text back to displayData. Like any
     * AsyncTask instance, it can be executed once.
     */
    private class ClassDetailsLoader extends AsyncTask<String, Void, String>
    {

        /**
         * One progress dialog per task, created together with the task.
         */
        private Dialog dialog = new SchoolStuffDialog(ClassDetail.this);


        @Override
        protected void onPreExecute()
        {
            dialog.show();
            // Dismissing the dialog, for example with Back, cancels the task. A task cancelled
            // before it finishes gets onCancelled instead of onPostExecute, so displayData does
            // not run.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    cancel(true);
                }
            });
        }


        @Override
        protected String doInBackground(String... urls)
        {
            HttpClient client = new DefaultHttpClient();
            HttpGet request;
            HttpResponse response;
            BufferedReader in = null;
            StringBuffer sb = new StringBuffer("");
            try
            {
                request = new HttpGet();
                // Edits urls[0] in place by appending the division id; an id of "12" gives
                // "...?standivid=12".
                urls[0] = urls[0] + "?standivid=" + Helper.getStd_Map_Div_Id();
                request.setURI(new URI(urls[0]));
                // Logs the full request URL at error level under the tag "testdetails".
                Log.e("testdetails", "" + urls[0]);
                response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                // readLine drops line breaks, so the lines are joined without separators; JSON
                // still parses correctly that way.
                while ((line = in.readLine()) != null)
                {
                    sb.append(line);
                }
                in.close();
            }
            catch (Exception e)
            {
                // Failures are only printed to stdout. The method still returns whatever text was
                // collected, possibly empty, and displayData deals with it.
                System.out.println(e.getCause());
            }
            finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (Exception e)
                    {
                    }
                }
                // A new client is created on every call, and shutting down its connection manager
                // releases its connections.
                client.getConnectionManager().shutdown();
                // whatever was read so far is returned, even on failure
                return sb.toString();
            }
        }


        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // This dismiss also fires the listener, which calls cancel on the task. By this point
            // onPostExecute is already running, so displayData below still executes.
            dialog.dismiss();
            // Runs on the UI thread, which is what lets displayData update views directly.
            displayData(s);
        }
    }
}
