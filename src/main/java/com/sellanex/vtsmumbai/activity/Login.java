/*
 * Logs a user in and prepares the app for the role the server returns. The button checks the
 * fields and the network, then LoginLoader posts the user name, password and device id as JSON and
 * returns the response body. onPostExecute requires the status Success, and saveLogin writes the
 * prefs, the api paths, the local user and the role's data. After that, push registration is
 * started, a teacher's upload folder is created if needed, and the role's home is opened.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.fcm.RegistrationIntentService;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.FileUploader;
import com.sellanex.vtsmumbai.network.NetworkDetails;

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
 * Signs a user in against the central login service (login_api_path + login_url). The answer
 * names the role and the school's own api paths; they are stored in the prefs and the local
 * database, the push registration is started and the role's home is opened.
 */
public class Login extends Activity {
    private EditText user_name_et, password_et;
    private Button login_btn;
    private SharedPreferences sPref;
    /**
     * A single editor collects every change in saveLogin, and none of them is written until the
     * commit at its end.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        GoogleAnalytics.initGoogleAnalytics(Login.this);
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_login));

        sPref = getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
        editor = sPref.edit();

        user_name_et = (EditText) findViewById(R.id.login_user_name);
        password_et = (EditText) findViewById(R.id.login_password);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String user_name = user_name_et.getText().toString().trim();
                    String password = password_et.getText().toString();
                    // Only the user name is trimmed, so a password made only of spaces still
                    // passes this check.
                    if (user_name.equals("") || password.equals("")) {
                        throw new Exception(getResources().getString(R.string.login_empty_fields_msg));
                    }
                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                    }
                    new LoginLoader().execute(getResources().getString(R.string.login_api_path)
                            + getResources().getString(R.string.login_url), user_name, password);
                } catch (Exception e) {
                    Toast.makeText(Login.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores the successful answer: prefs, school paths, the user, children or classes and the
     * static holders the homes read.
     */
    private void saveLogin(JSONObject login) throws Exception {
        // getString is used for required keys and throws a JSONException when a key is absent,
        // which aborts the login. optString gives "" for missing optional keys.
        String role = login.getString("Role");
        String user_id = login.getString("UserId");
        String user_name = login.getString("UserName");
        JSONObject school = login.getJSONObject("School");
        // Ftp is required for every role, not only for teachers.
        JSONObject ftp = login.getJSONObject("Ftp");

        editor.putString("role_name", role);
        editor.putString("user_name", user_name);
        editor.putString("school_name", school.optString("SchoolName"));
        editor.putString("school_logo", school.optString("SchoolLogo"));
        editor.putString("principal_name", school.optString("PrincipalName"));
        editor.putString("emailid", school.optString("EmailId"));
        editor.putString("phone_no", school.optString("PhoneNo"));
        editor.putString("address", school.optString("Address"));
        editor.putString("website", school.optString("Website"));
        editor.putString("school_code", school.optString("SchoolCode"));
        editor.putString("channel_name", login.optString("ChannelName"));
        editor.putString("ftp_host_name", ftp.optString("HostName"));
        editor.putString("ftp_username", ftp.optString("UserName"));
        editor.putString("ftp_password", ftp.optString("Password"));

        DbHandler dbHandler = new DbHandler(getApplicationContext());
        // All four api paths are required. They are written to the database at once, before the
        // role checks below.
        dbHandler.insertSchoolDetails(login.getString("BackendPath"), login.getString("TeacherApiPath"),
                login.getString("ParentApiPath"), login.getString("PrincipalApiPath"));

        // Another user's notes, seen-dates, favourite remarks and unsent marks and attendance
        // must not show up for this one; a first login keeps the seeded default remarks.
        if (!dbHandler.isSameUser(user_id)) {
            if (DatabaseUtils.queryNumEntries(dbHandler.getReadableDatabase(), "profile") > 0) {
                dbHandler.clearAllNotes();
                dbHandler.clearAllStats();
                dbHandler.clearFavRemarks();
                dbHandler.clearMarks();
                dbHandler.clearAttendance();
            }
            // Only one user is kept locally, so a different user replaces the stored one.
            dbHandler.removeAllUsers();
            dbHandler.addUser(user_id, user_name, role);
        }
        // Timetables are cleared on every login, the same user's included.
        dbHandler.deleteTimeTables();

        if (role.equalsIgnoreCase(getString(R.string.role_teacher))) {
            JSONObject teacher = login.getJSONObject("Teacher");
            editor.putString("teacher_id", teacher.getString("TeacherId"));
            editor.putString("teacher_name", teacher.optString("TeacherName"));
            editor.putString("email_id", teacher.optString("EmailId"));
            // When ProfilePic is missing, the literal string "null" is stored, and the same
            // default is used for the static holder below.
            editor.putString("image_path", teacher.optString("ProfilePic", "null"));
            // Defaults to "0". Integer.parseInt reads the value below, so a non-numeric value
            // aborts the login.
            editor.putString("class_teacher_count", teacher.optString("ClassTeacherCount", "0"));

            // The stored classes are rebuilt from this answer alone.
            dbHandler.clearAllClass();
            ArrayList<ClassTeacherClassData> classes = new ArrayList<>();
            JSONArray classes_array = teacher.optJSONArray("Classes");
            // The null check lets a teacher without a Classes array log in with no classes.
            for (int i = 0; classes_array != null && i < classes_array.length(); i++) {
                JSONObject class_obj = classes_array.getJSONObject(i);
                ClassTeacherClassData classData = new ClassTeacherClassData();
                classData.setStd_id(class_obj.optString("StdId"));
                classData.setStd_name(class_obj.optString("StandardName"));
                classData.setDiv_id(class_obj.optString("DivId"));
                classData.setDiv_name(class_obj.optString("DivisionName"));
                classData.setStd_div_id(class_obj.optString("StadDivId"));
                dbHandler.addClass(classData);
                classes.add(classData);
                // The first class in the answer becomes the stored class-teacher class.
                if (i == 0) {
                    editor.putString("ClsTchrStandard", classData.getStd_name());
                    editor.putString("ClsTchrDivision", classData.getDiv_name());
                    editor.putString("ClsTchrStadDivId", classData.getStd_div_id());
                }
            }

            Teacher.setTeacher_id(teacher.getString("TeacherId"));
            Teacher.setTeacher_name(teacher.optString("TeacherName"));
            Teacher.setUsername(user_name);
            Teacher.setEmail_id(teacher.optString("EmailId"));
            Teacher.setImage_path(teacher.optString("ProfilePic", "null"));
            Teacher.setClass_teacher_count(Integer.parseInt(teacher.optString("ClassTeacherCount", "0")));
            Teacher.setClassTeacherClassDatas(classes);
        } else if (role.equalsIgnoreCase(getString(R.string.role_parents))) {
            JSONObject parent = login.getJSONObject("Parent");
            editor.putString("parent_reg_id", parent.optString("ParentRegId"));
            editor.putString("parent_name", parent.optString("ParentName"));
            // Resets the selected child to the first one.
            editor.putInt("last_child_index", 0);

            dbHandler.deleteChildrens();
            // Unlike a teacher's Classes, Children is required, and a missing array aborts the
            // login.
            JSONArray children = parent.getJSONArray("Children");
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                ChildData childData = new ChildData();
                childData.setStd_div_roll_id(child.optString("StdDivRollId"));
                childData.setStudent_id(child.optString("StudentRegId"));
                childData.setStudent_name(child.optString("StudentName"));
                childData.setRoll_no(child.optString("RollNo"));
                childData.setProfile_pic(child.optString("ProfilePic", "null"));
                childData.setProfile_pic_path(child.optString("ProfilePicPath"));
                childData.setStd_div_name(child.optString("StdDivName"));
                childData.setStd_div_id(child.optString("StdDivId"));
                childData.setStd_id(child.optString("StdId"));
                childData.setGender(child.optString("Gender"));
                childData.setMobile_no(child.optString("MobileNo"));
                childData.setBlood_group(child.optString("BloodGroup"));
                childData.setResidential_address(child.optString("Address"));
                childData.setCity_name(child.optString("City"));
                childData.setState_name(child.optString("State"));
                childData.setCountry_name(child.optString("Country"));
                childData.setNationality(child.optString("Nationality"));
                dbHandler.addChild(childData);
            }
        } else if (role.equalsIgnoreCase(getString(R.string.role_principal))) {
            JSONObject principal = login.getJSONObject("Principal");
            editor.putString("principal_id", principal.getString("PrincipalId"));
            editor.putString("principal_name", principal.optString("PrincipalName"));

            PrincipalData.setPrincipal_id(principal.getString("PrincipalId"));
            PrincipalData.setPrincipal_name(principal.optString("PrincipalName"));
            PrincipalData.setProfile_path(principal.optString("ProfilePic"));
            // Falls back to the login's own UserName when the principal object has none.
            PrincipalData.setPrincipal_username(principal.optString("UserName", user_name));
        } else {
            // An unknown role ends with the no-internet message, after the database changes above
            // have already been made and with the prefs left uncommitted.
            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
        }

