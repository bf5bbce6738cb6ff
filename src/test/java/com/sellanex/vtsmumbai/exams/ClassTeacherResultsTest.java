/*
 * Covers the class teacher's exam screens, each test signing in, taking a row of an Exams tab and
 * an exam type to reach the wanted screen. Marksheet tests try submit to admin with marks missing,
 * after adding marks to the server, and with the API path pointed at a port where nothing listens.
 * Results tests check that an unpublished term closes its screen, and follow a student's subject
 * down to its category groups in a dialog.
 */
package com.sellanex.vtsmumbai.exams;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.exams.ExamsTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.ExamMarksheet;
import com.sellanex.vtsmumbai.activity.ExamResults;
import com.sellanex.vtsmumbai.activity.ExamResultsDetail;
import com.sellanex.vtsmumbai.activity.ExamType;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Class teacher: the class marksheet with "submit to admin"; class results down to a subject's category groups. */
@RunWith(RobolectricTestRunner.class)
public class ClassTeacherResultsTest {

    @Before public void setUp() throws Exception { startServer(false); }
    @After public void tearDown() { stopServer(); }

    /** Signs in, takes a class row of an Exams tab and, on the exam types it opens, the given type. */
    private <A extends Activity> A open(String user, String password, Integer tab, int rows, int i, int type, Class<A> cls) throws Exception {
        // The tab and row pick the class, and the type list on the next screen picks the term.
        examsRow(login(user, password), tab, rows, i);
        ExamType types = next(ExamType.class);
        ListView lst = (ListView) types.findViewById(R.id.exam_type_lst);
        // The type list gets its adapter only after the types load, so the tap waits for it.
        waitFor(() -> lst.getAdapter() != null);
        lst.getAdapter().getView(type, null, lst).performClick();      // 0: First Term, 1: Second Term
        return next(cls);
    }

    @Test
    public void marksheetIsSubmittedToAdminOnceEverySubjectHasMarks() throws Exception {
        // Meera Iyer, class teacher of 6 B. Submit Marks tab: My Class, 6 B, My Subjects, 5 A - Hindi, 6 B - Hindi, 6 B - Social Studies
        ExamMarksheet sheet = open("meera.teacher", "meera123", R.id.submitmarks_btn, 6, 1, 0, ExamMarksheet.class);
        // The marksheet lists a single student for this class.
        RecyclerView rcv = (RecyclerView) sheet.findViewById(R.id.exam_results_rcv);
        waitFor(() -> count(rcv) == 1);
        assertEquals("Diya Sharma", text(row(rcv, 0), R.id.stud_name));
        // The submit bar shows while the marksheet has not been sent.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.submit_ll).getVisibility());

        sheet.findViewById(R.id.submit_btn).performClick();
        // Marks are missing for some subjects, so the first submit is refused and the bar stays.
        waitFor(() -> "Please make sure that all subjects marks are provided.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.submit_ll).getVisibility());

        // Adds marks under exam type 1 in subjects 1 and 3 for each of the four rolls, enough for
        // the second submit to pass the completeness check.
        for (String roll : new String[]{"6201", "6202", "6203", "6204"})
            for (String sub : new String[]{"1", "3"})
                server.db.arr("marks").put(new JSONObject().put("ExamTypeId", "1").put("StdDivRollId", roll).put("SubjectId", sub).put("CategoryId", "2").put("Marks", "12"));
        sheet.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> "Marks submitted to admin".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submit the bar is hidden.
        assertEquals(View.GONE, sheet.findViewById(R.id.submit_ll).getVisibility());
    }

    @Test
    public void submitToAdminWithoutAConnectionShowsWhyAndKeepsTheBar() throws Exception {
        ExamMarksheet sheet = open("meera.teacher", "meera123", R.id.submitmarks_btn, 6, 1, 0, ExamMarksheet.class);
        waitFor(() -> count((RecyclerView) sheet.findViewById(R.id.exam_results_rcv)) == 1);
        // The path is changed only after the sheet has loaded, so only the submit request goes to
        // the closed port.
        SchoolHelper.teacher_api_path = "http://127.0.0.1:1/teacher";      // nothing listens there
        sheet.findViewById(R.id.submit_btn).performClick();
        // The toast carries the connection error's text, which names a refused connection.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("refused"));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.submit_ll).getVisibility());
    }

    @Test
    public void unpublishedClassResultsSaySoAndClose() throws Exception {
        // Type 1, Second Term, has no published result, so the screen shows a toast and finishes
        // itself.
        ExamResults results = open("asha.teacher", "asha123", R.id.results_btn, 1, 0, 1, ExamResults.class);
        waitFor(results::isFinishing);
        assertEquals("Result is not yet published.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classResultsOpenAStudentsSubjectWithItsCategoryGroups() throws Exception {
        ExamResults results = open("asha.teacher", "asha123", R.id.results_btn, 1, 0, 0, ExamResults.class);   // her class 5 A
        RecyclerView rcv = (RecyclerView) results.findViewById(R.id.exam_results_rcv);
        // Class 5 A has four students.
        waitFor(() -> count(rcv) == 4);
        row(rcv, 2).performClick();                                      // Rohan, absent in English written

        ExamResultsDetail detail = next(ExamResultsDetail.class);
        RecyclerView subjects = (RecyclerView) detail.findViewById(R.id.exam_results_rcv);
        // Rohan has two subjects in this term.
        waitFor(() -> count(subjects) == 2);
        assertEquals("15/100", text(row(subjects, 0), R.id.marks));     // English: written absent, oral 15
        row(subjects, 0).performClick();

        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView groups = (RecyclerView) d.findViewById(R.id.cat_rcv);
        // The subject's dialog groups its categories, the first group being Scholastic.
        assertEquals("Scholastic", text(row(groups, 0), R.id.group_name));
        ListView cats = (ListView) row(groups, 0).findViewById(R.id.techniques_lv);
        // The written category shows Absent instead of a mark, and the oral one its 15 out of 20.
        assertEquals("Absent", text(cats.getAdapter().getView(0, null, cats), R.id.marks_tv));
        assertEquals("15/20", text(cats.getAdapter().getView(1, null, cats), R.id.marks_tv));
    }
}
