/*
 * Fetches and lists the notices or circulars for the signed-in user. onCreateView picks a request
 * path from the role saved in shared preferences and starts an inner AsyncTask. The task adds the
 * role's id query, downloads the response on a background thread and returns the raw text on the
 * UI thread. One of two parsers turns that JSON array into NoticeData entries, attaching
 * per-recipient acknowledgement lists for principals and teachers, and binds them to the
 * RecyclerView through NoticeAdapter. The url, sPref, noticeDatas and noticerv fields are set in
 * onCreateView before the task starts, and the task and parsers read them, so setup must finish
 * first.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.NoticeAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.NoticeData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.dlogic.StudentAttendanceData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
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
import org.json.JSONObject;

public class Fragment_Notice extends Fragment {
    /**
     * Base request path chosen in onCreateView from the saved role; it stays null when the role
     * matches none of the three checks, and the id query string is added only inside the task.
     */
    private String url;
    private SharedPreferences sPref;
    /**
     * Created empty on each onCreateView call, filled by whichever parser runs, and given to
     * NoticeAdapter as the list's backing data.
     */
    private ArrayList<NoticeData> noticeDatas;
    private RecyclerView noticerv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notice, container, false);

        // Every setup failure, including the offline case thrown on purpose below, ends in a short
        // toast with the exception's message; the inflated view is still returned, just with no
        // adapter.
        try {
            //GA
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_notice_circular));
            //END - GA
            noticerv = (RecyclerView) v.findViewById(R.id.noticerv);
            noticerv.setLayoutManager(new LinearLayoutManager(getContext()));
            noticeDatas = new ArrayList<>();
            ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("Notices / Circulars");

            // The role stored under "role_name" in these preferences decides the request path
            // here, the query parameters in the task and which parser runs.
            sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);

            // Role names are compared case-insensitively. Parents and teachers use the same
            // calendar notice resource, each under its own API root, while the principal uses the
            // events path with a different notice resource.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_calendar_url) + getResources().getString(R.string.calendar_get_notice_subject);
            } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_calendar_url) + getResources().getString(R.string.calendar_get_notice_subject);
            } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
                url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_events_url) + getResources().getString(R.string.calendar_get_notice_subject_new_url);
            }

            // Checked before the task starts. Throwing here sends the no-internet message through
            // the same catch and toast as any other setup error.
            if (NetworkDetails.isNetworkAvailable(getContext())) {
                new MyNoticeService().execute(url);
            } else {
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * Takes the base URL as its single parameter and yields either the response body or, on
     * failure, the text of the exception. The progress dialog is built when the task object is
     * created, using the fragment's context at that moment.
     */
    private class MyNoticeService extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog before the response arrives, for example with the back key,
            // cancels the task with interruption; AsyncTask then skips onPostExecute, so nothing
            // is parsed or shown.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            // The builder collects the body and, on error, the exception text, so the caller
            // always gets a string and never null.
            StringBuilder stringBuilder = new StringBuilder();
            HttpClient httpClient = new DefaultHttpClient();
            BufferedReader bufferedReader = null;
            try {
                HttpGet httpGet = new HttpGet();
                // Adds the role's identifying query to the base path. Parents send both ids of the
                // child at the selected index in ParentDetails, teachers send their own id, and
                // any other role, principal or not, falls through to staffId with the principal
                // id.
                if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                    params[0] += "?StdDivId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();
                    params[0] += "&StdDivRollId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                    params[0] += "?tchrId=" + Teacher.getTeacher_id();
                } else {
                    params[0] += "?staffId=" + PrincipalData.getPrincipal_id();
                }
                httpGet.setURI(URI.create(params[0]));
                // Writes the full request URL, ids included, to the error log level.
                Log.e("notice",""+params[0]);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String responseData;
                // readLine drops the line breaks, so the lines are joined with nothing between
                // them; this is harmless for JSON, whose line breaks are only whitespace.
                while ((responseData = bufferedReader.readLine()) != null) {
                    stringBuilder.append(responseData);
                }
            } catch (Exception e) {
                // The exception's description is appended after whatever was already read. That
                // text is not a JSON array, so the parser's catch later shows the no-internet
                // message.
                stringBuilder.append(e);
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception ignored) {
                    }
                }
                // Runs on success and on failure alike, so the client's connections are released
                // even when the request or the read throws.
                httpClient.getConnectionManager().shutdown();
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            // Only the parents role goes to displayData. Teachers, principals and any other role
            // go to displayDataPrincipal, which reads the longer key names.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents)))
                displayData(s);
            else
                displayDataPrincipal(s);
        }
    }

    /**
     * Parses a JSON array of notice objects that use the short keys (Desc, Ref, Subject, Date,
     * Images), appends one NoticeData per object to noticeDatas and binds the list. Any parse
     * error aborts the rest of the work.
     */
    private void displayData(String responseData) {
        try {
            JSONArray jsonArray = new JSONArray(responseData);
            if (jsonArray.length() > 0) {
                NoticeData noticeData;
                JSONObject jsonObject;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    noticeData = new NoticeData();
                    // The teacher and parents branches read the same keys. Under any other role
                    // the id is not set here, and the seen flag is left as NoticeData sets it.
                    if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                        noticeData.setSeen(jsonObject.optBoolean("Ack"));
                        noticeData.setNoticeId(jsonObject.optString("NoticeId"));
                    } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                        noticeData.setSeen(jsonObject.optBoolean("Ack"));
                        noticeData.setNoticeId(jsonObject.optString("NoticeId"));
                    }
                    // getString throws when Desc, Ref, Subject or Date is missing. That aborts the
                    // whole loop, so no adapter is set, though entries added for earlier objects
                    // stay in noticeDatas. optString gives "" for a missing Sender or Role.
                    noticeData.setNoticeDescription(jsonObject.getString("Desc"));
                    noticeData.setRefNo(jsonObject.getString("Ref"));
                    noticeData.setNoticeSubject(jsonObject.getString("Subject"));
                    noticeData.setNoticeDate(jsonObject.getString("Date"));
                    noticeData.setSenderName(jsonObject.optString("Sender"));
                    noticeData.setRoleName(jsonObject.optString("Role"));

                    // Flattens every division of the notice into two lists, each entry tagged with
                    // its division's name. For example, division A with 3 parents and 1 teacher
                    // plus division B with 2 parents and 2 teachers yields 5 student entries and 3
                    // teacher entries.
                    if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
                        JSONArray stdDivArray = jsonObject.getJSONArray("StandardDivision");
                        ArrayList<StudentAttendanceData> studentAttendanceDatas = new ArrayList<>();
                        ArrayList<Teacher> teachers = new ArrayList<>();
                        for (int j = 0; j < stdDivArray.length(); j++) {
                            JSONArray parentsArray = stdDivArray.getJSONObject(j).getJSONArray("Parents");
                            for (int k = 0; k < parentsArray.length(); k++) {
                                StudentAttendanceData studentAttendanceData = new StudentAttendanceData();
                                JSONObject jsonObjectStudent = parentsArray.getJSONObject(k);
                                studentAttendanceData.setStd_div_roll_id(jsonObjectStudent.getString("Student_Mapping_StandardDivisionRollNoId"));
                                studentAttendanceData.setStud_name(jsonObjectStudent.getString("StudentName"));
                                studentAttendanceData.setRoll_no(jsonObjectStudent.getString("RollNo"));
                                // optBoolean yields false when Acknowledge is absent, so a missing
                                // flag reads as not seen.
                                studentAttendanceData.setSeen(jsonObjectStudent.optBoolean("Acknowledge"));
                                studentAttendanceData.setClassName(stdDivArray.getJSONObject(j).optString("StandardDivision"));
                                studentAttendanceDatas.add(studentAttendanceData);
                            }
                            JSONArray teachersArray = stdDivArray.getJSONObject(j).getJSONArray("Teachers");
                            for (int k = 0; k < teachersArray.length(); k++) {
                                Teacher teacher = new Teacher();
                                JSONObject jsonObjectTeacher = teachersArray.getJSONObject(k);
                                teacher.setTeacherId(jsonObjectTeacher.getString("Teacher_RegistrationId"));
                                teacher.setTeacherName(jsonObjectTeacher.getString("TeacherName"));
                                teacher.setSeen(jsonObjectTeacher.optBoolean("Acknowledge"));
                                teacher.setClassName(stdDivArray.getJSONObject(j).optString("StandardDivision"));
                                teachers.add(teacher);
                            }
                        }
                        noticeData.setStudentAttendanceDatas(studentAttendanceDatas);
                        noticeData.setTeachers(teachers);
                    } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                        // Teachers get an empty teacher list and one student entry per object in
                        // the notice's "Ack" array. Here "Ack" is an array, unlike the boolean
                        // read under that key above, and getJSONArray throws if it holds a
                        // boolean.
                        noticeData.setTeachers(new ArrayList<Teacher>());

                        JSONArray jsonArrayStudents = jsonObject.getJSONArray("Ack");
                        ArrayList<StudentAttendanceData> studentAttendanceDatas = new ArrayList<>();
                        for (int j = 0; j < jsonArrayStudents.length(); j++) {
                            StudentAttendanceData studentAttendanceData = new StudentAttendanceData();
                            JSONObject jsonObjectStudent = jsonArrayStudents.getJSONObject(j);
                            studentAttendanceData.setStd_div_roll_id(jsonObjectStudent.getString("Student_Mapping_StandardDivisionRollNoId"));
                            studentAttendanceData.setStud_name(jsonObjectStudent.getString("StudentName"));
                            studentAttendanceData.setRoll_no(jsonObjectStudent.getString("RollNo"));
                            studentAttendanceData.setSeen(jsonObjectStudent.optBoolean("Acknowledge"));
                            studentAttendanceDatas.add(studentAttendanceData);
                        }
                        noticeData.setStudentAttendanceDatas(studentAttendanceDatas);
                    }
                    // The "Images" array is required on every notice. Each element contributes its
                    // "Image" string, or "" when that key is missing.
                    JSONArray imageArray = jsonObject.getJSONArray("Images");
                    ArrayList<String> images = new ArrayList<>();
                    for (int j = 0; j < imageArray.length(); j++) {
                        images.add(imageArray.getJSONObject(j).optString("Image"));
                    }
                    noticeData.setImages(images);
                    noticeDatas.add(noticeData);
                }
                // The adapter is built once, after the loop, so the list appears only when every
                // notice parsed without error.
                NoticeAdapter noticeAdapter = new NoticeAdapter(getActivity(), noticeDatas);
                noticerv.setAdapter(noticeAdapter);
            } else {
                // An empty array is a valid response: it gives this toast, and the list is left
                // without an adapter.
                Toast.makeText(getContext(),"No notice found",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e){
            // Any failure, whether bad JSON, a missing required key or the exception text passed
            // up from the task, shows the no-internet message rather than the real cause.
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as displayData for the response shape with longer key names. It also reads
     * CreateDate, and the acknowledgement and id keys depend on the role.
     */
    private void displayDataPrincipal(String responseData) {
        try {
            JSONArray jsonArray = new JSONArray(responseData);
            if (jsonArray.length() > 0) {
                NoticeData noticeData;
                JSONObject jsonObject;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    noticeData = new NoticeData();
                    // The two roles use different key names for the same facts: teachers read
                    // TeacherAck and SchoolNoticeBoardId, and parents read Acknowledge and
                    // School_NoticeBoardId. A principal gets neither value from this step.
                    if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                        noticeData.setSeen(jsonObject.optBoolean("TeacherAck"));
                        noticeData.setNoticeId(jsonObject.optString("SchoolNoticeBoardId"));
                    } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                        noticeData.setSeen(jsonObject.optBoolean("Acknowledge"));
                        noticeData.setNoticeId(jsonObject.optString("School_NoticeBoardId"));
                    }
                    // CreateDate, NoticeDescription, NoticeRef, NoticeSubject and NoticeDate are
                    // all required here. A missing one throws and stops the whole parse, leaving
                    // the list unbound.
                    noticeData.setCreateDate(jsonObject.getString("CreateDate"));
                    noticeData.setNoticeDescription(jsonObject.getString("NoticeDescription"));
                    noticeData.setRefNo(jsonObject.getString("NoticeRef"));
                    noticeData.setNoticeSubject(jsonObject.getString("NoticeSubject"));
                    noticeData.setNoticeDate(jsonObject.getString("NoticeDate"));
                    noticeData.setSenderName(jsonObject.optString("SenderName"));
                    noticeData.setRoleName(jsonObject.optString("RoleName"));

                    if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
                        // The key "StandardDivision" names the array of divisions on the notice,
                        // and also each division's own name string, which is read below with
                        // optString and copied onto every entry.
                        JSONArray stdDivArray = jsonObject.getJSONArray("StandardDivision");
                        ArrayList<StudentAttendanceData> studentAttendanceDatas = new ArrayList<>();
                        ArrayList<Teacher> teachers = new ArrayList<>();
                        for (int j = 0; j < stdDivArray.length(); j++) {
                            JSONArray parentsArray = stdDivArray.getJSONObject(j).getJSONArray("Parents");
                            for (int k = 0; k < parentsArray.length(); k++) {
                                StudentAttendanceData studentAttendanceData = new StudentAttendanceData();
                                JSONObject jsonObjectStudent = parentsArray.getJSONObject(k);
                                studentAttendanceData.setStd_div_roll_id(jsonObjectStudent.getString("Student_Mapping_StandardDivisionRollNoId"));
                                studentAttendanceData.setStud_name(jsonObjectStudent.getString("StudentName"));
                                studentAttendanceData.setRoll_no(jsonObjectStudent.getString("RollNo"));
                                studentAttendanceData.setSeen(jsonObjectStudent.optBoolean("Acknowledge"));
                                studentAttendanceData.setClassName(stdDivArray.getJSONObject(j).optString("StandardDivision"));
                                studentAttendanceDatas.add(studentAttendanceData);
                            }
                            // Each division must carry both a "Parents" and a "Teachers" array,
                            // even if empty, or getJSONArray throws and the parse stops.
                            JSONArray teachersArray = stdDivArray.getJSONObject(j).getJSONArray("Teachers");
                            for (int k = 0; k < teachersArray.length(); k++) {
                                Teacher teacher = new Teacher();
                                JSONObject jsonObjectTeacher = teachersArray.getJSONObject(k);
                                teacher.setTeacherId(jsonObjectTeacher.getString("Teacher_RegistrationId"));
                                teacher.setTeacherName(jsonObjectTeacher.getString("TeacherName"));
                                teacher.setSeen(jsonObjectTeacher.optBoolean("Acknowledge"));
                                teacher.setClassName(stdDivArray.getJSONObject(j).optString("StandardDivision"));
                                teachers.add(teacher);
                            }
                        }
                        noticeData.setStudentAttendanceDatas(studentAttendanceDatas);
                        noticeData.setTeachers(teachers);
                    } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                        // An empty teacher list is set so that, for a teacher, the notice carries
                        // a non-null teacher list. The per-student acknowledgements come from the
                        // "Ack" array.
                        noticeData.setTeachers(new ArrayList<Teacher>());

                        JSONArray jsonArrayStudents = jsonObject.getJSONArray("Ack");
                        ArrayList<StudentAttendanceData> studentAttendanceDatas = new ArrayList<>();
                        for (int j = 0; j < jsonArrayStudents.length(); j++) {
                            StudentAttendanceData studentAttendanceData = new StudentAttendanceData();
                            JSONObject jsonObjectStudent = jsonArrayStudents.getJSONObject(j);
                            studentAttendanceData.setStd_div_roll_id(jsonObjectStudent.getString("Student_Mapping_StandardDivisionRollNoId"));
                            studentAttendanceData.setStud_name(jsonObjectStudent.getString("StudentName"));
                            studentAttendanceData.setRoll_no(jsonObjectStudent.getString("RollNo"));
                            studentAttendanceData.setSeen(jsonObjectStudent.optBoolean("Acknowledge"));
                            studentAttendanceDatas.add(studentAttendanceData);
                        }
                        noticeData.setStudentAttendanceDatas(studentAttendanceDatas);
                    }
                    // The image list comes from "NoticeImages", where each element names its file
                    // under "ImageName"; a missing name adds "".
                    JSONArray imageArray = jsonObject.getJSONArray("NoticeImages");
                    ArrayList<String> images = new ArrayList<>();
                    for (int j = 0; j < imageArray.length(); j++) {
                        images.add(imageArray.getJSONObject(j).optString("ImageName"));
                    }
                    noticeData.setImages(images);
                    noticeDatas.add(noticeData);
                }
                // Binding happens only after all notices have parsed, the same as in displayData.
                NoticeAdapter noticeAdapter = new NoticeAdapter(getActivity(), noticeDatas);
                noticerv.setAdapter(noticeAdapter);
            } else {
                Toast.makeText(getContext(),"No notice found",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e){
            // As in displayData, any failure shows the no-internet message, whatever its real
            // cause.
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
    }
}
