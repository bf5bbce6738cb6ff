/*
 * Tests the principal's drill-down of a day's homework and remarks. Each test adds one record
 * dated today, opens the stats screen from the principal's home, and uses tap() twice: once from
 * the per-class screen and once from the per-subject screen. Each call checks the row's count,
 * confirms the tap started the expected activity and opens it. lists() then waits until the final
 * list shows the record's text.
 */
package com.sellanex.vtsmumbai.homework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PastHomework;
import com.sellanex.vtsmumbai.activity.PastRemarks;
import com.sellanex.vtsmumbai.activity.PrHomework;
import com.sellanex.vtsmumbai.activity.PrHomeworkDetails;
import com.sellanex.vtsmumbai.activity.PrRemarks;
import com.sellanex.vtsmumbai.activity.PrRemarksDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** The principal's homework and remark counts of a day: per class, per subject, then the subject's list. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalStatsJobsTest extends HomeworkTestSupport {
    /**
     * ISO date, such as 2024-03-05; "Created" appends " 09:00" so the records fall on today.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** Taps the row of this name in the screen's list (after checking its count) and opens what it starts. */
    private static <T extends Activity> T tap(Activity screen, int list, String name, String count, Class<T> next) throws Exception {
        final RecyclerView rv = (RecyclerView) screen.findViewById(list);
        waitFor(() -> rowWith(rv, name) != null);
        View row = rowWith(rv, name);
        // The count is checked on the row before it is tapped.
        assertEquals(count, ((TextView) row.findViewById(R.id.count_tv)).getText().toString());
        row.performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compares class names, so a tap that starts the wrong screen fails before it is opened.
        assertEquals(next.getName(), i.getComponent().getClassName());
        return open(next, "Principal", i);
    }

    private static void lists(final ExpandableListView elv, final String text) throws Exception {
        // Waits until any group view contains the text; hasText searches every nested TextView.
        waitFor(() -> {
            for (int g = 0; g < elv.getExpandableListAdapter().getGroupCount(); g++)
                if (hasText(elv.getExpandableListAdapter().getGroupView(g, false, null, elv), text)) return true;
            return false;
        });
    }

    @Test
    public void homeworkOfADayPerClassAndSubject() throws Exception {
        // One homework for class 51, subject 2, due today and without files, so class 5 A and
        // Mathematics should each count 1.
        server.db.arr("homework").put(new JSONObject().put("HomeworkId", "90").put("StdDivId", "51").put("SubjectId", "2").put("TeacherId", "18")
                .put("Title", "Decimals").put("Created", TODAY + " 09:00").put("AssignmentDate", TODAY).put("SubmittingDate", TODAY).put("Files", new JSONArray()));
        login("principal", "principal123").findViewById(R.id.hw_stats_ll).performClick();
        PrHomework perClass = next(PrHomework.class);
        PrHomeworkDetails perSubject = tap(perClass, R.id.homework_rcv, "5 A", "1", PrHomeworkDetails.class);
        PastHomework list = tap(perSubject, R.id.homework_rcv, "Mathematics", "1", PastHomework.class);
        lists((ExpandableListView) list.findViewById(R.id.past_hw_elv), "Decimals");
    }

    @Test
    public void remarksOfADayPerClassAndSubjectUpToTheLastSubject() throws Exception {
        // One remark for roll id 5101, subject 5, unacknowledged; the per-subject screen must
        // count it under Social Studies.
        server.db.arr("remarks").put(new JSONObject().put("RemarkId", "90").put("StdDivRollId", "5101").put("SubjectId", "5").put("TeacherId", "17")
                .put("Remark", "Good map work.").put("Date", TODAY).put("Created", TODAY + " 09:00").put("Ack", false));
        login("principal", "principal123").findViewById(R.id.remarks_stats_ll).performClick();
        PrRemarks perClass = next(PrRemarks.class);
        PrRemarksDetails perSubject = tap(perClass, R.id.remarks_rcv, "5 A", "1", PrRemarksDetails.class);
        // Social Studies is the subject row the remark must reach, and it must count 1.
        PastRemarks list = tap(perSubject, R.id.remarks_rcv, "Social Studies", "1", PastRemarks.class);
        lists((ExpandableListView) list.findViewById(R.id.past_remark_elv), "Good map work.");
    }
}
