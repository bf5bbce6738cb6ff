/*
 * Checks that a PT Connect push opens the teacher's home on its PT Connect page, with the message
 * text shown in the viewer first. The login state and role are written straight into the shared
 * preferences, so no backend or login screen takes part.
 */
package com.sellanex.vtsmumbai.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationViewerTest {

    /** The push service titles PT Connect messages "PT Connect"; the homes only open PTC for "ptc". */
    @Test
    public void ptConnectPushOpensTheTeachersHomeOnPtc() {
        Context ctx = RuntimeEnvironment.getApplication();
        // These two preference values are what make the open button go to the teacher's home in
        // this test.
        ctx.getSharedPreferences(ctx.getString(R.string.spref_name), Context.MODE_PRIVATE).edit()
                .putString("isLogin", ctx.getString(R.string.bool_true))
                .putString("role_name", ctx.getString(R.string.role_teacher)).commit();
        Intent push = new Intent(ctx, NotificationViewer.class).putExtra("type", "PT Connect").putExtra("message", "Meeting at 10");
        NotificationViewer viewer = Robolectric.buildActivity(NotificationViewer.class, push).setup().get();
        assertEquals("Meeting at 10", ((TextView) viewer.findViewById(R.id.notification_message)).getText().toString());

        // The click only records the start; the intent is read back from the shadow and never
        // launched.
        viewer.findViewById(R.id.notification_open_btn).performClick();
        Intent home = shadowOf(viewer).getNextStartedActivity();
        assertEquals(MainActivityTeacher.class.getName(), home.getComponent().getClassName());
        assertEquals("ptc", home.getExtras().getString("type"));
    }
}
