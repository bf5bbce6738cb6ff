/*
 * Exercises the principal's report and school pages against the local test server, logging in
 * again for each test. A class report is built by picking a class, then an exam type, then a
 * subject in subject mode. Each pick starts a load, so the tests wait for picker entries before
 * picking. A report chart is the single child of pie_chart, and tapping it opens a summary dialog
 * that is read through ShadowDialog. My School is followed from a standard's division dialog to
 * the class detail and on to the student and teacher profile pages, checking the ids their intents
 * carry.
 */
package com.sellanex.vtsmumbai.exams;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.exams.ExamsTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.ClassDetail;
import com.sellanex.vtsmumbai.activity.StudentProfile;
import com.sellanex.vtsmumbai.activity.StudentResultReport;
import com.sellanex.vtsmumbai.activity.TeacherProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Principal: result report by class, exam and subject; a student's result report; My School down to profiles. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {
    /**
     * Home activity returned by login in setUp.
     */
    private Activity home;

    /**
     * The server is started before login so that the login request can be answered.
     */
    @Before public void setUp() throws Exception { startServer(false); home = login("principal", "principal123"); }
    @After public void tearDown() { stopServer(); }

    /**
     * Waits until the pie layout holds exactly one child and returns it. It does not tell a new
     * chart from an earlier one.
     */
    private static View chart(LinearLayout pie) {
        waitFor(() -> pie.getChildCount() == 1);
        return pie.getChildAt(0);
    }

    @Test
    public void resultReportByClassExamAndSubject() {
        drawer(home, R.id.result_report);
        View cls = home.findViewById(R.id.std_div_tv), exam = home.findViewById(R.id.exam_type_tv);
        // Waiting on entry 1 makes sure both classes are listed before index 0, the first class,
        // is picked.
        waitFor(() -> pickerEntry(cls, 1).equals("6 B"));
        pick(cls, 0);                                                    // 5 A
        // Exam types load only after a class is picked.
        waitFor(() -> pickerEntry(exam, 0).equals("First Term"));
        pick(exam, 0);
        // Overall mode charts the whole class for the chosen exam, and the summary's student count
        // is expected to be 4.
        home.findViewById(R.id.overall_rbtn).performClick();
        LinearLayout pie = (LinearLayout) home.findViewById(R.id.pie_chart);
        chart(pie).performClick();
        assertEquals("4", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.student_count)).getText().toString());

        // Subject mode needs a subject as well, so the subject picker is waited on before index 1
        // is picked.
        home.findViewById(R.id.subject_rbtn).performClick();
        View subject = home.findViewById(R.id.subject_tv);
        waitFor(() -> pickerEntry(subject, 1).equals("Mathematics"));
        pick(subject, 1);
        chart(pie).performClick();
        RecyclerView grades = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.grade_rcv);
        // Row 0 of the grade list is the grade named in the comment, and its count column reads 2.
        assertEquals("2", text(row(grades, 0), R.id.count_tv));          // A-1 in Mathematics: Aarav and Sara
        // The summary dialog is closed before the class is changed.
        ShadowDialog.getLatestDialog().dismiss();

        pick(cls, 1);                                                    // 6 B: 5 A's exam is not sent with it
        // Changing the class clears the chosen exam, so the exam view falls back to its prompt
        // text.
        assertEquals("Select exam type", ((TextView) exam).getText().toString());
        settle(); // 6 B's exam types are loaded before the server stops
    }

    @Test
    public void aStudentsResultReport() {
        drawer(home, R.id.student_result_report);
        View cls = home.findViewById(R.id.std_div_tv);
        // The student report has its own class picker, and a count of 4 means the students of the
        // first class have loaded, so row 3 is the last of them.
        waitFor(() -> pickerEntry(cls, 0).equals("5 A"));
        pick(cls, 0);
        RecyclerView students = (RecyclerView) home.findViewById(R.id.student_rcv);
        waitFor(() -> count(students) == 4);
        row(students, 3).performClick();                                 // Sara

        StudentResultReport report = next(StudentResultReport.class);
        // The result report opens on another tab, so the results button is tapped before the exam
        // picker is used.
        report.findViewById(R.id.results_btn).performClick();
        View exam = report.findViewById(R.id.exam_type_tv);
        waitFor(() -> pickerEntry(exam, 0).equals("First Term"));
        pick(exam, 0);
        chart((LinearLayout) report.findViewById(R.id.pie_chart)).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        // The student's summary shows the total as obtained over maximum.
        assertEquals("195/200", ((TextView) summary.findViewById(R.id.total_marks)).getText().toString());
    }

    @Test
    public void mySchoolOpensAClassAndItsProfiles() {
        drawer(home, R.id.my_school);
        RecyclerView sections = (RecyclerView) home.findViewById(R.id.class_rcv);
        // My School lists one section row, and each standard is a child view inside its
        // standards_ll layout.
        waitFor(() -> count(sections) == 1);
        ((LinearLayout) row(sections, 0).findViewById(R.id.standards_ll)).getChildAt(1).performClick();   // standard 6
        // Tapping a standard opens a dialog listing its divisions, and each entry is numbered with
        // a "1. " style prefix.
        ListView divisions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.divison_lv);
        assertEquals("1. 6 B", text(divisions.getAdapter().getView(0, null, divisions), R.id.divison_name));
        // performItemClick with a null view still sends position 0 to the list's item-click
        // listener.
        divisions.performItemClick(null, 0, 0);

        ClassDetail detail = next(ClassDetail.class);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.students_rcv);
        // Four rows means the class detail's students have loaded, and the class teacher's name is
        // shown above them.
        waitFor(() -> count(list) == 4);
        assertEquals("Meera Iyer", ((TextView) detail.findViewById(R.id.teacher_name)).getText().toString());
        row(list, 1).performClick();                                     // Diya
        // The student page is opened with the student's registration id in the student_reg_id
        // extra.
        assertEquals("1006", next(StudentProfile.class).getIntent().getStringExtra("student_reg_id"));
        // The teachers tab reuses the same list, so the wait is for the count to change from 4 to
        // 5.
        detail.findViewById(R.id.teachers_btn).performClick();
        waitFor(() -> count(list) == 5);
        row(list, 0).performClick();
        // The teacher page receives its id in the teacher_id extra.
        assertEquals("17", next(TeacherProfile.class).getIntent().getStringExtra("teacher_id"));
    }
}
