/*
 * Each test runs on a host activity with a pager and shows Fragment_My_Reminders through the
 * shared show helper. Notes are written with DbHandler before the fragment is shown. They are then
 * read from the expandable list's rows: title and class on the group rows, and description and
 * reminder on the child row once a group is expanded.
 */
package com.sellanex.vtsmumbai.adapter;

import static com.sellanex.vtsmumbai.TestSupport.host;
import static com.sellanex.vtsmumbai.TestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.NotesData;
import com.sellanex.vtsmumbai.fragments.Fragment_My_Reminders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My Reminders as the home screens open it: a new ViewPagerAdapter holding the fragment is set on
 * the pager; the notes saved through DbHandler show in its expandable list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRemindersPagerTest {
    private FragmentActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        activity = host();
        pager = (ViewPager) activity.findViewById(R.id.pager);
    }

    /**
     * Builds a note for one period; an empty reminderDate also empties the reminder time, so a
     * note without a reminder has neither part.
     */
    private static NotesData note(String title, String desc, String reminderDate) {
        NotesData n = new NotesData();
        n.setNote_std_div_title("5 A - Maths");
        n.setNote_title(title);
        n.setNote_desc(desc);
        n.setNote_date("3/6/2024");
        n.setStart_time("09:00 AM");
        n.setEnd_time("09:40 AM");
        n.setReminder_date(reminderDate);
        n.setReminder_time(reminderDate.equals("") ? "" : "08:30 AM");
        return n;
    }

    @Test
    public void savedNotesAreListedWithTheirDetails() {
        DbHandler db = new DbHandler(activity);
        db.addNotes(note("Bring compass", "Geometry lesson", "3/6/2024"));
        db.addNotes(note("Test", "Chapter 4", ""));

        show(activity, new Fragment_My_Reminders(), "My Reminders");

        assertEquals("My Reminders", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        ExpandableListView elv = (ExpandableListView) pager.findViewById(R.id.my_notes_elv);
        // One group per saved note, in the order the notes were added.
        assertEquals(2, elv.getExpandableListAdapter().getGroupCount());
        assertEquals("Bring compass", text(elv, 0, R.id.note_title_tv));
        assertEquals("5 A - Maths", text(elv, 0, R.id.note_class_tv));
        assertEquals("Test", text(elv, 1, R.id.note_title_tv));

        // Expanding group 0 inserts its child row at position 1, ahead of the second group, so the
        // details are read from row 1.
        elv.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Geometry lesson", text(elv, 1, R.id.note_desc_tv));
        // The reminder line joins date and time after a "Reminder : " prefix.
        assertEquals("Reminder : 3/6/2024 08:30 AM", text(elv, 1, R.id.reminder_tv));
    }

    @Test
    public void aNewAdapterOnThePagerShowsItsOwnPage() {
        show(activity, new Fragment_My_Reminders(), "My Reminders");
        // The new adapter on the pager replaces the reminders page, so its list view is gone.
        show(activity, new Fragment(), "Home");
        assertNull(pager.findViewById(R.id.my_notes_elv));
    }

    @Test
    public void aNoteClosedByHandOpensAgainOnTheNextTap() {
        new DbHandler(activity).addNotes(note("Bring compass", "Geometry lesson", ""));
        show(activity, new Fragment_My_Reminders(), "My Reminders");
        ExpandableListView elv = (ExpandableListView) pager.findViewById(R.id.my_notes_elv);
        // Each tap goes through performItemClick as a user's would, and idling after each lets the
        // toggle apply before the next.
        for (int tap = 0; tap < 3; tap++) {   // open, close, open again
            elv.performItemClick(elv.getChildAt(0), 0, elv.getItemIdAtPosition(0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(elv.isGroupExpanded(0));
    }

    /**
     * Reads a text view from a visible row by position, where groups and expanded children are
     * counted together.
     */
    private static String text(ExpandableListView elv, int row, int id) {
        return ((TextView) elv.getChildAt(row).findViewById(id)).getText().toString();
    }
}
