/*
 * Tests PT Connect messages between teachers, parents and the principal. @Before appends two
 * messages to the server's ptMessages list: one from the class teacher to rolls 5101 and 5102, and
 * one from the principal to 5101 and 6202, which 5101 has already seen. Tests compose and send
 * through the UI, then check delivery on the receiver's screen. They read acknowledgements from
 * the stored JSON and count the principal's seen lists opened through seenList.
 */
package com.sellanex.vtsmumbai.homework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PTCTeacherPastMsg;
import com.sellanex.vtsmumbai.activity.PrMessageDetails;
import com.sellanex.vtsmumbai.activity.PrMessages;
import com.sellanex.vtsmumbai.activity.PrincipalPastMsg;
import com.sellanex.vtsmumbai.activity.Principal_Ptc_StudentSeen;
import com.sellanex.vtsmumbai.activity.Principal_StudentwiseSeen;
import com.sellanex.vtsmumbai.activity.Principal_TeacherwiseSeen;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import server.School;

/**
 * PT Connect: a class teacher's message to 5 A's parents and the principal's to all parents, as the
 * send routes store them; who receives them, who has seen them, and the principal's per-class stats.
 */
@RunWith(RobolectricTestRunner.class)
public class PtConnectJobsTest extends HomeworkTestSupport {
    /**
     * Kept as fields so the stored records can be changed or inspected directly.
     */
    private JSONObject fromTeacher, fromPrincipal;

    @Before
    public void sendMessages() throws Exception {
        // Teacher message (id 30) to two rolls, no attachments and no acknowledgements yet.
        fromTeacher = new JSONObject().put("MessageId", "30").put("SenderRole", "Teacher").put("SenderId", "17").put("Subject", "Sports kit")
                .put("Message", "Bring the sports kit on Monday.").put("Date", School.now()).put("StdDivRollIds", new JSONArray().put("5101").put("5102"))
                .put("TeacherIds", new JSONArray()).put("Attachments", new JSONArray()).put("Acks", new JSONArray());
        // Principal message (id 31) to group 2, already acknowledged by 5101, so its seen lists
        // start non-empty.
        fromPrincipal = new JSONObject().put("MessageId", "31").put("SenderRole", "Principal").put("SenderId", "1").put("Subject", "Holiday")
                .put("Message", "School closed on Friday.").put("Date", School.now()).put("SchoolGroupId", "2")
                .put("StdDivRollIds", new JSONArray().put("5101").put("6202")).put("TeacherIds", new JSONArray())
                .put("Attachments", new JSONArray()).put("Acks", new JSONArray().put("5101"));
        // Appended after the seed messages, so they do not shift seed indexes.
        server.db.arr("ptMessages").put(fromTeacher).put(fromPrincipal);
    }

    private static View row(final RecyclerView rv, final String text) throws Exception {
        waitFor(() -> rowWith(rv, text) != null);
        return rowWith(rv, text);
    }

