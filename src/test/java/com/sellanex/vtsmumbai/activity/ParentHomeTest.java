/*
 * Exercises the parent's home screen end to end against the backend started once for the class. It
 * covers the timetable and its lecture dialog, reminders that schedule an alarm and post a
 * notification, switching between children, and changing a child's photo, including a refused
 * upload. It also covers the badge counts from stats and logout. Each test signs in afresh, drives
 * views by id, runs pending main-looper work with settle, idleMainLooper or waitFor, and reads
 * back started intents, dialogs, toasts and notifications through Robolectric shadows. Where an
 * upload or save must land on the backend, its files and database are checked directly.
 */
package com.sellanex.vtsmumbai.activity;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static com.sellanex.vtsmumbai.activity.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.support.DateUtility;

import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.sellanex.vtsmumbai.alarm.AlarmReceiver;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import java.io.File;
import java.util.Calendar;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParentHomeTest {
    @BeforeClass public static void start() throws Exception { startServer(true); }
    @AfterClass public static void stop() { stopServer(); }

    @Test
    public void timetableFromServerAndLectureDialogOpensHomeworkAndRemarks() throws Exception {
        final MainActivityParent home = login("rahul.parent", "parent123");
        page(home).findViewById(R.id.timetable_ll).performClick();   // the dashboard tile, through the "reload" broadcast
        // Idling delivers that broadcast; without it the toolbar would still show the previous
        // title.
        ShadowLooper.idleMainLooper();
        assertEquals("Timetable", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // Refresh fetches the timetable from the backend; settle lets the reply be applied before
        // the tabs are counted.
        home.findViewById(R.id.toolbar_refresh).performClick();
        settle();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
        // One tab per weekday, seven in all.
        assertEquals(7, tabs.getTabCount());
        // The first day shown is today's, by DateUtility.getDayNo, in both the tab strip and the
        // pager.
        assertEquals(DateUtility.getDayNo(new Date()), tabs.getSelectedTabPosition());
        assertEquals(DateUtility.getDayNo(new Date()), pager.getCurrentItem());
        // Tab 0 is chosen so the row count is fixed fixture data rather than depending on the day
        // the test runs.
        tabs.getTabAt(0).select();
        // Selecting a tab swaps the pager's page, so page(home) is looked up again until the new
        // page has laid out its rows.
        waitFor(() -> page(home) != null && ((RecyclerView) page(home).findViewById(R.id.recycler_view)).getChildCount() > 0);
        RecyclerView rows = (RecyclerView) page(home).findViewById(R.id.recycler_view);
        assertEquals(7, rows.getAdapter().getItemCount());   // Aarav's (5 A) Monday

        // Clicking row 0 opens the lecture dialog; its homework item starts PastHomework carrying
        // that period's class-division and subject ids.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ll_assign_hw).performClick();
        Intent hw = shadowOf(home).getNextStartedActivity();
        assertEquals(PastHomework.class.getName(), hw.getComponent().getClassName());
        assertEquals("51", hw.getStringExtra("std_div_id"));
        assertEquals("1", hw.getStringExtra("subject_id"));

        // A second click on the row gives a fresh dialog to pick the remark item from.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_assign_remark).performClick();
        Intent rm = shadowOf(home).getNextStartedActivity();
        assertEquals(RemarkStudent.class.getName(), rm.getComponent().getClassName());
        // For the remark screen, the intent carries the class-division roll id checked here.
        assertEquals("5101", rm.getStringExtra("std_div_roll_id"));
    }

    @Test
    public void reminderWithAlarmFiresAndIsListed() throws Exception {
        MainActivityParent home = login("rahul.parent", "parent123");
        // This test reaches the timetable through the drawer instead of the dashboard tile;
        // refresh and settle then load the rows from the backend.
        drawer(home, R.id.timetable);
        home.findViewById(R.id.toolbar_refresh).performClick();
        settle();
        RecyclerView rows = (RecyclerView) page(home).findViewById(R.id.recycler_view);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_reminder).performClick();
        // The reminder item opens a second dialog, the note editor, which is now the latest one.
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.note_title)).setText("Bring atlas");
        ((CheckBox) note.findViewById(R.id.reminder_checkbox)).setChecked(true);
        // Tomorrow keeps the alarm in the future whatever day the test runs. Calendar months start
        // at 0, so one is added to write day/month/year as people read it.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((TextView) note.findViewById(R.id.reminder_date)).setText(tomorrow.get(Calendar.DATE) + "/" + (tomorrow.get(Calendar.MONTH) + 1) + "/" + tomorrow.get(Calendar.YEAR));
        ((TextView) note.findViewById(R.id.reminder_time)).setText("07:30 AM");
        // Saving with the checkbox on both stores the note and schedules the alarm that the next
        // steps read back.
        note.findViewById(R.id.save_note_btn).performClick();
        assertEquals("Reminder saved successfully.", ShadowToast.getTextOfLatestToast());

        Context app = RuntimeEnvironment.getApplication();
        // The test does not wait for the alarm: the saved intent of its PendingIntent is handed
        // straight to AlarmReceiver, as happens when an alarm fires.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(app, fired);
        // One notification is expected, so index 0 is the reminder's.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivityParent.class.getName(), open.getComponent().getClassName());
        assertEquals("Bring atlas", shadowOf(n).getContentText());
        assertEquals("reminders", n.getChannelId());   // Android 8 and later show no notification without a channel

        // Building the home from the notification's own intent checks that it opens on the
        // reminders list, with the saved note listed once.
        MainActivityParent again = Robolectric.buildActivity(MainActivityParent.class, open).setup().get();
        ExpandableListView notes = (ExpandableListView) page(again).findViewById(R.id.my_notes_elv);
        assertEquals(1, notes.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void childSwitchReloadsTheProfileForTheOtherChild() throws Exception {
        final MainActivityParent home = login("rahul.parent", "parent123");
        home.findViewById(R.id.attendance_icon).performClick();   // footer "Profile"
        // The name text holds more than the first name, so only its first word is compared.
        assertEquals("Aarav", ((TextView) page(home).findViewById(R.id.student_name_tv)).getText().toString().split(" ")[0]);
        // Tapping the user name in the drawer header opens the child picker.
        header(home, R.id.username_tv, TextView.class).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView children = (ListView) pick.findViewById(R.id.select_child_lst);
        // A Robolectric ListView has no child views until populateItems lays them out; without it
        // getChildAt(1) would be null.
        shadowOf(children).populateItems();
        ((android.widget.RadioButton) children.getChildAt(1).findViewById(R.id.radio)).setChecked(true);
        // Done applies the checked radio and the profile reloads from the backend, hence the wait
        // on the name instead of a direct check.
        pick.findViewById(R.id.done_btn).performClick();
        waitFor(() -> ((TextView) page(home).findViewById(R.id.student_name_tv)).getText().toString().startsWith("Diya"));
        // The selection is also held in ParentDetails' static index, 1 for the second child.
        assertEquals(1, ParentDetails.getSelected_child_index());
    }

    /**
     * FileImageDecoder from HomeTestSupport is installed as a shadow for this test only.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = HomeTestSupport.FileImageDecoder.class)
    public void childPhotoFromGalleryIsCroppedUploadedAndShown() throws Exception {
        final MainActivityParent home = login("rahul.parent", "parent123");
        // changePhoto is the shared helper that runs the gallery-and-crop flow.
        changePhoto(home);
        // The stored name moves away from the fixture's student_1001.png once the upload has been
        // accepted.
        waitFor(() -> !ParentDetails.getChildDatas().get(0).getProfile_pic().equals("student_1001.png"));
        waitForToast("Profile picture updated successfully");   // the upload's last step: none of it is left to run after the test
        String name = ParentDetails.getChildDatas().get(0).getProfile_pic();
        // The new name is checked in three places: the file on the backend's disk, the student's
        // record in its database, and the local database through DbHandler.
        assertTrue(new File(server.backend, "profilepic_path/" + name).isFile());
        assertEquals(name, server.db.studentByReg("1001").getString("ProfilePic"));
        assertEquals(name, new DbHandler(home).getMyChildrens().get(0).getProfile_pic());
        assertEquals(30, header(home, R.id.imageView_round, android.widget.ImageView.class).getDrawable().getIntrinsicWidth());   // the 40x30 picture cropped square
    }

    @Test
    @org.robolectric.annotation.Config(shadows = HomeTestSupport.FileImageDecoder.class)
    public void photoRefusedByTheFtpServerKeepsTheOldPictureAndSaysWhy() throws Exception {
        MainActivityParent home = login("rahul.parent", "parent123");
        // A wrong stored FTP password makes the upload fail; the rest of the photo flow is the
        // same as in the test above.
        home.getSharedPreferences(home.getString(R.string.spref_name), Context.MODE_PRIVATE).edit().putString("ftp_password", "wrong").commit();
        // Toasts left from login are cleared, so the wait below only sees the failure message.
        ShadowToast.reset();
        changePhoto(home);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // After the failure, both the backend record and the in-memory child data keep the fixture
        // picture.
        assertEquals("student_1001.png", server.db.studentByReg("1001").getString("ProfilePic"));
        assertEquals("student_1001.png", ParentDetails.getChildDatas().get(0).getProfile_pic());
    }

    @Test
    public void statsDriveBadgesAndOpeningThePageClearsThem() throws Exception {
        final MainActivityParent home = login("rahul.parent", "parent123");
        final TextView homework = (TextView) home.findViewById(R.id.homework_badge);
        // Badges come from a stats reply after login, so the test waits until the homework badge
        // is shown.
        waitFor(() -> homework.getVisibility() == View.VISIBLE);
        // Counts are padded with one space on each side, so a count of two reads " 2 ".
        assertEquals(" 2 ", homework.getText().toString());
        assertEquals(" 2 ", ((TextView) home.findViewById(R.id.remark_badge)).getText().toString());
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        TextView ptc = (TextView) home.findViewById(R.id.event_badge);
        assertEquals(" 1 ", ptc.getText().toString());
        // Drawer items carry their count in the title rather than in a badge view: 2 notices and 3
        // events in the fixture.
        assertTrue(nav.getMenu().findItem(R.id.notice).getTitle().toString().contains(" 2 "));
        assertTrue(nav.getMenu().findItem(R.id.events).getTitle().toString().contains(" 3 "));
        home.findViewById(R.id.homework_icon).performClick();
        // Opening the page hides its badge as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, homework.getVisibility());
        drawer(home, R.id.ptconnect);
        assertEquals(View.INVISIBLE, ptc.getVisibility());
        drawer(home, R.id.notice);
        // Once the notices page opens, its title goes back to the plain text with no count.
        assertEquals("Notices / Circulars", nav.getMenu().findItem(R.id.notice).getTitle().toString());
        // The homework footer icon's text color is checked against pi_def_color once another page
        // is open.
        assertEquals(home.getResources().getColor(R.color.pi_def_color), ((TextView) home.findViewById(R.id.homework_icon)).getCurrentTextColor());
        drawer(home, R.id.events);
        assertEquals(home.getString(R.string.toolbar_title_events), nav.getMenu().findItem(R.id.events).getTitle().toString());
    }

    @Test
    public void logoutReturnsToLoginAndTheSplashOpensLogin() throws Exception {
        MainActivityParent home = login("rahul.parent", "parent123");
        logout(home);
        assertTrue(home.isFinishing());
        // Logout starts Login and finishes the home.
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Idling the main looper for three seconds runs the splash's delayed hand-off, which after
        // logout must start Login rather than a home.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
