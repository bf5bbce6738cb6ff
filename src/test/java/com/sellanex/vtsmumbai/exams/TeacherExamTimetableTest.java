/*
 * Follows a teacher from a class's exam types to that exam's timetable, and from a timetable row
 * of her own subject to its syllabus, against the local test server.
 */
package com.sellanex.vtsmumbai.exams;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.exams.ExamsTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.ExamTimeTable;
import com.sellanex.vtsmumbai.activity.ExamType;
import com.sellanex.vtsmumbai.activity.Syllabus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Teacher, Exams: a class's exam timetable (ExamType → ExamTimeTable) and, from a subject of hers, its syllabus. */
@RunWith(RobolectricTestRunner.class)
public class TeacherExamTimetableTest {

    /**
     * Only the server starts here; the test itself logs in.
     */
    @Before public void setUp() throws Exception { startServer(false); }
    @After public void tearDown() { stopServer(); }

    @Test
    public void timetableOfAClassOpensTheSyllabusOfHerSubject() throws Exception {
        examsRow(login("asha.teacher", "asha123"), null, 2, 0);   // standards 5 and 6: 5
        ExamType types = next(ExamType.class);
        ListView lst = (ListView) types.findViewById(R.id.exam_type_lst);
        waitFor(() -> lst.getAdapter() != null);
        // The class has two exam types, and getView(1, ...) builds the second one's row straight
        // from the adapter so it can be tapped.
        assertEquals(2, lst.getAdapter().getCount());
        lst.getAdapter().getView(1, null, lst).performClick();          // Second Term

        ExamTimeTable tt = next(ExamTimeTable.class);
        RecyclerView rcv = (RecyclerView) tt.findViewById(R.id.exam_timetable_rcv);
        waitFor(() -> count(rcv) == 2);
        assertEquals("English", text(row(rcv, 0), R.id.subject));
        // Times read as a start-end range in 12-hour form.
        assertEquals("09:00 AM - 11:00 AM", text(row(rcv, 0), R.id.time));
        // The tap goes on the row's time layout inside the row, not on the row itself.
        row(rcv, 0).findViewById(R.id.time_ll).performClick();         // English: hers

        Syllabus s = next(Syllabus.class);
        ExpandableListView elv = (ExpandableListView) s.findViewById(R.id.syllabus_elv);
        waitFor(() -> elv.getExpandableListAdapter() != null);
        // The syllabus has one group, and its first topic is read through the group's
        // SyllabusData.
        assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
        assertEquals("The Brook", ((com.sellanex.vtsmumbai.dlogic.SyllabusData) elv.getExpandableListAdapter().getGroup(0)).getTopic().get(0).getTopic_name());
    }
}
