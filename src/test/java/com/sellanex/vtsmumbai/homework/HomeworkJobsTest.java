/*
 * Tests the homework flow between teachers and parents, then reads the server's JSON store to
 * confirm the effects. @Before appends one homework record (id 90, class 51, subject 2) to the
 * server's homework array on top of its seed data. After the UI steps, the tests inspect stored
 * records: the products of a newly sent homework, and the Acks array that gains the child's roll
 * id 5101 when a parent opens an item. groupTitled finds an ExpandableListView group by title text
 * and stores the group index in the view's tag. Callers use that index both to click the group and
 * to build its child view.
 */
package com.sellanex.vtsmumbai.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PastHomework;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.sellanex.vtsmumbai.activity.Homework;
import com.sellanex.vtsmumbai.activity.Homework_ReqMat;
import android.view.ViewGroup;
import android.widget.CheckBox;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import java.time.LocalDate;

import server.School;

/** Homework assigned by the teacher, seen, acknowledged and downloaded by the parent; the views for the teacher. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest extends HomeworkTestSupport {
    /**
     * waitForAck polls this very object, so it sees an acknowledgement only if the server updates
     * the stored record in place.
     */
    private JSONObject homework;

    @Before
    public void assignHomework() throws Exception {
        // Assigned today and due in two days, with one file and an empty Acks array, so any
        // acknowledgement shows up as a new entry.
        homework = new JSONObject().put("HomeworkId", "90").put("StdDivId", "51").put("SubjectId", "2").put("TeacherId", "18")
                .put("Title", "Decimals").put("Text", "Page 12").put("Created", School.now()).put("AssignmentDate", LocalDate.now().toString())
                .put("SubmittingDate", LocalDate.now().plusDays(2).toString()).put("Files", new JSONArray().put("fractions_sheet.png"))
                .put("Acks", new JSONArray());
        server.db.arr("homework").put(homework);
    }

    /**
     * Builds each group view afresh with a null convertView and returns the first whose title
     * contains the text, so "Poem" also matches "English : Poem". Returns null if none does.
     */
    private static View groupTitled(ExpandableListView elv, String title) {
        for (int g = 0; g < elv.getExpandableListAdapter().getGroupCount(); g++) {
            View v = elv.getExpandableListAdapter().getGroupView(g, false, null, elv);
            // The group index is kept in the tag because the returned view carries no position of
            // its own.
            if (((TextView) v.findViewById(R.id.hw_title_tv)).getText().toString().contains(title)) { v.setTag(g); return v; }
        }
        return null;
    }

    private static ExpandableListView loaded(final ExpandableListView elv, final String title) throws Exception {
        // Waits for both the adapter and the group, since the adapter is null until the list
        // loads.
        waitFor(() -> elv.getExpandableListAdapter() != null && groupTitled(elv, title) != null);
        return elv;
    }

    private void waitForAck() throws Exception {
        // 5101 is the roll id signIn gives the parent's child.
        waitFor(() -> School.strs(homework.getJSONArray("Acks")).contains("5101"));
    }

    @Test
    public void teacherAssignsHomeworkWithAFileTheParentSeesAndDownloads() throws Exception {
        Activity teacherHome = login("asha.teacher", "asha123");
        footer(teacherHome, R.id.homework_icon);
        final RecyclerView classes = (RecyclerView) teacherHome.findViewById(R.id.myClass_rcv);
        waitFor(() -> rowWith(classes, "5 A - English") != null);
        // assign_tv on the class row opens the Homework screen for that class and subject.
        rowWith(classes, "5 A - English").findViewById(R.id.assign_tv).performClick();
        Homework screen = next(Homework.class);
        ((EditText) screen.findViewById(R.id.hw_title_et)).setText("Poem");
        ((EditText) screen.findViewById(R.id.hw_desc_et)).setText("Learn the first two verses.");
        screen.findViewById(R.id.submission_date_tv).performClick();
        // The date field opens a DatePickerDialog, which Robolectric's ShadowDialog exposes as the
        // latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate due = LocalDate.now().plusDays(2);
        // DatePicker months are zero-based, so March (3) is passed as 2.
        picker.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's queued work so the chosen date is on screen before the form
        // is filled further.
        ShadowLooper.idleMainLooper();
        // A real file in the app's files directory gives the upload some content, which is later
        // downloaded back and compared with "verses".
        File pdf = new File(screen.getFilesDir(), "poem.pdf");
        Files.write(pdf.toPath(), "verses".getBytes());
        screen.findViewById(R.id.attach_btn).performClick();
        // The attach button starts a picker for a result; the test answers it with RESULT_OK and
        // the file's Uri.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        screen.findViewById(R.id.req_mat_btn).performClick();
        Homework_ReqMat material = next(Homework_ReqMat.class);
        final ListView catalogue = (ListView) material.findViewById(R.id.list_view_products);
        waitFor(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getCount() == 2);
        // Row 1 of the catalogue is the second product group; checking its first product must
        // store ProductId "3".
        ViewGroup art = (ViewGroup) catalogue.getAdapter().getView(1, null, catalogue).findViewById(R.id.products_ll);
        ((CheckBox) art.getChildAt(0).findViewById(R.id.product_cb)).setChecked(true);
        material.findViewById(R.id.done_btn).performClick();
        screen.findViewById(R.id.send_btn).performClick();
        // Sending finishes the Homework screen, so the test waits for that before it reads the
        // server.
        waitFor(screen::isFinishing);
        // The @Before record went in first, so the last homework entry is the one just sent.
        JSONObject poem = server.db.list("homework").get(server.db.list("homework").size() - 1);
        assertEquals("3", poem.getJSONArray("Products").getJSONObject(0).getString("ProductId"));

        // The download needs this permission granted before the parent opens the attachment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity parentHome = login("rahul.parent", "parent123");
        footer(parentHome, R.id.homework_icon);
        // Parent groups are titled as subject, then " : ", then title.
        ExpandableListView elv = loaded((ExpandableListView) parentHome.findViewById(R.id.past_hw_elv), "English : Poem");
        int g = (Integer) groupTitled(elv, "Poem").getTag();
        // All groups are collapsed, so the group index also serves as the flat position and id for
        // the click, which triggers the acknowledgement.
        elv.performItemClick(null, g, g);
        waitFor(() -> School.strs(poem.getJSONArray("Acks")).contains("5101"));
        // The attachment list sits in child 0 of the group; its row's "delete" view starts the
        // download.
        ListView files = (ListView) elv.getExpandableListAdapter().getChildView(g, 0, true, null, elv).findViewById(R.id.attachment_lv);
        files.getAdapter().getView(0, null, files).findViewById(R.id.delete).performClick();
        assertEquals("File downloading started.", ShadowToast.getTextOfLatestToast());
        // The file the teacher attached must be readable from the backend's gallery path with its
        // original bytes.
        try (InputStream in = new URL(SchoolHelper.backend_path + "/notice_gallery_path/poem.pdf").openStream()) {
            assertEquals("verses", new String(in.readAllBytes()));
        }
    }

    @Test
    public void parentWhoOpenedHomeworkOfflineSeesItOnceAMonthIsPickedOnline() throws Exception {
        Activity home = login("rahul.parent", "parent123");
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network while the homework tab opens, the screen loads nothing. The
        // network is restored before the month is picked.
        shadowOf(cm).setActiveNetworkInfo(null);
        footer(home, R.id.homework_icon);
        shadowOf(cm).setActiveNetworkInfo(online);
        home.findViewById(R.id.att_month_title).performClick();
        ListView months = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.month_lv);
        // The dialog lists months from index 0, so a January date gives index 0.
        int essayMonth = LocalDate.now().minusDays(1).getMonthValue() - 1;   // the seed's essay was set yesterday
        // Picking the month online loads that month's homework, which must include the essay.
        months.performItemClick(months.getAdapter().getView(essayMonth, null, months), essayMonth, essayMonth);
        loaded((ExpandableListView) home.findViewById(R.id.past_hw_elv), "Essay");
    }

    @Test
    public void parentOpeningPastHomeworkAcknowledgesThatHomework() throws Exception {
        signIn("parents");
        // Class 51 and subject 2 match the @Before record, so "Decimals" is listed.
        PastHomework screen = open(PastHomework.class, "Homework", new Intent().putExtra("std_div_id", "51").putExtra("subject_id", "2"));
        ExpandableListView elv = loaded((ExpandableListView) screen.findViewById(R.id.past_hw_elv), "Decimals");
        int g = (Integer) groupTitled(elv, "Decimals").getTag();
        elv.performItemClick(null, g, g);
        waitForAck();
    }

    @Test
    public void teacherSeesWhichParentsHaveSeenIt() throws Exception {
        // One acknowledgement from the parent's child means the teacher should see "1 Views".
        homework.getJSONArray("Acks").put("5101");
        Activity home = login("vikram.teacher", "vikram123");
        footer(home, R.id.homework_icon);
        final RecyclerView classes = (RecyclerView) home.findViewById(R.id.myClass_rcv);
        waitFor(() -> rowWith(classes, "5 A - Mathematics") != null);
        // view_tv, unlike assign_tv, opens the class's past homework list.
        rowWith(classes, "5 A - Mathematics").findViewById(R.id.view_tv).performClick();
        ExpandableListView elv = loaded((ExpandableListView) next(PastHomework.class).findViewById(R.id.past_hw_elv), "Decimals");
        int g = (Integer) groupTitled(elv, "Decimals").getTag();
        View child = elv.getExpandableListAdapter().getChildView(g, 0, true, null, elv);
        assertEquals("1 Views", ((TextView) child.findViewById(R.id.views_tv)).getText().toString());
        // The record has one file, so the attachment list is shown.
        assertTrue(child.findViewById(R.id.attachment_lv).getVisibility() == View.VISIBLE);
    }
}
