/*
 * Tests notices for each role by finding a notice row by subject text in the list each screen
 * shows, then checking its image count or "Views" label. The server's notice records are read back
 * through notice(id) to confirm that seeing a notice adds the viewer to AckStudents or
 * AckTeachers. The principal test also opens the teacher-wise seen list and the instant-notice
 * list from the principal's home.
 */
package com.sellanex.vtsmumbai.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PrNotices;
import com.sellanex.vtsmumbai.activity.Principal_TeacherwiseSeen;
import com.sellanex.vtsmumbai.fragments.Fragment_Notice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.School;

/** Notices and circulars for each role: the list with images, who has seen them, and the principal's instant notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticesJobsTest extends HomeworkTestSupport {
    /**
     * Page title set through open() and show() for the notice screens.
     */
    private static final String TITLE = "Notices / Circulars";

    /**
     * Waits for the subject to appear, since rows come in after loading, then returns the laid-out
     * row.
     */
    private static View noticeRow(View page, String subject) throws Exception {
        final RecyclerView rv = (RecyclerView) page.findViewById(R.id.noticerv);
        waitFor(() -> rowWith(rv, subject) != null);
        return rowWith(rv, subject);
    }

    private JSONObject notice(String id) throws Exception {
        // get() throws if no notice has this id, which fails the test.
        return server.db.list("notices").stream().filter(n -> n.optString("NoticeId").equals(id)).findFirst().get();
    }

    @Test
    public void parentSeesNoticeWithItsImageAndSeeingItAcknowledges() throws Exception {
        Activity home = login("rahul.parent", "parent123");
        drawer(home, R.id.notice);
        View row = noticeRow(home.findViewById(R.id.pager), "Science exhibition");
        assertEquals(1, ((LinearLayout) row.findViewById(R.id.images_ll)).getChildCount());
        // Merely showing the list acknowledges the notice for the child, roll id 5101.
        waitFor(() -> School.strs(notice("2").getJSONArray("AckStudents")).contains("5101"));
    }

    @Test
    public void teacherSeesWhoHasSeenAndIsCountedAsSeeing() throws Exception {
        Activity home = login("asha.teacher", "asha123");
        drawer(home, R.id.notice);
        View row = noticeRow(home.findViewById(R.id.pager), "Winter uniform");
        assertEquals("1 Views", ((TextView) row.findViewById(R.id.views_tv)).getText().toString());
        // The teacher is acknowledged under teacher id 17.
        waitFor(() -> School.strs(notice("2").getJSONArray("AckTeachers")).contains("17"));
    }

    @Test
    public void principalSeesNoticesTeacherViewsAndInstantNotices() throws Exception {
        signIn("principal");   // PrNotices opened directly; its tile on School Overview is in PrincipalDashboardTest
        // PrNotices has no pager, so the list is searched from the activity's content root.
        View row = noticeRow(open(PrNotices.class, TITLE, new Intent()).findViewById(android.R.id.content), "Winter uniform");
        assertEquals("2 Views", ((TextView) row.findViewById(R.id.views_tv)).getText().toString());

        // The same fragment shown in a bare host activity must also list the notice.
        noticeRow(show(host(), new Fragment_Notice(), TITLE).findViewById(R.id.pager), "Science exhibition");
        Activity home = login("principal", "principal123");
        drawer(home, R.id.notice);
        // Tapping the views count opens the teacher-wise seen list, which must reach three
        // entries.
        noticeRow(home.findViewById(R.id.pager), "Winter uniform").findViewById(R.id.views_tv).performClick();
        final ListView seen = (ListView) next(Principal_TeacherwiseSeen.class).findViewById(R.id.studentseen_lv);
        waitFor(() -> seen.getAdapter() != null && seen.getAdapter().getCount() == 3);

        drawer(home, R.id.instant_notice);
        final RecyclerView instant = (RecyclerView) home.findViewById(R.id.messages_rcv);
        waitFor(() -> rowWith(instant, "Bus 4 will be 20 minutes late") != null);
        // Both instant notices sit in the same list, so no further wait is needed once the first
        // is shown.
        assertTrue(rowWith(instant, "art files") != null);
    }
}
