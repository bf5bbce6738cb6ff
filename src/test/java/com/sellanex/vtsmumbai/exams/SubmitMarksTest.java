/*
 * Tests one subject teacher entering marks for a single exam category, first saved locally with
 * checks and then submitted to the test server. setUp logs in, opens a row on the submit-marks
 * tab, picks the second exam type and keeps the resulting category page in groups, which every
 * helper reads. A category's state is read from the text colour of its icon: the failed colour
 * before anything is entered, the half-day colour once saved, and the present colour after
 * submission. Save reports the first bad entry in a toast, and the submission is confirmed from
 * the server's stored marks.
 */
package com.sellanex.vtsmumbai.exams;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.exams.ExamsTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.ActivityTechniquesGroup;
import com.sellanex.vtsmumbai.activity.ExamType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Subject teacher submits marks: category dialog, Save checks and keeps them locally, Submit posts them. */
@RunWith(RobolectricTestRunner.class)
public class SubmitMarksTest {
    /**
     * Category page for the chosen exam, set in setUp and read by the helpers.
     */
    private ActivityTechniquesGroup groups;

    @Before public void setUp() throws Exception {
        startServer(false);
        // Submit Marks tab: My Class, 5 A, My Subjects, 5 A - English, 5 A - Social Studies, 6 B - English
        examsRow(login("asha.teacher", "asha123"), R.id.submitmarks_btn, 6, 3);
        ExamType types = next(ExamType.class);
        ListView lst = (ListView) types.findViewById(R.id.exam_type_lst);
        waitFor(() -> lst.getAdapter() != null);
        // With nothing entered yet, every category starts in the failed colour.
        lst.getAdapter().getView(1, null, lst).performClick();          // Second Term: nothing entered yet
        groups = next(ActivityTechniquesGroup.class);
    }

    @After public void tearDown() { stopServer(); }

    /**
     * Builds row i of the first group's category list fresh from the adapter, so each call
     * reflects the current data.
     */
    private View category(int i) {
        RecyclerView rcv = (RecyclerView) groups.findViewById(R.id.techniques_group_rcv);
        ListView lv = (ListView) row(rcv, 0).findViewById(R.id.techniques_lv);
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * A category's state is the text colour of its icon view.
     */
    private int status(int i) { return ((TextView) category(i).findViewById(R.id.technique_icon)).getCurrentTextColor(); }

    private int color(int id) { return groups.getResources().getColor(id); }

    /**
     * Opens category 0's marks dialog and types marks into the first marks.length student rows in
     * order, leaving any later rows as they were.
     */
    private Dialog marksDialog(String... marks) {
        category(0).performClick();                                      // Written, max 80
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView students = (RecyclerView) d.findViewById(R.id.student_list_marks);
        for (int i = 0; i < marks.length; i++)
            ((EditText) row(students, i).findViewById(R.id.submit_marks_et)).setText(marks[i]);
        return d;
    }

    @Test
    public void savedMarksAreKeptThenSubmittedAndTheCategoryTurnsPublished() {
        RecyclerView rcv = (RecyclerView) groups.findViewById(R.id.techniques_group_rcv);
        waitFor(() -> count(rcv) == 1);
        assertEquals(color(R.color.color_failed), status(0));

        // 81 is over the maximum of 80, so save refuses and names the first student. The words in
        // the other rows are ones save accepts.
        Dialog d = marksDialog("81", "A", "Exempted", "0");
        d.findViewById(R.id.save_btn).performClick();
        assertEquals("Marks assigned to Aarav Sharma is greater than max. marks i.e.80", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the category in the failed colour.
        assertEquals(color(R.color.color_failed), status(0));

        ((EditText) row((RecyclerView) d.findViewById(R.id.student_list_marks), 0).findViewById(R.id.submit_marks_et)).setText("75");
        d.findViewById(R.id.save_btn).performClick();
        assertEquals("Marks saved successfully.", ShadowToast.getTextOfLatestToast());
        // A good save turns only category 0 to the half-day colour, and category 1 stays failed.
        assertEquals(color(R.color.color_atten_halfday), status(0));
        assertEquals(color(R.color.color_failed), status(1));

        d.findViewById(R.id.submit_btn).performClick();
        // Submission goes to the server, so both the toast and the colour change are waited for.
        waitFor(() -> "Marks submitted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> status(0) == color(R.color.color_atten_present));
        assertEquals(color(R.color.color_failed), status(1));
        // The third row was typed as "Exempted" and is stored on the server as "Ex".
        assertEquals("Ex", savedMark("5103"));
    }

    @Test
    public void saveRefusesMissingWrongAndNegativeMarksAndTakesAbsentAndExemptedWords() {
        waitFor(() -> count((RecyclerView) groups.findViewById(R.id.techniques_group_rcv)) == 1);
        // Each case gives four marks in row order and the expected toast. In the third case "a" in
        // row 2 passes and the error is the negative mark in row 3, so "a" is accepted. The last
        // case shows that 80, the maximum itself, lowercase words and 0.5 all pass.
        String[][] cases = {{"", "Absent", "Ex", "0", "Aarav Sharma is not given any marks."},
                {"40", "7a", "Ex", "0", "Invalid marks given to Kavya Patel"},
                {"40", "a", "-1", "0", "You cannot give negative marks to Rohan Desai"},
                {"80", "absent", "exempted", "0.5", "Marks saved successfully."}};
        for (String[] c : cases) {
            // Each case opens a new dialog through category(0) and types all four rows again.
            marksDialog(c[0], c[1], c[2], c[3]).findViewById(R.id.save_btn).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Scans the server's marks table for one roll in exam type id 2 and category id 1, and returns
     * null when no entry matches.
     */
    private String savedMark(String roll) {
        for (org.json.JSONObject m : server.db.list("marks"))
            if (m.optString("ExamTypeId").equals("2") && m.optString("StdDivRollId").equals(roll) && m.optString("CategoryId").equals("1")) return m.optString("Marks");
        return null;
    }
}