    /**
     * Opens the screen the last tap started, titled "PT Connect". It then waits until the seen
     * list holds exactly count rows, because the adapter is null until the list loads.
     */
    private static <T extends Activity> ListView seenList(Class<T> cls, int count) throws Exception {
        final ListView lv = (ListView) open(cls, "PT Connect", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .findViewById(R.id.studentseen_lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    @Test
    public void classTeachersMessageWithAFileReachesTheParentAndTheTeacherSeesItSeen() throws Exception {
        Activity home = login("asha.teacher", "asha123");
        // The events footer icon opens the composer, whose fields are found on the home activity.
        footer(home, R.id.events_icon);
        ((EditText) home.findViewById(R.id.subject_et)).setText("Trip");
        ((EditText) home.findViewById(R.id.message_et)).setText("Consent forms by Friday.");
        File form = new File(home.getFilesDir(), "consent.pdf");
        Files.write(form.toPath(), "form".getBytes());
        home.findViewById(R.id.attach_btn).performClick();
        // Answers the attach picker with RESULT_OK and the file's Uri.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(form)));
        home.findViewById(R.id.send_btn).performClick();
        // Success is detected from the toast text, not from the server.
        waitFor(() -> "Message sent successfully.".equals(ShadowToast.getTextOfLatestToast()));

        Activity parentHome = login("rahul.parent", "parent123");
        footer(parentHome, R.id.events_icon);
        View received = row((RecyclerView) parentHome.findViewById(R.id.messages_rcv), "Consent forms");
        // The one attached file appears in the received message's attachment list.
        assertEquals(1, ((ListView) received.findViewById(R.id.attachment_lv)).getAdapter().getCount());
        // The message just sent is the last entry in ptMessages.
        JSONObject trip = server.db.list("ptMessages").get(server.db.list("ptMessages").size() - 1);
        // Viewing the list acknowledges the message for roll 5101.
        waitFor(() -> School.strs(trip.getJSONArray("Acks")).contains("5101"));
        // The attached file must be readable from the backend's gallery path with its original
        // bytes.
        try (InputStream in = new URL(SchoolHelper.backend_path + "/notice_gallery_path/consent.pdf").openStream()) {
            assertEquals("form", new String(in.readAllBytes()));
        }

        home.findViewById(R.id.past_msg_btn).performClick();
        PTCTeacherPastMsg past = next(PTCTeacherPastMsg.class);
        past.findViewById(R.id.teachers_btn).performClick();
        View sent = row((RecyclerView) past.findViewById(R.id.messages_rcv), "Consent forms");
        // The parent's single acknowledgement shows as "1 Views" in the teacher's sent list.
        assertEquals("1 Views", ((TextView) sent.findViewById(R.id.views_tv)).getText().toString());
    }

    @Test
    public void principalsMessagesReachTeachersAndShowWhoHasSeenThem() throws Exception {
        Activity vikram = login("vikram.teacher", "vikram123");
        footer(vikram, R.id.events_icon);
        row((RecyclerView) vikram.findViewById(R.id.messages_rcv), "Staff meeting");
        // Reads seed index 1 directly, so this depends on the seed's order; teacher id 18 must
        // appear once the list is shown.
        JSONObject staff = server.db.list("ptMessages").get(1);
        waitFor(() -> School.strs(staff.getJSONArray("Acks")).contains("18"));

        Activity home = login("principal", "principal123");
        drawer(home, R.id.ptconnect);
        final ListView groups = (ListView) home.findViewById(R.id.group_lv);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        // The second group is chosen; the sent row must then read "To All parents".
        groups.performItemClick(null, 1, 1);
        ((EditText) home.findViewById(R.id.subject_et)).setText("Fees");
        ((EditText) home.findViewById(R.id.message_et)).setText("Fees are due next week.");
        home.findViewById(R.id.send_btn).performClick();
        waitFor(() -> "Message sent successfully.".equals(ShadowToast.getTextOfLatestToast()));
        drawer(home, R.id.past_msg);
        RecyclerView sent = (RecyclerView) next(PrincipalPastMsg.class).findViewById(R.id.sent_messages_rcv);
        assertEquals("To All parents", ((TextView) row(sent, "Fees are due").findViewById(R.id.sender_tv)).getText().toString());
        row(sent, "Staff meeting").findViewById(R.id.teacher_views_tv).performClick();
        // The teacher-wise seen list of the seeded staff message holds three rows.
        seenList(Principal_TeacherwiseSeen.class, 3);
        row(sent, "School closed").findViewById(R.id.views_tv).performClick();
        // The principal's message went to two rolls, so the student-wise list holds two rows.
        seenList(Principal_StudentwiseSeen.class, 2);
        row(sent, "School closed").findViewById(R.id.sender_tv).performClick();
        // Tapping the sender line opens a different seen screen, also with two rows for the same
        // message.
        seenList(Principal_Ptc_StudentSeen.class, 2);
    }

    @Test
    public void principalSeesADaysMessagesPerClassAndTheClassMessages() throws Exception {
        login("principal", "principal123").findViewById(R.id.message_stats_ll).performClick();
        PrMessages stats = next(PrMessages.class);
        // The row is found by the class teacher's name, and its count of 1 is the teacher's
        // message from @Before.
        View fiveA = row((RecyclerView) stats.findViewById(R.id.messages_rcv), "Asha Rao");
        assertEquals("1", ((TextView) fiveA.findViewById(R.id.count_tv)).getText().toString());
        fiveA.performClick();
        // The details screen reuses the remarks_rcv id for its message list.
        RecyclerView messages = (RecyclerView) open(PrMessageDetails.class, "Messages",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).findViewById(R.id.remarks_rcv);
        // The teacher's message text must appear; the wait itself is the check.
        row(messages, "Bring the sports kit");
    }
}
