/*
 * Drives the parent's exam, subject and report pages under Robolectric against a local test server
 * that is started before each test and stopped after it. Each test logs in as the same parent,
 * opens a drawer entry on the home activity, and waits for lists or pickers to fill before
 * tapping, because the data arrives asynchronously. The exams page keeps one RecyclerView for its
 * timetable, syllabus and results tabs, so the first test switches tabs and waits on that same
 * list's row count. Pages opened by a tap are taken with next and checked in turn.
 */
package com.sellanex.vtsmumbai.exams;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.exams.ExamsTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.ExamTimeTable;
import com.sellanex.vtsmumbai.activity.ExamType;
import com.sellanex.vtsmumbai.activity.StudentExamResults;
import com.sellanex.vtsmumbai.activity.Syllabus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Parent: Exams and Results (syllabus, exam timetable, the child's results), My Subjects, My Report. */
@RunWith(RobolectricTestRunner.class)
public class ParentExamsTest {
    /**
     * Home activity returned by login in setUp; every test starts from it.
     */
    private Activity home;

    /**
     * The server is started before login so that the login request can be answered.
     */
    @Before public void setUp() throws Exception { startServer(false); home = login("rahul.parent", "parent123"); }
    /**
     * Stopping the server after each test keeps one test's server state out of the next.
     */
    @After public void tearDown() { stopServer(); }

    @Test
    public void examsAndResultsShowTimetableSyllabusAndTheChildsResults() {
        drawer(home, R.id.exam);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.exam_results_rcv);
        // The exams page opens on its timetable tab, and a count of 2 means both exam types have
        // arrived, so row 1 is the second one.
        waitFor(() -> count(list) == 2);                                 // timetable tab: exam types
        row(list, 1).performClick();                                     // Second Term
        ExamTimeTable tt = next(ExamTimeTable.class);
        RecyclerView ttRows = (RecyclerView) tt.findViewById(R.id.exam_timetable_rcv);
        waitFor(() -> count(ttRows) == 2);
        assertEquals("Mathematics", text(row(ttRows, 1), R.id.subject));

        // The syllabus tab reuses the same list, so the test waits for the count to change to the
        // five subjects instead of looking up a new view.
        home.findViewById(R.id.syllabus_btn).performClick();
        waitFor(() -> count(list) == 5);                                 // the child's subjects
        row(list, 1).performClick();                                     // Mathematics
        ExamType types = next(ExamType.class);
        ListView lst = (ListView) types.findViewById(R.id.exam_type_lst);
        // A non-null adapter is the sign that the exam types have loaded; getView(1, ...) then
        // builds the second row straight from the adapter so it can be tapped.
        waitFor(() -> lst.getAdapter() != null);
        lst.getAdapter().getView(1, null, lst).performClick();          // Second Term
        Syllabus s = next(Syllabus.class);
        ExpandableListView elv = (ExpandableListView) s.findViewById(R.id.syllabus_elv);
        waitFor(() -> elv.getExpandableListAdapter() != null);
        // The chosen subject and exam are expected to give two syllabus groups.
        assertEquals(2, elv.getExpandableListAdapter().getGroupCount());

        home.findViewById(R.id.results_btn).performClick();
        // Back on the shared list, two rows again means the exam types for the results tab have
        // replaced the subjects.
        waitFor(() -> count(list) == 2);
        row(list, 0).performClick();                                     // First Term, published
        StudentExamResults results = next(StudentExamResults.class);
        RecyclerView subjects = (RecyclerView) results.findViewById(R.id.exam_results_rcv);
        waitFor(() -> count(subjects) == 2);
        // Marks read as obtained over maximum for the first subject row.
        assertEquals("85/100", text(row(subjects, 0), R.id.marks));
        // The grade view is found through the decor view, so the search covers the whole window
        // and not a single row; the label and value are split by a line break.
        assertEquals("Grade\nA-2", text(results.getWindow().getDecorView(), R.id.grade_tv));
    }

    @Test
    public void examTypesFailingAfterTheScreenTurnedDoNotCrashThePageItLeft() throws Exception {
        // The latch holds the server's handler so the request stays pending across the recreation.
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks on the latch and then throws instead of answering.
        server.on("parent", "/api_exams/exam_get_type", r -> { answer.await(); throw new Exception("exams unavailable"); });
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.exam, 0);
        // Running the main looper for a second lets the menu action send the request before the
        // page is recreated.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.recreate();                                                 // turned while the exam types load
        // The handler is released only now, so its failure arrives after the old page is gone.
        answer.countDown();
        // settle lets the failed answer be handled, and a crash at that point fails the test.
        settle();
    }

    @Test
    public void mySubjectsListsSubjectsWithTheirTeachers() {
        drawer(home, R.id.my_subjects);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.my_subjects_rcv);
        // Five rows means the subjects have loaded, and row 1 must show both the subject and its
        // teacher.
        waitFor(() -> count(list) == 5);
        assertEquals("Mathematics", text(row(list, 1), R.id.subject_name));
        assertEquals("Vikram Shah", text(row(list, 1), R.id.teacher_name));
    }

    @Test
    public void myReportShowsAttendanceRemarksAndResults() {
        drawer(home, R.id.report);
        TextView days = (TextView) home.findViewById(R.id.days_count);
        // Non-empty day-count text marks that the report's attendance has arrived, and the
        // attendance chart is then the single child of pie_chart.
        waitFor(() -> days.getText().length() > 0);
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.pie_chart)).getChildCount());

        home.findViewById(R.id.remarks_btn).performClick();
        View subject = home.findViewById(R.id.subject_tv);
        // The subject picker's first entry is the class remark, so seeing it means the entries
        // have loaded, and index 2 is a subject.
        waitFor(() -> pickerEntry(subject, 0).equals("Class Remark"));
        pick(subject, 2);                                                // Mathematics
        RecyclerView remarks = (RecyclerView) home.findViewById(R.id.remarks_rcv);
        waitFor(() -> count(remarks) == 1);

        home.findViewById(R.id.results_btn).performClick();
        View exam = home.findViewById(R.id.exam_type_tv);
        // The exam picker fills only after the results tab is chosen, so the wait comes before the
        // pick.
        waitFor(() -> pickerEntry(exam, 0).equals("First Term"));
        pick(exam, 0);
        LinearLayout pie = (LinearLayout) home.findViewById(R.id.pie_chart);
        waitFor(() -> pie.getChildCount() == 1);
        // Tapping the results chart opens a summary dialog, which getLatestDialog returns.
        pie.getChildAt(0).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        // The summary shows the exam's total as obtained over maximum, and its grade list holds
        // two rows.
        assertEquals("175/200", ((TextView) summary.findViewById(R.id.total_marks)).getText().toString());
        assertEquals(2, count((RecyclerView) summary.findViewById(R.id.grade_rcv)));
    }
}
