package com.sellanex.vtsmumbai.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.TestSupport;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The homework-area tests' own helpers (the shared ones come from TestSupport): a fresh backend replacement for each
 * test with FTP for uploads; for screens no home opens, the state Login leaves behind for a seed user and starting a
 * screen as its starters do; rows by their text.
 */
public class HomeworkTestSupport extends TestSupport {
    @Before
    public void setUp() throws Exception {
        startServer(true);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** As Login stores it: role "teacher" (Asha Rao, id 17, class teacher of 5 A), "parents" (Aarav, 5 A) or "principal". */
    protected static void signIn(String role) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:8089";
        SchoolHelper.backend_path = base + "/backend";
        SchoolHelper.teacher_api_path = base + "/teacher";
        SchoolHelper.parent_api_path = base + "/parent";
        SchoolHelper.principal_api_path = base + "/principal";
        new DbHandler(c).insertSchoolDetails(SchoolHelper.backend_path, SchoolHelper.teacher_api_path, SchoolHelper.parent_api_path, SchoolHelper.principal_api_path);
        JSONObject ftp = server.db.data.getJSONObject("school").getJSONObject("Ftp");
        c.getSharedPreferences(c.getString(R.string.spref_name), Context.MODE_PRIVATE).edit()
                .putString("role_name", role).putString("user_name", role.equals("teacher") ? "asha.teacher" : role)
                .putString("ftp_host_name", ftp.getString("HostName")).putString("ftp_username", ftp.getString("UserName"))
                .putString("ftp_password", ftp.getString("Password")).commit();
        Teacher.setTeacher_id("17");
        Teacher.setTeacher_name("Asha Rao");
        ClassTeacherClassData fiveA = new ClassTeacherClassData();
        fiveA.setStd_div_id("51");
        fiveA.setStd_name("5");
        fiveA.setDiv_name("A");
        ArrayList<ClassTeacherClassData> classes = new ArrayList<>();
        classes.add(fiveA);
        Teacher.setClass_teacher_count(1);
        Teacher.setClassTeacherClassDatas(classes);
        ChildData child = new ChildData();
        child.setStd_div_roll_id("5101");
        child.setStd_div_id("51");
        child.setStd_div_name("5 A");
        ArrayList<ChildData> children = new ArrayList<>();
        children.add(child);
        ParentDetails.setChildDatas(children);
        ParentDetails.setSelected_child_index(0);
        PrincipalData.setPrincipal_id("1");
    }

    /** Starts a screen as its starters do: the page title in Helper, then the intent. */
    protected static <T extends Activity> T open(Class<T> cls, String title, Intent intent) {
        Helper.setPri_title(title);
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The shown row of a RecyclerView holding a TextView with this text (laid out first, as a screen would). */
    protected static View rowWith(RecyclerView rv, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (hasText(rv.getChildAt(i), text)) return rv.getChildAt(i);
        return null;
    }

    protected static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
