/*
 * Lets a principal choose a class (standard and division), an exam type, and either an overall or
 * a single-subject view, then fetches the grade distribution for that choice and draws it as a pie
 * chart; tapping the chart opens a per-grade summary dialog. On creation the class list is fetched
 * by getStandarddiv and flattened by loadStandarddiv into three index-aligned lists. Picking a
 * class stores mapid and stdid and starts ExamTypeLoader, and picking an exam type stores its id
 * in the exam view's tag. The overall radio starts ResultsReportLoader in mode "1", while the
 * subject radio first loads subjects through SubjectLoader and starts mode "2" once a subject is
 * picked. Every loader shows a progress dialog whose dismissal cancels it, and the background work
 * reads mapid and stdid, which the pickers must set before each load starts.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.ReportResultSummaryAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamTypesData;
import com.sellanex.vtsmumbai.dlogic.GradeData;
import com.sellanex.vtsmumbai.dlogic.MySubjectData;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.dlogic.SchoolDivisonData;
import com.sellanex.vtsmumbai.dlogic.SchoolSectionsData;
import com.sellanex.vtsmumbai.dlogic.SchoolStandardData;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Principal_ResultReport extends Fragment {
    Context context;
    TextView std_div_tv,exam_type_tv,subject_tv;
    RadioButton overall_rbtn,subject_rbtn;
    View view;
    LinearLayout subject_content,pie_chart;
    /**
     * Backs the subject picker; loadSubjects only appends, so the subject radio clears it before
     * each fetch.
     */
    ArrayList<MySubjectData> subject_lists=new ArrayList<>();
    /**
     * Backs the exam-type picker; ArrayAdapter shows each entry by its toString(), and a picked
     * position indexes straight back into this list.
     */
    ArrayList<ExamTypesData> exam_type_list=new ArrayList<>();
    /**
     * Date.getMonth counts from 0, so adding one gives 1 for January through 12 for December.
     */
    int month=new Date().getMonth()+1;
    /**
     * Chart series, renderer and view are rebuilt from scratch on every draw in loadExamReport.
     */
    DefaultRenderer mRenderer; CategorySeries mSeries; GraphicalView mChartView;
    /**
     * Display names of class-divisions, e.g. "5 A"; the same index in getmapid and getstdid holds
     * that entry's mapping id and standard id, so the three lists must grow together.
     */
    ArrayList<String> getstd=new ArrayList<>();
    ArrayList<String> getmapid=new ArrayList<>();
    ArrayList<String> getstdid=new ArrayList<>();
    /**
     * Standard-division mapping id of the picked class, sent to the subject and report endpoints;
     * null until a class is picked.
     */
    String mapid;
    /**
     * Standard id of the picked class, sent by ExamTypeLoader to fetch exam types for that
     * standard.
     */
    String stdid;
    /**
     * Overwritten for each grade row in loadExamReport, so it keeps the value from the last row.
     */
    int no_of_student;
    public Fragment_Principal_ResultReport() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v=inflater.inflate(R.layout.fragment_principal_resultreport,container,false);
        findComponent(v);
        // A tag of "0" means nothing is chosen yet; the report handlers fetch nothing while the
        // exam tag is still "0".
        exam_type_tv.setTag("0");
        subject_tv.setTag("0");
        overall_rbtn.setChecked(false);
        subject_rbtn.setChecked(false);
        // The subject row only appears once the subject radio is chosen.
        subject_content.setVisibility(View.GONE);

        try {
            if(NetworkDetails.isNetworkAvailable(getContext())){
                // The class list is requested right away so the class picker has entries when
                // first opened.
                String url= SchoolHelper.principal_api_path+getResources().getString(R.string.api_my_school_url)+getResources().getString(R.string.my_school_get_standard);
                new getStandarddiv().execute(url);
            }
            else{
                // Throwing here sends the offline case through the same catch, so the user sees
                // the no-internet message as a toast.
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }

        }catch (Exception ex){
            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

        // Opens a picker of class-divisions. Any shown report belongs to the previous class, so
        // both modes and the chart are reset first.
        std_div_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overall_rbtn.setChecked(false);
                subject_rbtn.setChecked(false);
                subject_content.setVisibility(View.GONE);
                pie_chart.removeAllViews();

                final Dialog d = new Dialog(getContext());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.dialog_month_picker);
                TextView title_tv=(TextView)d.findViewById(R.id.title_tv);
                title_tv.setText("Select Class");
                final ListView standard_type_lv = (ListView) d.findViewById(R.id.month_lv);
                // Shows getstd as loaded so far; if the class load failed or has not finished, the
                // picker opens empty.
                ArrayAdapter<String> standard_type_lv_adapter = new ArrayAdapter<String>(getActivity(), R.layout.dialog_month_picker_text,getstd);
                standard_type_lv.setAdapter(standard_type_lv_adapter);

                d.show();
                standard_type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        try {
                            // The list position is the same index used for getmapid and getstdid,
                            // which is why those lists must stay aligned.
                            std_div_tv.setText(getstd.get(position));
                            d.dismiss();
                            if(NetworkDetails.isNetworkAvailable(getContext())){
                                // Both ids are stored before ExamTypeLoader starts, because its
                                // background work reads stdid and later loaders read mapid.
                                mapid=getmapid.get(position);
                                stdid=getstdid.get(position);
                                // Exam types belong to a standard, so the previous choice is dropped.
                                exam_type_tv.setText("Select exam type");
                                exam_type_tv.setTag("0");
                                String url= SchoolHelper.teacher_api_path+getResources().getString(R.string.api_exams_url)+getResources().getString(R.string.exam_get_exam_type_url);
                                new ExamTypeLoader().execute(url);
                            }
                            else{
                                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                            }

                        }catch (Exception ex){
                            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }

                });
                d.setCancelable(true);
            }
        });

        // Opens the exam-type picker over exam_type_list, again clearing mode and chart since they
        // depend on the exam.
        exam_type_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overall_rbtn.setChecked(false);
                subject_rbtn.setChecked(false);
                subject_content.setVisibility(View.GONE);
                pie_chart.removeAllViews();

                final Dialog d = new Dialog(getContext());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.dialog_month_picker);
                TextView title_tv=(TextView)d.findViewById(R.id.title_tv);
                title_tv.setText("Select Exam Type");
                final ListView exam_type_lv = (ListView) d.findViewById(R.id.month_lv);
                ArrayAdapter<ExamTypesData> exam_type_lv_adapter = new ArrayAdapter<ExamTypesData>(getContext(), R.layout.dialog_month_picker_text,exam_type_list);
                exam_type_lv.setAdapter(exam_type_lv_adapter);

                d.show();
                exam_type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        try {
                            exam_type_tv.setText(exam_type_list.get(position).getExamType());
                            // The tag carries the id used in requests; once it is not "0", the
                            // radio handlers are allowed to fetch a report.
                            exam_type_tv.setTag(exam_type_list.get(position).getExamTypeId());
                            d.dismiss();

                        }catch (Exception ex){
                            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }

                });
                d.setCancelable(true);
            }
        });

        // Overall mode: hides the subject row, clears the chart and fetches the whole-class
        // report. With no exam picked it only resets the view, without a message.
        overall_rbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    overall_rbtn.setChecked(true);
                    subject_rbtn.setChecked(false);
                    subject_content.setVisibility(View.GONE);
                    pie_chart.removeAllViews();

                    if (!(exam_type_tv.getTag().toString().equalsIgnoreCase("0"))) {
                        if (NetworkDetails.isNetworkAvailable(getContext())) {
                            // Mode "1" with the exam type id; the class comes from mapid inside
                            // the task.
                            new ResultsReportLoader().execute("1", exam_type_tv.getTag().toString());
                        } else {
                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                        }
                    }

                }catch (Exception ex){
                    Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Subject mode: shows the subject row and reloads the subject list for the current class.
        // No report is fetched until a subject is picked from that list.
        subject_rbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    overall_rbtn.setChecked(false);
                    subject_rbtn.setChecked(true);
                    subject_content.setVisibility(View.VISIBLE);
                    pie_chart.removeAllViews();
                    // Only the text is reset here; the subject tag keeps any earlier id until a
                    // new subject is picked.
                    subject_tv.setText("Selected Subject : ");

                    if(NetworkDetails.isNetworkAvailable(getContext())){
                        String url= SchoolHelper.teacher_api_path+getResources().getString(R.string.api_my_class_url)+getResources().getString(R.string.myclass_get_class_subject_teacher_url);
                        // Cleared before the fetch because loadSubjects appends, so repeated taps
                        // would otherwise duplicate subjects.
                        subject_lists.clear();
                        new SubjectLoader().execute(url);
                    }
                    else{
                        throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                    }
                }catch (Exception ex){
                    Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the subject picker over subject_lists; picking a subject fetches the subject-wise
        // report if an exam type is set.
        subject_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog d = new Dialog(getContext());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.dialog_month_picker);
                TextView title_tv=(TextView)d.findViewById(R.id.title_tv);
                title_tv.setText("Select Subject");
                final ListView subjects_lv = (ListView) d.findViewById(R.id.month_lv);
                ArrayAdapter<MySubjectData> subject_adapter = new ArrayAdapter<MySubjectData>(getContext(), R.layout.dialog_month_picker_text,subject_lists);
                subjects_lv.setAdapter(subject_adapter);

                d.show();
                subjects_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        try {
                            subject_tv.setText("Selected Subject : "+subject_lists.get(position).getSubject_name());
                            // Stores the subject id in the tag, from which it is read as the third
                            // task argument below.
                            subject_tv.setTag(subject_lists.get(position).getSubject_id());
                            d.dismiss();

                            if(!exam_type_tv.getTag().toString().equals("0")) {
                                if (NetworkDetails.isNetworkAvailable(getContext())) {
                                    // Mode "2" with exam type id and subject id; mapid supplies
                                    // the class.
                                    new ResultsReportLoader().execute("2", exam_type_tv.getTag().toString(), subject_tv.getTag().toString());
                                } else {
                                    throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                                }
                            }

                        }catch (Exception ex){
                            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }

                });
                d.setCancelable(true);
            }
        });

        return v;
    }


    /**
     * Binds the views used by all handlers and sets the activity toolbar title, so the host
     * activity's layout must contain toolbar_title; it runs before any listener is attached.
     */
    private void findComponent(View v) {
        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());

        std_div_tv=(TextView)v.findViewById(R.id.std_div_tv);
        exam_type_tv=(TextView)v.findViewById(R.id.exam_type_tv);

        overall_rbtn=(RadioButton)v.findViewById(R.id.overall_rbtn);
        subject_rbtn=(RadioButton)v.findViewById(R.id.subject_rbtn);
        subject_tv=(TextView) v.findViewById(R.id.subject_tv);

        subject_content=(LinearLayout) v.findViewById(R.id.subject_content);
        pie_chart=(LinearLayout) v.findViewById(R.id.pie_chart);
    }


    /**
     * Parses a JSON array of objects with SubjectId and SubjectName and appends one MySubjectData
     * per element. An empty array adds nothing, leaving the picker empty. An empty or malformed
     * response, as returned after a failed fetch, raises JSONException and shows the no-internet
     * message.
     */
    private void loadSubjects(String response){
        try {
            JSONArray jsonArray=new JSONArray(response);
            if(jsonArray.length()>0){
                for(int i=0; i<jsonArray.length();i++){
                    MySubjectData mySubjectData=new MySubjectData();
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    mySubjectData.setSubject_id(jsonObject.optString("SubjectId").toString());
                    mySubjectData.setSubject_name(jsonObject.optString("SubjectName").toString());
                    subject_lists.add(mySubjectData);
                }
            }
        } catch (JSONException e) {
            Toast.makeText(getContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }catch (Exception ex){
            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds exam_type_list from a JSON array of objects with examtype and examtypeId. A failed
     * fetch returns an empty string, which fails to parse and shows the no-internet message.
     */
    private void loadExamType(String response){
        try {
            // The list is cleared before parsing, so a failed load leaves an empty exam-type list
            // instead of stale entries. The class picker has already reset the exam tag.
            exam_type_list.clear();
            JSONArray jsonArray=new JSONArray(response);
            for(int i=0; i<jsonArray.length(); i++){
                ExamTypesData exam_type_data=new ExamTypesData();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                exam_type_data.setExamType(jsonObject.optString("examtype").toString());
                exam_type_data.setExamTypeId(jsonObject.optString("examtypeId").toString());
                exam_type_list.add(exam_type_data);
            }
        } catch (JSONException e) {
            Toast.makeText(getContext(),getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the grade report and draws it. Each array element holds NoOfStudent, the grade under
     * the key Garde, and a GradeCount array whose first object gives Gradecount and Percent. A
     * non-empty array becomes one pie slice per grade; an empty array only shows a toast.
     */
    private  void loadExamReport(String s){
        try{
            final ArrayList<GradeData> gradeDatas=new ArrayList<>();
            JSONArray jsonArray=new JSONArray(s);
            if(jsonArray.length()>0){
                for(int i=0; i<jsonArray.length(); i++) {
                    JSONObject gradeObject=jsonArray.getJSONObject(i);
                    GradeData gradeData = new GradeData();
                    no_of_student=gradeObject.optInt("NoOfStudent");
                    gradeData.setGrade(gradeObject.optString("Garde"));
                    // Only the first object of each GradeCount array is read.
                    JSONObject grade=gradeObject.optJSONArray("GradeCount").getJSONObject(0);
                    gradeData.setCount(grade.optInt("Gradecount"));
                    gradeData.setPer(grade.optDouble("Percent"));
                    gradeDatas.add(gradeData);
                }

                // Removes any earlier chart so only the chart for the current selection is shown.
                pie_chart.removeAllViews();
                mSeries = new CategorySeries("");
                mRenderer = new DefaultRenderer();
                mRenderer.setApplyBackgroundColor(false);
                mRenderer.setLabelsTextSize(18);
                mRenderer.setLabelsColor(getResources().getColor(R.color.colorNormalBlack));
                mRenderer.setAntialiasing(true);
                mRenderer.setZoomEnabled(true);
                mRenderer.setShowLegend(false);
                mRenderer.setFitLegend(true);
                mRenderer.setClickEnabled(true);
                mRenderer.setLegendTextSize(25);
                mRenderer.setChartTitle("Grade Distribution");
                mRenderer.setChartTitleTextSize(25);

                // One slice and one series renderer are added per grade, in the same order, so
                // slice j takes the color of renderer j.
                for (int j = 0; j < gradeDatas.size(); j++) {
                    // Percent is rounded for both label and value; e.g. a Percent of 37.6 for
                    // grade A gives the label "38 % A Grade" and a slice value of 38.
                    mSeries.add(Math.round(gradeDatas.get(j).getPer()) + " % " + gradeDatas.get(j).getGrade() + " Grade", Math.round(gradeDatas.get(j).getPer()));

                    SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                    Random rnd = new Random();
//to get different color for different segment.
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256),rnd.nextInt(256));
                    renderer.setColor(color);
                    mRenderer.addSeriesRenderer(renderer);
                }

                mChartView = ChartFactory.getPieChartView(getActivity(), mSeries, mRenderer);
                // Tapping the chart opens a summary listing every grade from gradeDatas, with the
                // student count and a title built from the current class and exam texts.
                mChartView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (gradeDatas != null && gradeDatas.size() != 0) {
                            final Dialog d = new Dialog(getContext());
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.setContentView(R.layout.report_result_summary_dialog);
                            TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                            TextView student_count=(TextView)d.findViewById(R.id.student_count);
                            // Appending "" turns the int into text; a bare int would be taken by
                            // setText as a resource id.
                            student_count.setText(no_of_student + "");
                            title_tv.setText(std_div_tv.getText().toString() + " - " + exam_type_tv.getText().toString() + " Result Summary");
                            final RecyclerView grade_rcv = (RecyclerView) d.findViewById(R.id.grade_rcv);
                            d.show();
                            grade_rcv.setHasFixedSize(true);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
                            grade_rcv.setLayoutManager(layoutManager);
                            RecyclerView.Adapter<ReportResultSummaryAdapter.ViewHolder> adapter = new ReportResultSummaryAdapter(getContext(), gradeDatas);
                            grade_rcv.setAdapter(adapter);
                            d.setCancelable(true);
                        }
                    }
                });

                // The chart fills the pie_chart container.
                pie_chart.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            }else{
                Toast.makeText(getContext(), "No report found", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // On a parse failure the raw response is shown, so an empty response from a failed
            // fetch shows a blank toast.
            Toast.makeText(getContext(), ""+s, Toast.LENGTH_SHORT).show();
        }catch (Exception ex){
            // Shows the exception's cause as text, which reads "null" when the exception has no
            // cause.
            Toast.makeText(getContext(), ""+ex.getCause(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flattens the school tree into the three parallel lists: the first array element holds
     * Sections, each section holds StandardNames, and each standard holds DivisionNames. One entry
     * is added per division; e.g. standard "5" with divisions "A" and "B" adds "5 A" and "5 B",
     * both with standard id of "5" but their own mapping ids.
     */
    public void loadStandarddiv(String s){
        try {
            JSONArray jsonArray=new JSONArray(s);
            JSONObject jsonObjectSchoolData=jsonArray.getJSONObject(0);
            JSONArray jsonArraySections=jsonObjectSchoolData.getJSONArray("Sections");
            // Groups is read with getJSONArray, so if it is absent an exception is thrown and no
            // classes are added.
            JSONArray jsonArrayGroups=jsonObjectSchoolData.getJSONArray("Groups");

            for (int i=0; i<jsonArraySections.length(); i++){
                JSONObject jsonObject=jsonArraySections.getJSONObject(i);

                SchoolSectionsData schoolSectionsData=new SchoolSectionsData();
                schoolSectionsData.setSectionId(jsonObject.optString("Sectionid"));
                schoolSectionsData.setSectionName(jsonObject.optString("SectionName"));
                schoolSectionsData.setSelected(true);

                JSONArray jsonArrayStandard=jsonObject.optJSONArray("StandardNames");
                ArrayList<SchoolStandardData> listStandard=new ArrayList<>();

                for (int j=0; j<jsonArrayStandard.length(); j++){
                    SchoolStandardData schoolStandardData=new SchoolStandardData();
                    JSONObject jsonObjectStandard=jsonArrayStandard.getJSONObject(j);

                    schoolStandardData.setStandardId(jsonObjectStandard.optString("Standardid"));
                    schoolStandardData.setStandardName(jsonObjectStandard.optString("StandardName"));

                    // A standard without DivisionNames throws here, stopping the load with only
                    // the entries added so far.
                    JSONArray jsonArrayDivisonData = jsonObjectStandard.getJSONArray("DivisionNames");
                    ArrayList<SchoolDivisonData> listDivison = new ArrayList<>();

                    for (int k = 0; k < jsonArrayDivisonData.length(); k++) {

                        JSONObject jsonObjectDivison = jsonArrayDivisonData.optJSONObject(k);
                        SchoolDivisonData schoolDivisonData = new SchoolDivisonData();
                        schoolDivisonData.setStdDivId(jsonObjectDivison.optString("Standard_Mapping_DivisionId"));
                        schoolDivisonData.setDivisonName(jsonObjectDivison.optString("DivisionName"));


                        // All three lists are appended in one step so their indexes stay aligned.
                        getstd.add(schoolStandardData.getStandardName()+" "+schoolDivisonData.getDivisonName());
                        getmapid.add(schoolDivisonData.getStdDivId());
                        getstdid.add(schoolStandardData.getStandardId());
                    }
                }
            }
        }catch (Exception ex){
            // The fragment may already be detached when this runs, in which case getContext() is
            // null and no toast is shown.
            if (getContext() != null) Toast.makeText(getContext(),getContext().getResources().getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the class tree for the current principal. The progress dialog is built when the task
     * is constructed, so the task must be created while the fragment is attached.
     */
    public class getStandarddiv extends AsyncTask<String,Void,String>{
        private Dialog dialog=new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();

            // Dismissing the progress dialog cancels the task, and a cancelled AsyncTask skips
            // onPostExecute, so a dismissed load leaves the lists unchanged. The dismiss in
            // onPostExecute also fires this, but cancelling a finished task has no effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getStandarddiv.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            StringBuffer sb = new StringBuffer("");
            HttpClient httpClient = new DefaultHttpClient();
            BufferedReader bufferedreader = null;
            try {
                HttpGet httpGet = new HttpGet();

                // The staff id query parameter is appended to the passed base URL.
                params[0] = params[0] + "?staffId=" + PrincipalData.getPrincipal_id();

                httpGet.setURI(new URI(params[0]));
                HttpResponse httpResponse = httpClient.execute(httpGet);

                bufferedreader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String inputLine = "";
                // readLine drops line breaks, so the response is joined into one line, which JSON
                // parsing accepts.
                while ((inputLine = bufferedreader.readLine()) != null) {
                    sb.append(inputLine);
                }

                bufferedreader.close();

            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (bufferedreader != null) {
                    try {
                        bufferedreader.close();
                    } catch (Exception ignored) {
                    }
                }
                httpClient.getConnectionManager().shutdown();
                // Returning from finally means onPostExecute always receives whatever was read, an
                // empty string if the request failed, and any exception from the try is discarded.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Dismissal comes before parsing so the progress dialog closes even if parsing fails.
            dialog.dismiss();

            loadStandarddiv(s);
        }

    }

    /**
     * Fetches the grade report; the first argument selects mode "1" (overall) or "2"
     * (subject-wise), followed by the exam type id and, in mode "2", the subject id.
     */
    private class ResultsReportLoader extends AsyncTask<String,Void,String>{
        private Dialog dialog=new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ResultsReportLoader.this.cancel(true);
                }
            });

        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb=new StringBuffer("");
            HttpClient httpClient=new DefaultHttpClient();
            BufferedReader bufferedReader = null;
            try{
                HttpGet httpGet=new HttpGet();

                String url=null;

                // Any other mode leaves url null, so the URI constructor throws and an empty
                // response is returned.
                if(params[0].equalsIgnoreCase("1")){
                    url=SchoolHelper.teacher_api_path+getContext().getResources().getString(R.string.api_reports_url)+getContext().getResources().getString(R.string.report_standard_result_overall_url);
                    // mapid is read on the background thread; it was set by the class picker
                    // before this task started.
                    url=url+"?stadDivId="+mapid;
                    url=url+"&examtypeId="+params[1];
                }
                else if(params[0].equalsIgnoreCase("2")){
                    url=SchoolHelper.teacher_api_path+getContext().getResources().getString(R.string.api_reports_url)+getContext().getResources().getString(R.string.report_standard_result_subject_wise_url);
                    url=url+"?stadDivId="+mapid;
                    url=url+"&examTypeId="+params[1];
                    url=url+"&subId="+params[2];
                }

                httpGet.setURI(new URI(url));

                HttpResponse httpResponse=httpClient.execute(httpGet);
                bufferedReader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String inputLine="";

                while((inputLine=bufferedReader.readLine())!=null){
                    sb.append(inputLine);
                }

                bufferedReader.close();

            }catch (Exception ex) {
                // Failures are only printed; the finally block still returns the text read so far.
                System.out.println(ex.getCause());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception ignored) {
                    }
                }
                httpClient.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();

            // loadExamReport turns an empty or unparsable response into a toast instead of a
            // chart.
            loadExamReport(s);

        }
    }

    /**
     * Fetches exam types for the standard stored in stdid and hands the result to loadExamType.
     */
    private class ExamTypeLoader extends AsyncTask<String,Void,String>{
        private Dialog dialog=new SchoolStuffDialog(getContext());
        @Override
        protected void onPreExecute() {
            dialog.show();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ExamTypeLoader.this.cancel(true);
                }
            });

        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb=new StringBuffer("");
            HttpClient httpClient=new DefaultHttpClient();
            BufferedReader bufferedReader = null;
            try{
                HttpGet httpGet=new HttpGet();

                // stdid is set by the class picker just before this task is executed.
                params[0]=params[0] + "?standardid=" + stdid;

                httpGet.setURI(new URI(params[0]));

                HttpResponse httpResponse=httpClient.execute(httpGet);
                bufferedReader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String inputLine="";

                while((inputLine=bufferedReader.readLine())!=null){
                    sb.append(inputLine);
                }

                bufferedReader.close();

            }catch (Exception ex) {
                // Failures are only printed, and an empty response then reaches loadExamType.
                System.out.println(ex.getCause());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception ignored) {
                    }
                }
                httpClient.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();

            loadExamType(s);

        }
    }

    /**
     * Fetches the subjects of the class given by mapid and hands them to loadSubjects, which fills
     * the subject picker.
     */
    private class SubjectLoader extends AsyncTask<String,Void,String>{
        private Dialog dialog=new SchoolStuffDialog(getContext());
        @Override
        protected void onPreExecute() {
            dialog.show();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SubjectLoader.this.cancel(true);
                }
            });

        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb=new StringBuffer("");
            HttpClient httpClient=new DefaultHttpClient();
            BufferedReader bufferedReader = null;
            try{
                HttpGet httpGet=new HttpGet();

                // If no class has been picked yet, mapid is null and the request carries the text
                // "null" as the id.
                params[0] = params[0] + "?StadDivId=" + mapid;

                httpGet.setURI(new URI(params[0]));
                Log.e("subj",""+params[0]);

                HttpResponse httpResponse=httpClient.execute(httpGet);
                bufferedReader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String inputLine="";

                while((inputLine=bufferedReader.readLine())!=null){
                    sb.append(inputLine);
                }

                // Prints the raw subject response to standard output.
                System.out.println(sb.toString());

                bufferedReader.close();

            }catch (Exception ex) {
                System.out.println(ex.getCause());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception ignored) {
                    }
                }
                httpClient.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();

            // loadSubjects appends to subject_lists, which the subject radio cleared before
            // starting this task.
            loadSubjects(s);

        }
    }


}
