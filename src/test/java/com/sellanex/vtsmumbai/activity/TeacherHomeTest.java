/*
 * Exercises the teacher's home against the backend started once for the class. It covers the
 * timetable and its lecture dialog, keeping the shown day across a refresh, and the widget's rows.
 * It also covers profile pages, the about, change-password, bugs and calendar pages, and push
 * registration through to a notification that opens the right page, with deregistration at logout.
 * Last come the teacher's own photo upload and the leave badge. The timetable is expected right
 * after login with no refresh, and state written to the backend's database and files is read back
 * directly to confirm a save landed.
 */
package com.sellanex.vtsmumbai.activity;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.activity.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.fcm.DeRegistrationIntentService;
import com.sellanex.vtsmumbai.fcm.MyGcmListenerService;
import com.sellanex.vtsmumbai.fcm.RegistrationIntentService;
import com.sellanex.vtsmumbai.widgets.TimeTableWidgetService;

import java.io.File;
import java.io.FileWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeacherHomeTest {
    @BeforeClass public static void start() throws Exception { startServer(true); }
    @AfterClass public static void stop() { stopServer(); }

    /**
     * Looks the view up on the pager's current page, so it must be called again after each page
     * change rather than cached.
     */
    private static TextView text(Activity home, int id) {
        return (TextView) page(home).findViewById(id);
    }

    @Test
    public void timetableIsThereAfterLoginAndLectureDialogOpensHomeworkAndRemarks() throws Exception {
        final MainActivityTeacher home = login("asha.teacher", "asha123");
        drawer(home, R.id.timetable);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = (RecyclerView) page(home).findViewById(R.id.recycler_view);
        assertEquals(7, rows.getAdapter().getItemCount());   // Monday's periods, free ones included
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();   // 5 A, subject 1
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_assign_hw).performClick();
        Intent hw = shadowOf(home).getNextStartedActivity();
        // The teacher's homework item starts Homework, where the parent's starts PastHomework.
        assertEquals(Homework.class.getName(), hw.getComponent().getClassName());
        assertEquals("51", hw.getStringExtra("std_div_id"));
        // The row is clicked again to get a new dialog for the remark item.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_assign_remark).performClick();
        Intent rm = shadowOf(home).getNextStartedActivity();
        assertEquals(Remarks.class.getName(), rm.getComponent().getClassName());
        // The remark intent carries the period's subject id, 1 for this row.
        assertEquals("1", rm.getStringExtra("subject_id"));
    }

    @Test
    public void refreshingTheTimetableStaysOnTheDayShown() throws Exception {
        MainActivityTeacher home = login("asha.teacher", "asha123");
        drawer(home, R.id.timetable);
        // This picks the day after today, with the modulo wrapping the last index back to the
        // first: if today's index is 6, (6 + 1) % 7 = 0.
        int other = (com.sellanex.vtsmumbai.support.DateUtility.getDayNo(new java.util.Date()) + 1) % 7;
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(other).select();
        ShadowLooper.idleMainLooper();
        // The check is that the pager stays on the chosen tab through the refresh rather than
        // going back to today's.
        home.findViewById(R.id.toolbar_refresh).performClick();
        settle();
        assertEquals(other, ((android.support.v4.view.ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void widgetListRefreshesAfterATimetableDownload() throws Exception {
        // The widget factory is built before any login, so it starts empty; weekdayname picks the
        // day it lists.
        Intent monday = new Intent().putExtra("weekdayname", "Monday");
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(TimeTableWidgetService.class).create().get().onGetViewFactory(monday);
        rows.onCreate();
        assertEquals(0, rows.getCount());
        login("asha.teacher", "asha123");
        // onDataSetChanged makes the factory reread its data after the login's timetable download,
        // giving Monday's 7 rows.
        rows.onDataSetChanged();
        assertEquals(7, rows.getCount());
    }

    @Test
    public void profilesOfTheTeacherAStudentAndAColleague() throws Exception {
        final MainActivityTeacher home = login("asha.teacher", "asha123");
        drawer(home, R.id.profile);
        // The profile fills in after a backend reply, so the test waits for the name text.
        waitFor(() -> text(home, R.id.teacher_name_tv).getText().length() > 0);
        assertTrue(text(home, R.id.teacher_name_tv).getText().toString().startsWith("Asha"));
        // Student and colleague profiles are separate activities, built straight from intents
        // holding ids the backend data knows.
        final StudentProfile student = Robolectric.buildActivity(StudentProfile.class,
                new Intent().putExtra("student_reg_id", "1001").putExtra("student_name", "Aarav")).setup().get();
        waitFor(() -> ((TextView) student.findViewById(R.id.address_tv)).getText().toString().contains("Bandra"));
        final TeacherProfile colleague = Robolectric.buildActivity(TeacherProfile.class,
                new Intent().putExtra("teacher_id", "18").putExtra("teacher_name", "Vikram")).setup().get();
        waitFor(() -> ((TextView) colleague.findViewById(R.id.teacher_name_tv)).getText().toString().startsWith("Vikram"));
    }

    @Test
    public void aboutChangePasswordBugsAndCalendarPages() throws Exception {
        final MainActivityTeacher home = login("asha.teacher", "asha123");
        drawer(home, R.id.about);
        // The expected name is read from the backend's own data rather than written into the test.
        assertEquals(server.db.data.getJSONObject("school").getString("SchoolName"), text(home, R.id.school_name).getText().toString());

        drawer(home, R.id.change_password);
        ((EditText) page(home).findViewById(R.id.old_password_et)).setText("wrong");
        ((EditText) page(home).findViewById(R.id.new_password_et)).setText("new123");
        ((EditText) page(home).findViewById(R.id.confirm_password_et)).setText("new123");
        // With a wrong old password, the backend refuses and the stored password stays the same.
        page(home).findViewById(R.id.change_password_btn).performClick();
        settle();
        assertEquals("Old password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertEquals("asha123", server.db.user("asha.teacher").getString("Password"));

        drawer(home, R.id.bugs);
        // A small file in the cache directory is what the next steps pick as the attachment.
        File log = new File(home.getCacheDir(), "crash.txt");
        try (FileWriter w = new FileWriter(log)) { w.write("stack"); }
        ((EditText) page(home).findViewById(R.id.subject_et)).setText("Crash");
        ((EditText) page(home).findViewById(R.id.feedback_et)).setText("It closed");
        page(home).findViewById(R.id.attach_btn).performClick();
        // The picker never runs; its result is fed back to the page with the file's Uri, as a
        // chooser would return it.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(log)));
        assertEquals("crash.txt", text(home, R.id.attachment_tv).getText().toString());
        page(home).findViewById(R.id.send_btn).performClick();
        settle();
        // Sending stores the attachment name with the feedback and puts the file under the server
        // root's upload folder.
        assertEquals("crash.txt", server.db.arr("feedback").getJSONObject(0).getString("Attachment"));
        assertTrue(new File(server.root, "bugs_attachment_upload_path/crash.txt").isFile());

        drawer(home, R.id.calendar);
        settle();
        // The calendar's events list fills after a backend reply; a non-empty count is the whole
        // check.
        waitFor(() -> ((android.widget.ListView) page(home).findViewById(R.id.calendar_events_lv)).getCount() > 0);
    }

    @Test
    public void pushRegistersOpensTheRightPageAndLogoutDeregisters() throws Exception {
        MainActivityTeacher home = login("asha.teacher", "asha123");
        Context app = RuntimeEnvironment.getApplication();
        // Login starts the registration service, which Robolectric only records, so the test
        // builds and runs it by hand.
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), register.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, register).create().startCommand(0, 1);
        // Registration subscribes to the school topic and saves the token with the user name on
        // the backend.
        waitFor(() -> FirebaseMessaging.getSubscribedTopics().contains("/topics/school_1"));
        assertEquals("asha.teacher", server.db.arr("pushTokens").getJSONObject(0).getString("UserName"));

        MyGcmListenerService listener = Robolectric.buildService(MyGcmListenerService.class).create().get();
        // A push message is delivered straight to the listener; its type of Notice is what later
        // picks the notices page.
        listener.onMessageReceived(new RemoteMessage("/topics/school_1", java.util.Map.of("type", "Notice", "message", "Sports day moved")));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        NotificationViewer viewer = Robolectric.buildActivity(NotificationViewer.class, tap).setup().get();
        viewer.findViewById(R.id.notification_open_btn).performClick();
        // next, from the shared helpers, gives the home that the viewer started.
        MainActivityTeacher opened = next(MainActivityTeacher.class);
        assertEquals("Notices / Circulars", ((TextView) opened.findViewById(R.id.toolbar_title)).getText().toString());

        logout(home);
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logout starts the deregistration service, which also has to be run by hand; afterwards
        // the topic is dropped and no token is left.
        Intent deregister = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DeRegistrationIntentService.class.getName(), deregister.getComponent().getClassName());
        Robolectric.buildService(DeRegistrationIntentService.class, deregister).create().startCommand(0, 2);
        waitFor(() -> !FirebaseMessaging.getSubscribedTopics().contains("/topics/school_1"));
        assertEquals(0, server.db.arr("pushTokens").length());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = HomeTestSupport.FileImageDecoder.class)
    public void ownPhotoFromGalleryIsCroppedUploadedAndShown() throws Exception {
        final MainActivityTeacher home = login("asha.teacher", "asha123");
        // The current picture name is taken first so the wait below can detect the change.
        final String before = server.db.teacher("17").getString("ProfilePic");
        changePhoto(home);
        waitFor(() -> !server.db.teacher("17").getString("ProfilePic").equals(before));
        String name = server.db.teacher("17").getString("ProfilePic");
        assertTrue(new File(server.backend, "profilepic_path/" + name).isFile());
        // Besides the backend record, the new name is saved locally as image_path in shared
        // preferences.
        waitFor(() -> name.equals(home.getSharedPreferences(home.getString(R.string.spref_name), Context.MODE_PRIVATE).getString("image_path", "")));
        waitForToast("Profile picture updated successfully");   // the upload's last step: none of it is left to run after the test
        assertEquals(30, header(home, R.id.imageView_round, android.widget.ImageView.class).getDrawable().getIntrinsicWidth());   // the 40x30 picture cropped square
    }

    @Test
    public void leaveBadgeFromStatsClearsWhenTheLeavesAreOpened() throws Exception {
        final MainActivityTeacher home = login("asha.teacher", "asha123");
        final android.view.Menu menu = ((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // The leave entry's title gains a count from the stats reply; waiting until it differs
        // from the plain title shows the count has arrived.
        waitFor(() -> !menu.findItem(R.id.leave_app).getTitle().toString().equals("Student Leaves"));
        drawer(home, R.id.leave_app);
        // Opening the leaves clears the count and leaves the plain title.
        assertEquals("Student Leaves", menu.findItem(R.id.leave_app).getTitle().toString());
    }
}
