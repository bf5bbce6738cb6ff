package com.sellanex.vtsmumbai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.sellanex.vtsmumbai.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** Each role signs in through the real Login screen against the in-process backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("school.ftp.port", "off");
        // login_api_path names port 8089; another test run on this machine may hold it for a while
        for (int i = 0; server == null; i++) {
            try {
                server = SchoolServer.start(8089);
            } catch (java.net.BindException e) {
                if (i == 600) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Types the credentials, taps Login and waits until the screen finished or said something. */
    private Login login(String user, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        for (int i = 0; i < 500 && !login.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return login;
    }

    /** Logs in, checks the home started and that its onCreate got as far as its first page. */
    private void landsOnHome(String user, String password, Class<? extends Activity> home) throws Exception {
        Login login = login(user, password);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("no home started; toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(home.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(home, next).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void teacherLandsOnTeacherHome() throws Exception {
        landsOnHome("asha.teacher", "asha123", MainActivityTeacher.class);
    }

    @Test
    public void parentLandsOnParentHome() throws Exception {
        landsOnHome("rahul.parent", "parent123", MainActivityParent.class);
    }

    @Test
    public void principalLandsOnPrincipalHome() throws Exception {
        landsOnHome("principal", "principal123", MainActivityPrincipal.class);
    }

    @Test
    public void wrongPasswordStaysWithServersMessage() throws Exception {
        Login login = login("asha.teacher", "wrong");
        assertFalse(login.isFinishing());
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
    }
}
