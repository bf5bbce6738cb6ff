package com.sellanex.vtsmumbai.attendance;

import static com.sellanex.vtsmumbai.TestSupport.*;

import android.view.View;
import android.view.ViewGroup;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.MainActivityTeacher;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

/** The attendance tests' own helpers (the shared ones are in TestSupport): marks in the server, the footer's Attendance, calendar days. */
class AttendanceTestSupport {
    /** A day's marks of a class as the server keeps them, one code (P/A/L/HD) per student in roll order. */
    static void marked(java.time.LocalDate day, String stdDivId, String... codes) throws Exception {
        JSONObject marks = new JSONObject();
        for (int i = 0; i < codes.length; i++) marks.put(server.db.studentsOf(stdDivId).get(i).getString("StdDivRollId"), codes[i]);
        server.db.arr("attendance").put(new JSONObject().put("StdDivId", stdDivId).put("Date", day.toString()).put("Marks", marks));
    }

    /** The class teacher's footer "Attendance" (one class: Mark Attendance). */
    static MainActivityTeacher attendance() {
        MainActivityTeacher home = login("asha.teacher", "asha123");
        footer(home, R.id.attendance_icon);
        return home;
    }

    /** Taps the day cell of a calendar view as the user would. */
    static void tapDay(View calendar, Date day) {
        View cell = find(calendar, day);
        if (cell == null) throw new AssertionError("no cell for " + day);
        cell.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, Date day) {
        if (v.getTag() instanceof Date && sameDay((Date) v.getTag(), day)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), day);
                if (f != null) return f;
            }
        return null;
    }

    private static boolean sameDay(Date a, Date b) {
        Calendar x = Calendar.getInstance(), y = Calendar.getInstance();
        x.setTime(a);
        y.setTime(b);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }
}
