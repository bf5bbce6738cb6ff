/*
 * Covers a class teacher's My Class list and the class and student reports, each run against the
 * local test server with a fresh login. My Class reuses one RecyclerView for students and subject
 * teachers and filters it through the search view. Report pages draw a chart that is the single
 * child of pie_chart and replace it on each load. newChart waits for a view different from the one
 * seen before, so the tests pass the previous chart along as they switch between overall, month
 * and date-range attendance. Remarks and results are reached by tab buttons on the same page, and
 * a results chart's tap opens a summary dialog.
 */
package com.sellanex.vtsmumbai.exams;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.exams.ExamsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.StudentProfile;
import com.sellanex.vtsmumbai.activity.StudentReport;
import com.sellanex.vtsmumbai.activity.TeacherProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Teacher: My Class (students, subject teachers, search, profiles), the class report, a student's report. */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassTest {
    /**
     * Home activity returned by login in setUp.
     */
    private Activity home;

    /**
     * The server is started before login so that the login request can be answered.
     */
    @Before public void setUp() throws Exception { startServer(false); home = login("asha.teacher", "asha123"); }
    @After public void tearDown() { stopServer(); }

    /** Waits until the pie chart of a report holds a new chart (each load replaces it). */
    private static View newChart(LinearLayout pie, View old) {
        // With old set to null, any single child ends the wait; otherwise the wait lasts until the
        // report has swapped in a new chart view.
        waitFor(() -> pie.getChildCount() == 1 && pie.getChildAt(0) != old);
        return pie.getChildAt(0);
    }

    @Test
    public void myClassSearchesStudentsAndOpensStudentAndTeacherProfiles() {
        drawer(home, R.id.my_class);                                     // class teacher of one class: 5 A
        RecyclerView list = (RecyclerView) home.findViewById(R.id.classTeacher_myClass_rcv);
        // Four rows means the class's students have loaded.
        waitFor(() -> count(list) == 4);
        ((SearchView) home.findViewById(R.id.search)).setQuery("kav", false);
        // The count is checked straight after setQuery with no wait, so the filter is expected to
        // apply at once. "kav" is expected to leave a single student.
        assertEquals(1, count(list));
        row(list, 0).performClick();
        StudentProfile student = next(StudentProfile.class);
        assertEquals("1002", student.getIntent().getStringExtra("student_reg_id"));

        // The teachers tab reuses the same list, and its roll_no_tv column shows the subject
        // taught.
        home.findViewById(R.id.teachers_btn).performClick();
        waitFor(() -> count(list) == 5);
        assertEquals("Mathematics", text(row(list, 1), R.id.roll_no_tv));
        row(list, 1).performClick();
        TeacherProfile teacher = next(TeacherProfile.class);
        assertEquals("18", teacher.getIntent().getStringExtra("teacher_id"));
    }

    @Test
    public void classReportShowsAttendanceInThreeModesRemarksAndResults() {
        drawer(home, R.id.report);
        LinearLayout pie = (LinearLayout) home.findViewById(R.id.pie_chart);
        // The report opens in overall mode, and its first chart is waited on with no earlier one
        // to compare.
        View chart = newChart(pie, null);                                // overall
        assertTrue(((TextView) home.findViewById(R.id.days_count)).getText().toString().startsWith("Total School Days :"));
        home.findViewById(R.id.month_rbtn).performClick();
        // getMonthValue is 1-based while the month spinner is 0-based, so March gives 3 - 1 = 2.
        pick(home.findViewById(R.id.month_spinner), LocalDate.now().minusDays(4).getMonthValue() - 1);
        chart = newChart(pie, chart);
        LocalDate from = LocalDate.now().minusDays(30);
        ((TextView) home.findViewById(R.id.from_date)).setText(from.getDayOfMonth() + "/" + from.getMonthValue() + "/" + from.getYear());
        home.findViewById(R.id.date_range_rbtn).performClick();
        newChart(pie, chart);

        home.findViewById(R.id.remarks_btn).performClick();
        View subject = home.findViewById(R.id.subject_tv);
        // The class remark is entry 0, and its appearance means the subject picker has loaded.
        waitFor(() -> pickerEntry(subject, 0).equals("Class Remark"));
        pick(subject, 0);
        RecyclerView remarks = (RecyclerView) home.findViewById(R.id.remarks_rcv);
        waitFor(() -> count(remarks) == 1);
        assertEquals("Helpful to classmates.", text(row(remarks, 0), R.id.remark_tv));

        home.findViewById(R.id.results_btn).performClick();
        View exam = home.findViewById(R.id.exam_type_tv);
        // The results tab's chart is looked up again on the same pie_chart id.
        LinearLayout results = (LinearLayout) home.findViewById(R.id.pie_chart);
        waitFor(() -> pickerEntry(exam, 0).equals("First Term"));
        pick(exam, 0);
        newChart(results, null).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        // The class summary counts 4 students and lists 8 grade rows.
        assertEquals("4", ((TextView) summary.findViewById(R.id.student_count)).getText().toString());
        assertEquals(8, count((RecyclerView) summary.findViewById(R.id.grade_rcv)));
    }

    @Test
    public void aStudentsReportShowsAttendanceRemarksAndResults() {
        drawer(home, R.id.report);
        // Switches the report to its list of students, which is waited on before the first row is
        // opened.
        menu(home, R.id.students);
        RecyclerView students = (RecyclerView) home.findViewById(R.id.student_rcv);
        waitFor(() -> count(students) == 4);
        row(students, 0).performClick();                                 // Aarav

        StudentReport report = next(StudentReport.class);
        LinearLayout pie = (LinearLayout) report.findViewById(R.id.pie_chart);
        // The student report first draws its attendance chart, and that is waited on before moving
        // to remarks.
        newChart(pie, null);
        report.findViewById(R.id.remarks_btn).performClick();
        View subject = report.findViewById(R.id.subject_tv);
        // Entry 2 of the subject picker is a subject, so the remark shown is that subject's.
        waitFor(() -> pickerEntry(subject, 2).equals("Mathematics"));
        pick(subject, 2);
        RecyclerView remarks = (RecyclerView) report.findViewById(R.id.remarks_rcv);
        waitFor(() -> count(remarks) == 1);
        assertEquals("Good progress in fractions.", text(row(remarks, 0), R.id.remark_tv));

        report.findViewById(R.id.results_btn).performClick();
        View exam = report.findViewById(R.id.exam_type_tv);
        waitFor(() -> pickerEntry(exam, 0).equals("First Term"));
        pick(exam, 0);
        newChart((LinearLayout) report.findViewById(R.id.pie_chart), null).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        // The student's summary gives the total as obtained over maximum with two grade rows.
        assertEquals("175/200", ((TextView) summary.findViewById(R.id.total_marks)).getText().toString());
        assertEquals(2, count((RecyclerView) summary.findViewById(R.id.grade_rcv)));
    }
}
