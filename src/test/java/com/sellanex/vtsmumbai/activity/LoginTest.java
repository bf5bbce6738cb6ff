/*
 * Drives the Login screen for each of the three roles and checks which home activity it opens. It
 * also covers a rejected password, where the screen stays open and shows the backend's message as
 * a toast. The backend is started once for the class and stopped after all its tests, so every
 * test shares it.
 */
package com.sellanex.vtsmumbai.activity;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.sellanex.vtsmumbai.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each role signs in through the real Login screen against the in-process backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass public static void start() throws Exception { startServer(false); }
    @AfterClass public static void stop() { stopServer(); }

    /** Logs in, checks the home started and that its onCreate got as far as its first page. */
    private void landsOnHome(String user, String password, Class<? extends Activity> home) {
        Activity activity = login(user, password);
        // Comparing the exact class rejects a home of another role, since each role has its own
        // activity class.
        assertEquals(home, activity.getClass());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void teacherLandsOnTeacherHome() {
        landsOnHome("asha.teacher", "asha123", MainActivityTeacher.class);
    }

    @Test
    public void parentLandsOnParentHome() {
        landsOnHome("rahul.parent", "parent123", MainActivityParent.class);
    }

    @Test
    public void principalLandsOnPrincipalHome() {
        landsOnHome("principal", "principal123", MainActivityPrincipal.class);
    }

    @Test
    public void wrongPasswordStaysWithServersMessage() {
        Login login = tapLogin("asha.teacher", "wrong");
        // The check waits for a toast rather than reading it at once, since the rejection arrives
        // after the tap returns.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Not finishing shows Login stayed on screen rather than handing off to a home.
        assertFalse(login.isFinishing());
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
    }
}
