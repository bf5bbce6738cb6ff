/*
 * Lists a teacher's marks evaluation categories as rows, and each row opens a dialog for entering
 * marks, saving them on the device and posting them for the exam, subject and division held in
 * static fields of ActivityTechniquesGroup. getMarksStatus works out each row's state. It first
 * looks for a non-empty mark in the server-side studentSubjectMarksDatas, then asks DbHandler
 * whether marks are stored locally, and that state sets the icon colour, the dialog's data source
 * and its buttons. Save checks the entries in ExamSubmitMarksAdapter's static list and writes them
 * through DbHandler, which unlocks Submit. Submit reads the stored marks back, turns them into
 * JSON with prepareMarksList and posts them on an AsyncTask, clearing the local copy when the
 * server answers Success.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.ActivityTechniquesGroup;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.ExamSubmitMarksData;
import com.sellanex.vtsmumbai.dlogic.MarksEvaluationCategory;
import com.sellanex.vtsmumbai.dlogic.StudentSubjectMarksData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The click handlers capture the row position and look the category up again by that position when
 * clicked, so they always act on whatever is at that index of marksEvaluationCategories at that
 * moment.
 */
public class TechniquesAdapter extends ArrayAdapter<MarksEvaluationCategory> {

    /**
     * One row per category; the same list is handed to ArrayAdapter, so the row count and every
     * position lookup come from it.
     */
    public ArrayList<MarksEvaluationCategory> marksEvaluationCategories;
    public Context context;
    /**
     * Marks already held on the server, one entry per student with that student's per-category
     * marks. A non-empty mark for a category here makes the category PUBLISHED, and the PUBLISHED
     * and NOT_SAVED_NOT_PUBLISHED dialogs build their student lists from it.
     */
    private ArrayList<StudentSubjectMarksData> studentSubjectMarksDatas;
    /**
     * These are the status codes returned by getMarksStatus. Each one picks the row's icon colour and
     * how the marks dialog behaves.
     */
    public static final int PUBLISHED=1, SAVED_NOT_PUBLISHED=2, NOT_SAVED_NOT_PUBLISHED=3;
    /**
     * Static, so every instance shares it. It is set to SAVED_NOT_PUBLISHED after a save and
     * PUBLISHED after a submit, and each constructor resets it. Row icons and dialogs are chosen
     * by getMarksStatus, not by this field.
     */
    public static int operation;
    /**
     * Local store for marks that are saved but not yet submitted, always queried with the exam
     * type, subject, division and category ids.
     */
    private DbHandler dbHandler;

    public TechniquesAdapter(Context context,int resource,ArrayList<MarksEvaluationCategory> marksEvaluationCategories,ArrayList<StudentSubjectMarksData> studentSubjectMarksDatas) {
        // Passing 0 as the resource works because getView inflates R.layout.technique_name itself
        // rather than relying on ArrayAdapter's default view.
        super(context, 0, marksEvaluationCategories);
        this.marksEvaluationCategories = marksEvaluationCategories;
        this.context = context;
        this.studentSubjectMarksDatas = studentSubjectMarksDatas;
        // Created once per adapter and shared by every row and every dialog callback below.
        dbHandler = new DbHandler(context);
        operation = NOT_SAVED_NOT_PUBLISHED;
    }

