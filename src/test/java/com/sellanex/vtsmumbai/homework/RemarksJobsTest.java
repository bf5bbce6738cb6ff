/*
 * Drives the remarks screens end to end under Robolectric, using the login, navigation, waiting
 * and row-finding helpers of HomeworkTestSupport. Both tests go through remarkOnAarav, which ticks
 * one student on the Remarks screen, picks a saved remark and sends it, then returns the text so
 * later checks can search for it. The first test starts from the teacher's class list, reads the
 * stored record back from server.db, and follows it into Past Remarks, RemarkStudent and the
 * parent's own remarks list. The second opens Remarks straight from a timetable lecture dated
 * yesterday and checks the day and slot the remark is stored under.
 */
package com.sellanex.vtsmumbai.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PastRemarks;
import com.sellanex.vtsmumbai.activity.RemarkStudent;
import com.sellanex.vtsmumbai.activity.Remarks;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.support.DateUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Date;

/** Asha Rao remarks on Aarav in her English lecture of 5 A; she sees it in Past Remarks, his parent in My Remarks. */
@RunWith(RobolectricTestRunner.class)
public class RemarksJobsTest extends HomeworkTestSupport {

    /** The timetable slot's lecture as TeacherTimeTableAdapter hands it over. */
    private static Intent lecture(Date day) {
        TimeTableData slot = new TimeTableData();
        slot.setStdDivId("51");
        slot.setSubjectId("1");
        slot.setStandardName("5");
        slot.setStandardDiv("A");
        slot.setStartTime("08:00");
        slot.setEndTime("08:40");
        slot.setLecture_no("2");
        // Formatted with getDateStringDMYYYY, the same formatter the second test uses when it
        // queries DbHandler, so both sides give the same date string.
        slot.setDate(DateUtility.getDateStringDMYYYY(day));
        return new Intent().putExtra("lecture_detail", slot).putExtra("class_teacher_remark", "false")
                .putExtra("std_div_id", "51").putExtra("subject_id", "1");
    }

    /** Searches Aarav, ticks him, takes the first of the three default saved remarks and sends; the text sent. */
    private String remarkOnAarav(final Remarks screen) throws Exception {
        final RecyclerView rv = (RecyclerView) screen.findViewById(R.id.remarks_rcv);
        // Kavya is never searched for, so her row showing up means the whole class list has loaded
        // before the search narrows it.
        waitFor(() -> rowWith(rv, "Kavya") != null);
        ((SearchView) screen.findViewById(R.id.search)).setQuery("Aarav", false);
        rowWith(rv, "Aarav").performClick();
        screen.findViewById(R.id.defRemark_btn).performClick();
        ListView remarks_lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.remarks_lv);
        // Exactly three saved remarks are expected in the dialog, and the first must be this text.
        assertEquals(3, remarks_lv.getAdapter().getCount());
        String text = (String) remarks_lv.getAdapter().getItem(0);
        assertEquals("Homework not done", text);
        // The view is null and only the position matters; picking item 0 must copy its text into
        // remarks_et, which the next line checks.
        remarks_lv.performItemClick(null, 0, 0);
        assertEquals(text, ((EditText) screen.findViewById(R.id.remarks_et)).getText().toString());
        screen.findViewById(R.id.send_btn).performClick();
        // Sending finishes the screen, so once it is finishing the remark has been sent and
        // remarkOf can read it.
        waitFor(screen::isFinishing);
        return text;
    }

    private JSONObject remarkOf(String roll) throws Exception {
        JSONObject found = null;
        // The loop keeps going after a match, so the last matching record in list order wins; with
        // no match the result is null and the caller's getString throws.
        for (JSONObject r : server.db.list("remarks")) if (r.getString("StdDivRollId").equals(roll)) found = r;
        return found;
    }

    /**
     * Only children the RecyclerView currently holds are searched, and both texts must sit in the
     * same row.
     */
    private static View classRow(RecyclerView classes, String cls, String subject) {
        for (int i = 0; i < classes.getChildCount(); i++)
            if (hasText(classes.getChildAt(i), cls) && hasText(classes.getChildAt(i), subject)) return classes.getChildAt(i);
        return null;
    }

    @Test
    public void teacherRemarksOnAStudentWhoSeesItAndTheTeacherSeesThat() throws Exception {
        Activity home = login("asha.teacher", "asha123");
        footer(home, R.id.remarks_icon);
        final RecyclerView classes = (RecyclerView) home.findViewById(R.id.myClass_rcv);
        // Waits for the English row too, since the 5 A row alone may appear before its subjects.
        waitFor(() -> rowWith(classes, "5 A") != null && classRow(classes, "5 A", "English") != null);
        classRow(classes, "5 A", "English").findViewById(R.id.assign_tv).performClick();
        String text = remarkOnAarav(next(Remarks.class));
        // The record under roll id 5101 must hold the sent text and subject 1, the English
        // lecture's subject.
        JSONObject remark = remarkOf("5101");
        assertEquals(text, remark.getString("Remark"));
        assertEquals("1", remark.getString("SubjectId"));

        rowWith(classes, "5 A").performClick();
        classRow(classes, "5 A", "English").findViewById(R.id.view_tv).performClick();
        final ExpandableListView elv = (ExpandableListView) next(PastRemarks.class).findViewById(R.id.past_remark_elv);
        // A single group is expected: the group view carries the remark text and its first child
        // is the student.
        waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 1);
        assertTrue(hasText(elv.getExpandableListAdapter().getGroupView(0, true, null, elv), text));
        View aarav = elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv);
        assertTrue(hasText(aarav, "Aarav"));
        aarav.performClick();
        final RecyclerView all = (RecyclerView) next(RemarkStudent.class).findViewById(R.id.remarks_show_rcv);
        waitFor(() -> rowWith(all, text) != null);

        Activity parentHome = login("rahul.parent", "parent123");
        footer(parentHome, R.id.remarks_icon);
        final RecyclerView mine = (RecyclerView) parentHome.findViewById(R.id.remarks_rcv);
        waitFor(() -> rowWith(mine, text) != null);
        // remark was read from server.db before the parent logged in, so this passes only when Ack
        // on that same object turns true.
        waitFor(() -> remark.getBoolean("Ack"));
    }

    @Test
    public void lectureRemarkTakesTheLecturesDayAndStarsTheSlot() throws Exception {
        // Taken 24 hours back, so its date is the one the check below computes as today minus one
        // day.
        Date yesterday = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
        signIn("teacher");
        String text = remarkOnAarav(open(Remarks.class, "Remarks", lecture(yesterday)));
        // The slot carried the day in getDateStringDMYYYY form, but the stored Date is compared in
        // LocalDate's yyyy-MM-dd form.
        assertEquals(LocalDate.now().minusDays(1).toString(), remarkOf("5101").getString("Date"));
        // The local record must be keyed by the lecture's day and its 08:00 to 08:40 times, with
        // exactly one row for that slot.
        assertEquals(1, new DbHandler(RuntimeEnvironment.getApplication())
                .getAllRemarks(DateUtility.getDateStringDMYYYY(yesterday), "08:00", "08:40").size());
        assertNotNull(text);
    }
}
