package com.sellanex.vtsmumbai.fees;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.fees.FeesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Attendance;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.fragments.Fragment_MyHomework;
import com.sellanex.vtsmumbai.fragments.Fragment_MyRemarks;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The parent's and the teacher's dashboards: the day's counts from the server, tiles to their pages. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @BeforeClass
    public static void start() throws Exception { startServer(false); }

    @AfterClass
    public static void stop() { stopServer(); }

    private static Class<?> page(FragmentActivity a) {
        return ((ViewPager) a.findViewById(R.id.pager)).getAdapter().instantiateItem(a.findViewById(R.id.pager), 0).getClass();
    }

    /** Today holds a lecture that is over (at 12:00 AM) and one still to come (at 11:59 PM): it is a break. */
    private static void breakNow(FragmentActivity a) throws Exception {
        while (LocalTime.now().isAfter(LocalTime.of(23, 58, 30))) Thread.sleep(1000); // the next lecture is still to come
        DbHandler db = new DbHandler(a);
        db.deleteTimeTables();
        String today = new SimpleDateFormat("EEEE").format(new Date());
        String[][] lectures = {{"1", "12:00 AM", "Maths"}, {"2", "11:59 PM", "Science"}};
        for (String[] l : lectures) {
            TimeTableData t = new TimeTableData();
            t.setWeekdayName(today);
            t.setLecture_no(l[0]);
            t.setStartTime(l[1]);
            t.setEndTime(l[1]);
            t.setSubjectName(l[2]);
            db.addTimeTable(t);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second tap within 500 ms is ignored
        a.findViewById(R.id.home_icon).performClick(); // the dashboard is drawn again
    }

    @Test
    public void parentDashboardShowsTheChildsDayAndItsTilesOpenTheirPages() throws Exception {
        FragmentActivity home = login("rahul.parent", "parent123"); // its home page is the dashboard
        JSONObject today = new JSONObject(get(BASE + "/parent/api_account/account_get_dashboard?Date=" + LocalDate.now() + "&stadDivRollNoId=5101"));
        waitFor(() -> text(home, R.id.student_name).equals("Aarav") && text(home, R.id.hw_count).equals(today.optString("HomeworkCount")));
        assertEquals(today.optString("RemarkCount"), text(home, R.id.remark_count));

        home.findViewById(R.id.remarks_stats_ll).performClick();
        assertEquals(Fragment_MyRemarks.class, page(home));
        home.findViewById(R.id.home_icon).performClick(); // the footer's Home
        waitFor(() -> text(home, R.id.student_name).equals("Aarav"));
        home.findViewById(R.id.hw_stats_ll).performClick();
        assertEquals(Fragment_MyHomework.class, page(home));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        breakNow(home); // in a break the next lecture is the current one, not the end of the day
        waitFor(() -> text(home, R.id.current_lecture_subject).equals("Science"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // its loader is done before the next test
    }

    @Test
    public void teacherDashboardShowsTheClassAndOpensItsAttendance() throws Exception {
        FragmentActivity home = login("asha.teacher", "asha123"); // its home page is the dashboard
        JSONObject today = new JSONObject(get(BASE + "/teacher/api_account/account_get_dashboard?date=" + LocalDate.now() + "&tchrid=17"));
        String students = today.getJSONArray("Attendance").getJSONObject(0).getJSONArray("Attendance").getJSONObject(0).getString("NoOfStudent");
        waitFor(() -> text(home, R.id.student_count).equals(students) && text(home, R.id.hw_count).equals(today.optString("HomeworkCount")));
        assertEquals("Class 5 A Attendance", text(home, R.id.class_name_tv));

        home.findViewById(R.id.date_attendance_ll).performClick();
        android.content.Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Attendance.class.getName(), next.getComponent().getClassName());
        assertEquals("51", next.getStringExtra("std_div_id"));

        breakNow(home);
        waitFor(() -> text(home, R.id.current_lecture_subject).equals("Science"));
        settle(); // its loader is done before the next test
    }
}