    /**
     * Inflates a row, sets the category name, colours the status icon and attaches a click
     * listener that builds the marks dialog for that position. Any exception is shown as a toast,
     * and the method returns whatever row it has, which is null if inflating failed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.technique_name, parent, false);

            TextView technique_name = (TextView) rowView.findViewById(R.id.technique_name);
            technique_name.setText(marksEvaluationCategories.get(position).getCategoryName());

            TextView technique_icon = (TextView) rowView.findViewById(R.id.technique_icon);
            // The icon TextView draws the fa_circle string in this asset font; across all three
            // states only its colour changes.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
            technique_icon.setTypeface(font);
            // getMarksStatus runs again in each else-if, repeating the scan and possibly the
            // database lookup. color_failed means nothing saved, color_atten_present means
            // published and color_atten_halfday means saved but not published.
            if (getMarksStatus(position)==NOT_SAVED_NOT_PUBLISHED) {
                technique_icon.setText(context.getResources().getString(R.string.fa_circle));
                technique_icon.setTextColor(context.getResources().getColor(R.color.color_failed));
            }
            else if (getMarksStatus(position)==PUBLISHED) {
                technique_icon.setText(context.getResources().getString(R.string.fa_circle));
                technique_icon.setTextColor(context.getResources().getColor(R.color.color_atten_present));
            }
            else if (getMarksStatus(position)==SAVED_NOT_PUBLISHED) {
                technique_icon.setText(context.getResources().getString(R.string.fa_circle));
                technique_icon.setTextColor(context.getResources().getColor(R.color.color_atten_halfday));
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A new dialog is built on every click. d is final so that the close
                        // button and the submit task's onPostExecute can dismiss it.
                        final Dialog d = new Dialog(context);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.submit_marks_dialog);

                        TextView max_tv = (TextView) d.findViewById(R.id.max_tv);
                        max_tv.setText("Max Marks is " + marksEvaluationCategories.get(position).getMaxMarks());

                        TextView submit_marks_title = (TextView) d.findViewById(R.id.submit_marks_title);
                        submit_marks_title.setText(marksEvaluationCategories.get(position).getCategoryName());

                        LinearLayout button_ll = (LinearLayout) d.findViewById(R.id.button_ll);
                        Button close_btn = (Button) d.findViewById(R.id.close_btn);
                        Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
                        close_btn.setTypeface(font);
                        close_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });

                        RecyclerView student_list_marks = (RecyclerView) d.findViewById(R.id.student_list_marks);
                        student_list_marks.setHasFixedSize(true);
                        // set a LinearLayoutManager to handle Android
                        // RecyclerView behavior
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                        student_list_marks.setLayoutManager(layoutManager);

                        final Button save_btn = (Button) d.findViewById(R.id.save_btn);
                        final Button submit_btn = (Button) d.findViewById(R.id.submit_btn);

                        // Set by exactly one of the three status branches below, each of which
                        // also decides how the Submit button starts.
                        ExamSubmitMarksAdapter adapter = null;

                        // Saved locally: the dialog reloads the stored entries for this category
                        // from DbHandler, and Submit starts enabled because there is already
                        // something stored to post.
                        if (getMarksStatus(position)==SAVED_NOT_PUBLISHED) {
                            ArrayList<ExamSubmitMarksData> examSubmitMarksDatas = dbHandler.getMarksDataForCat(ActivityTechniquesGroup.exam_type_id, ActivityTechniquesGroup.subject_id, ActivityTechniquesGroup.std_div_id, marksEvaluationCategories.get(position).getCategoryId());
                            adapter = new ExamSubmitMarksAdapter(context, examSubmitMarksDatas, false);
                            submit_btn.setEnabled(true);
                            submit_btn.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        }
                        else if (getMarksStatus(position) ==PUBLISHED) {
                            ArrayList<ExamSubmitMarksData> examSubmitMarksDatas = ExamSubmitMarksData.getExamSubmitMarksData(context, studentSubjectMarksDatas);
                            examSubmitMarksDatas = getStudentListForCategory(examSubmitMarksDatas, marksEvaluationCategories.get(position).getCategoryId());
                            adapter = new ExamSubmitMarksAdapter(context, examSubmitMarksDatas, true);
                            button_ll.setVisibility(View.GONE);
                            setMargins(student_list_marks, 0, 0, 0, 0);
                        }
                        else if(getMarksStatus(position) ==NOT_SAVED_NOT_PUBLISHED){
                            ArrayList<ExamSubmitMarksData> examSubmitMarksDatas = ExamSubmitMarksData.getExamSubmitMarksData(context, studentSubjectMarksDatas);
                            examSubmitMarksDatas = getStudentListForCategory(examSubmitMarksDatas, marksEvaluationCategories.get(position).getCategoryId());
                            adapter = new ExamSubmitMarksAdapter(context, examSubmitMarksDatas, false);
                            submit_btn.setEnabled(false);
                            submit_btn.setBackgroundColor(context.getResources().getColor(R.color.colorLine));
                        }

                        student_list_marks.setAdapter(adapter);

                        // Every entry is checked before anything is written, so a single bad mark
                        // aborts the whole save and the toast names that student.
                        save_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The marks to save come from the static list on
                                    // ExamSubmitMarksAdapter, not from the local adapter variable.
                                    // Null and empty lists are both rejected before anything is
                                    // written.
                                    if(ExamSubmitMarksAdapter.examSubmitMarksDatas==null)
                                        throw new Exception("No Records to Save");

                                    if(ExamSubmitMarksAdapter.examSubmitMarksDatas.size()==0)
                                        throw new Exception("No Records to Save");

                                    for (ExamSubmitMarksData data: ExamSubmitMarksAdapter.examSubmitMarksDatas) {
                                        // Accepted values are A, Absent, Ex or Exempted in any
                                        // letter case, or a number that DateUtility.isFloat
                                        // accepts and that lies from 0 up to the entry's max
                                        // marks. For example, with max 50, the values 45.5 and
                                        // absent pass, while 55, -1 and an empty string fail. The
                                        // empty check comes first, so a blank entry gets the "not
                                        // given any marks" message.
                                        if(data.getMarks_obtained().equals(""))
                                            throw new Exception(data.getStudName()+" is not given any marks.");
                                        else if(!data.getMarks_obtained().equalsIgnoreCase("A") && !data.getMarks_obtained().equalsIgnoreCase("Absent") && !data.getMarks_obtained().equalsIgnoreCase("Ex") && !data.getMarks_obtained().equalsIgnoreCase("Exempted") && !DateUtility.isFloat(data.getMarks_obtained()))
                                            throw new Exception("Invalid marks given to "+data.getStudName());
                                        else if(!data.getMarks_obtained().equalsIgnoreCase("A") && !data.getMarks_obtained().equalsIgnoreCase("Absent") && !data.getMarks_obtained().equalsIgnoreCase("Ex") && !data.getMarks_obtained().equalsIgnoreCase("Exempted")) {
                                            // Reached only for values that are not keywords and
                                            // that passed isFloat. Both bounds are inclusive, so 0
                                            // and exactly the max marks are allowed.
                                            if (Float.parseFloat(data.getMarks_obtained()) < 0)
                                                throw new Exception("You cannot give negative marks to " + data.getStudName());
                                            else if (Float.parseFloat(data.getMarks_obtained()) > Float.parseFloat(data.getMaxMarks()))
                                                throw new Exception("Marks assigned to " + data.getStudName() + " is greater than max. marks i.e." + data.getMaxMarks());
                                        }
                                    }

                                    // The whole checked list is written under this row's category.
                                    // Only a true result unlocks Submit, sends the analytics event
                                    // and records the save.
                                    if(dbHandler.addMarks(ActivityTechniquesGroup.exam_type_id, ActivityTechniquesGroup.subject_id, ActivityTechniquesGroup.std_div_id, ExamSubmitMarksAdapter.examSubmitMarksDatas,marksEvaluationCategories.get(position).getCategoryId())) {
                                        Toast.makeText(context, "Marks saved successfully.", Toast.LENGTH_SHORT).show();
                                        submit_btn.setEnabled(true);
                                        submit_btn.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                                        GoogleAnalytics.sendEvent(context.getResources().getString(R.string.cat_submitmarks), context.getResources().getString(R.string.eve_marks_saved));
                                        operation=SAVED_NOT_PUBLISHED;
                                        // Redraws the category list through the activity's static
                                        // adapter, so this row's icon is worked out again and now
                                        // finds the stored marks.
                                        ActivityTechniquesGroup.adapter.notifyDataSetChanged();
                                    }
                                    else
                                        Toast.makeText(context, "Error saving marks.", Toast.LENGTH_SHORT).show();
                                }
                                catch (Exception e){
                                    // Even showing the toast is guarded; if that fails, its own
                                    // message goes out in a second toast.
                                    try{
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    catch (Exception e1){
                                        Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });

                        submit_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Checked before any other work, so a tap while offline only
                                    // shows the toast and no task is started.
                                    if(!NetworkDetails.isNetworkAvailable(context))
                                        throw new Exception(context.getResources().getString(R.string.no_working_internet_msg));

                                    // Submit posts what DbHandler holds for this category, not the
                                    // entries currently on screen, so edits made after the last
                                    // save are not sent.
                                    ArrayList<StudentSubjectMarksData> studentSubjectMarksDatas = StudentSubjectMarksData.getStudentSubjectMarksData(context, dbHandler.getMarksDataForCat(ActivityTechniquesGroup.exam_type_id, ActivityTechniquesGroup.subject_id, ActivityTechniquesGroup.std_div_id,marksEvaluationCategories.get(position).getCategoryId()));

                                    new AsyncTask<ArrayList<StudentSubjectMarksData>, Void, String>(){
                                        // A progress dialog created together with the task and
                                        // shown while the post runs.
                                        Dialog dialog = new SchoolStuffDialog(context);

                                        @Override
                                        protected void onPreExecute() {
                                            dialog.show();
                                            // Dismissing the progress dialog cancels the task. A
                                            // cancelled AsyncTask gets onCancelled instead of
                                            // onPostExecute, so none of the success handling runs.
                                            // The dismiss in onPostExecute also fires this
                                            // listener, but by then the task has finished and
                                            // cancel has no effect.
                                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    cancel(true);
                                                }
                                            });
                                        }

                                        @Override
                                        protected String doInBackground(ArrayList<StudentSubjectMarksData>... params) {
                                            // msg stays empty if anything before the read fails,
                                            // and onPostExecute treats any value other than
                                            // Success as a failure.
                                            ArrayList<StudentSubjectMarksData> studentSubjectMarksDatas = params[0];
                                            String msg = "";
                                            HttpClient httpclient = null;
                                            try {
                                                // The subject and exam type ids are read from the
                                                // static fields when the task runs, not when the
                                                // button was tapped.
                                                JSONObject marksObj = prepareMarksList(studentSubjectMarksDatas, ActivityTechniquesGroup.subject_id, ActivityTechniquesGroup.exam_type_id);

                                                String url = SchoolHelper.teacher_api_path + context.getResources().getString(R.string.api_submit_marks_url) + context.getResources().getString(R.string.submit_marks_post_result_url);
                                                Log.e("post",""+url);
                                                httpclient = new DefaultHttpClient();
                                                HttpPost httppost = new HttpPost(url);
                                                httppost.setEntity(new StringEntity(marksObj.toString()));
                                                httppost.addHeader("content-type", "application/json");
                                                httppost.setHeader("accept", "application/json");

                                                // Execute HTTP Post Request
                                                HttpResponse response = httpclient.execute(httppost);
                                                // Only the first line of the response body is read.
                                                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                                                msg = in.readLine();
                                                in.close();
                                                // Drops the first and last character, so the line
                                                // "Success", quoted, becomes Success. If no line was
                                                // read, msg is null, substring throws into the
                                                // catch, and null is returned, which onPostExecute
                                                // treats like any other non-Success result.
                                                msg = msg.substring(1, msg.length() - 1);
                                            } catch (Exception e) {
                                                Log.e("log_tag", "Error in http connection " + e.toString());
                                            } finally {
                                                // Shuts down the client's connection manager whether
                                                // the post succeeded or threw.
                                                if (httpclient != null)
                                                    httpclient.getConnectionManager().shutdown();
                                            }
                                            return msg;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            super.onPostExecute(s);
                                            dialog.dismiss();
                                            // Only the exact, case-sensitive string Success
                                            // counts. Anything else, including an empty or null
                                            // result, shows the no-internet message and leaves
                                            // both the dialog and the locally stored marks in
                                            // place.
                                            if("Success".equals(s)){
                                                Toast.makeText(context, "Marks submitted successfully.", Toast.LENGTH_SHORT).show();
                                                // On success the locally saved marks for this
                                                // category are removed. The rows are then redrawn,
                                                // and getMarksStatus works out each state again.
                                                dbHandler.clearMarksForCat(ActivityTechniquesGroup.exam_type_id,ActivityTechniquesGroup.std_div_id,ActivityTechniquesGroup.subject_id,marksEvaluationCategories.get(position).getCategoryId());
                                                operation=PUBLISHED;
                                                ActivityTechniquesGroup.adapter.notifyDataSetChanged();
                                                GoogleAnalytics.sendEvent(context.getResources().getString(R.string.cat_submitmarks), context.getResources().getString(R.string.eve_marks_submitted));
                                                // The marks dialog closes only on success, so a
                                                // failed post keeps the entries open to try again.
                                                d.dismiss();
                                            }
                                            else
                                                Toast.makeText(context, context.getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                                        }
                                    }.execute(studentSubjectMarksDatas);
                                }
                                catch (Exception e){
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        d.show();
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return rowView;
    }

    /**
     * Changes only views whose layout params support margins; any other view is left as it is.
     * requestLayout makes the new margins take effect.
     */
    private void setMargins (View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Builds the request body: SubjectId, ExamtypeId and Standard_Mapping_DivisionId at the top,
     * then StudentMarks with one object per student holding the roll id and a CatArray of category
     * id and ObtainMarks pairs. Keywords are normalised, so absent and A both go out as A, and
     * exempted as Ex; numbers are sent unchanged as text. If an exception occurs, the object is
     * returned as far as it was built.
     */
    public JSONObject prepareMarksList(ArrayList<StudentSubjectMarksData> studentSubjectMarksDatas, String subject_id, String exam_type_id) {
        JSONObject marksObject = new JSONObject();
        try {
            marksObject.put("SubjectId", subject_id);
            marksObject.put("ExamtypeId", exam_type_id);
            // Unlike the other two ids, the division id comes from the static field rather than
            // from a parameter.
            marksObject.put("Standard_Mapping_DivisionId", ActivityTechniquesGroup.std_div_id);
            JSONArray studentsArray = new JSONArray();
            for (int i = 0; i < studentSubjectMarksDatas.size(); i++) {
                JSONObject studentObject = new JSONObject();
                studentObject.put("Student_Mapping_StandardDivisionRollNoId", studentSubjectMarksDatas.get(i).getStdDivRollId());
                JSONArray catArray = new JSONArray();
                for (int j = 0; j < studentSubjectMarksDatas.get(i).getMarksEvaluationCategories().size(); j++) {
                    JSONObject catObj = new JSONObject();
                    catObj.put("MarksEvaluationCategoryId", studentSubjectMarksDatas.get(i).getMarksEvaluationCategories().get(j).getCategoryId());
                    if(studentSubjectMarksDatas.get(i).getMarksEvaluationCategories().get(j).getMarksObtained().equalsIgnoreCase("A") || studentSubjectMarksDatas.get(i).getMarksEvaluationCategories().get(j).getMarksObtained().equalsIgnoreCase("Absent"))
                        catObj.put("ObtainMarks", "A");
                    else if(studentSubjectMarksDatas.get(i).getMarksEvaluationCategories().get(j).getMarksObtained().equalsIgnoreCase("Ex") || studentSubjectMarksDatas.get(i).getMarksEvaluationCategories().get(j).getMarksObtained().equalsIgnoreCase("Exempted"))
                        catObj.put("ObtainMarks", "Ex");
                    else
                        catObj.put("ObtainMarks", studentSubjectMarksDatas.get(i).getMarksEvaluationCategories().get(j).getMarksObtained());
                    catArray.put(catObj);
                }
                studentObject.put("CatArray", catArray);
                studentsArray.put(studentObject);
            }
            marksObject.put("StudentMarks", studentsArray);
        }
        catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return  marksObject;
    }

    /**
     * Checks server data first: if any student has a non-empty mark for this row's category, the
     * result is PUBLISHED, even when other students have none and even when marks are also stored
     * locally. Otherwise, marks stored locally give SAVED_NOT_PUBLISHED. Category ids are compared
     * ignoring case. With no match, or after an exception, it falls through to
     * NOT_SAVED_NOT_PUBLISHED.
     */
    private int getMarksStatus(int position) {
        try {
            for (int i = 0; i < studentSubjectMarksDatas.size(); i++) {
                for (int j = 0; j < studentSubjectMarksDatas.get(i).getMarksEvaluationCategories().size(); j++) {
                    if (marksEvaluationCategories.get(position).getCategoryId().equalsIgnoreCase(studentSubjectMarksDatas.get(i).getMarksEvaluationCategories().get(j).getCategoryId()) && !studentSubjectMarksDatas.get(i).getMarksEvaluationCategories().get(j).getMarksObtained().equalsIgnoreCase("")) {
                        return PUBLISHED;
                    }
                }
            }
            if(dbHandler.isMarksSaved(ActivityTechniquesGroup.exam_type_id, ActivityTechniquesGroup.subject_id, ActivityTechniquesGroup.std_div_id, marksEvaluationCategories.get(position).getCategoryId()))
                return SAVED_NOT_PUBLISHED;
        }
        catch (Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return NOT_SAVED_NOT_PUBLISHED;
    }

    /**
     * Returns a new list holding, in input order, the entries whose category id matches cat_id
     * ignoring case; the input list is left unchanged. If an exception occurs, the entries
     * collected so far are returned.
     */
    public ArrayList<ExamSubmitMarksData> getStudentListForCategory(ArrayList<ExamSubmitMarksData> examSubmitMarksDatas, String cat_id) {
        ArrayList<ExamSubmitMarksData> examSubmitMarksDatasForCat = new ArrayList<>();
        try {
            for (int i = 0; i < examSubmitMarksDatas.size(); i++) {
                if (examSubmitMarksDatas.get(i).getCategoryId().equalsIgnoreCase(cat_id)) {
                    examSubmitMarksDatasForCat.add(examSubmitMarksDatas.get(i));
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return examSubmitMarksDatasForCat;
    }
}