        // isLogin is written last and committed together with all the other changes, so it is set
        // only when every step above succeeded.
        editor.putString("isLogin", getResources().getString(R.string.bool_true));
        editor.commit();
    }

    /**
     * Opens the role's home; MainActivityParent and MainActivityTeacher read their extras bundle
     * unguarded, so it is never null.
     */
    private void openHome(String role) {
        Intent i;
        if (role.equalsIgnoreCase(getString(R.string.role_teacher))) {
            i = new Intent(getApplicationContext(), MainActivityTeacher.class);
        } else if (role.equalsIgnoreCase(getString(R.string.role_parents))) {
            i = new Intent(getApplicationContext(), MainActivityParent.class);
        } else {
            i = new Intent(getApplicationContext(), MainActivityPrincipal.class);
        }
        // The homes get a non-null extras bundle, with the reminder flag set to false.
        i.putExtra("reminder_flag", getResources().getString(R.string.bool_false));
        startActivity(i);
        // Finishing keeps Back from returning to the login screen.
        finish();
    }

    /**
     * params: url, user name, password. Returns the answer body, or null when the call failed.
     */
    private class LoginLoader extends AsyncTask<String, Void, String> {
        Dialog dialog = new SchoolStuffDialog(Login.this);

        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }

        protected String doInBackground(String... params) {
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(params[0]);

                JSONObject postDataParams = new JSONObject();
                postDataParams.put(Teacher.USER_NAME, params[1]);
                postDataParams.put(Teacher.PASSWORD, params[2]);
                // The device's ANDROID_ID is sent as the UDID.
                postDataParams.put(Teacher.UDID, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                httppost.setEntity(new StringEntity(postDataParams.toString()));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuilder result = new StringBuilder();
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        result.append(line);
                    }
                } finally {
                    // The reader is closed even when reading fails.
                    in.close();
                }
                return result.toString();
            } catch (Exception e) {
                // null marks a failed call. An empty body instead fails JSON parsing in
                // onPostExecute and shows that exception's message.
                return null;
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }

        protected void onPostExecute(String result) {
            // The dialog is dismissed before the answer is processed, so error toasts show without
            // it.
            dialog.dismiss();
            try {
                if (result == null) {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
                JSONObject login = new JSONObject(result);
                // Anything but "Success" is a refusal whose text is shown as it comes.
                if (!login.optString("Status").equals("Success")) {
                    // A missing Status compares as "" and falls back to the no-internet text. A
                    // Status of, say, Invalid password is shown as it is.
                    throw new Exception(login.optString("Status", getResources().getString(R.string.no_working_internet_msg)));
                }
                saveLogin(login);

                // RegistrationIntentService reads user_name, channel_name and the teacher api path
                // saved above.
                startService(new Intent(getApplicationContext(), RegistrationIntentService.class));
                // FileUploader.uploadFile puts a teacher's files into a folder named after the user.
                if (login.getString("Role").equalsIgnoreCase(getString(R.string.role_teacher))
                        && !sPref.getString("folder_created", "").equals(getResources().getString(R.string.bool_true))) {
                    // Runs only for teachers whose folder_created pref is not yet true.
                    new FileUploader(getApplicationContext()).createDirectory(login.getString("UserName"));
                }
                // Reached only after every step above succeeded, so any failure keeps the user on
                // this screen with a toast.
                openHome(login.getString("Role"));
            } catch (Exception e) {
                Toast.makeText(Login.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
