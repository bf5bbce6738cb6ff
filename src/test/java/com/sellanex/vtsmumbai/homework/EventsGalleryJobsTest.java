/*
 * Drives the app under Robolectric through events and gallery screens as a signed-in teacher,
 * principal or parent, against the per-test server the base class starts. A tap that launches a
 * screen is not followed automatically: started() takes the intent the tap recorded, and open()
 * builds that activity so the test can inspect it. pagerShows applies this to the GalleryDialog a
 * picture tap opens, then checks its title and page count against the list it came from.
 */
package com.sellanex.vtsmumbai.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Events;
import com.sellanex.vtsmumbai.activity.GalleryDialog;
import com.sellanex.vtsmumbai.activity.PrEvents;
import com.sellanex.vtsmumbai.activity.PrGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Past, ongoing and upcoming events with an event's images, and the gallery's albums, each opening the full-screen pager. */
@RunWith(RobolectricTestRunner.class)
public class EventsGalleryJobsTest extends HomeworkTestSupport {

    /**
     * Takes the next intent the application shadow recorded as started, which consumes it, so call
     * this once per tap. Asserting non-null makes a tap that launched nothing fail here, not later
     * inside open().
     */
    private static Intent started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /** The pager opened by a tap: its title and number of pictures. */
    private static void pagerShows(String title, int pictures) {
        // The pager is built with the expected title as its page title, and its gallery_title text
        // must equal that same string.
        GalleryDialog pager = open(GalleryDialog.class, title, started());
        assertEquals(title, ((TextView) pager.findViewById(R.id.gallery_title)).getText().toString());
        assertEquals(pictures, ((ViewPager) pager.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void teacherOpensAPastEventAndPagesItsImages() throws Exception {
        Activity home = login("asha.teacher", "asha123");
        drawer(home, R.id.events);
        View page = home.findViewById(R.id.pager);
        // Switches to the past list before waiting, because the test expects "Annual Day" to
        // appear only there.
        page.findViewById(R.id.past_btn).performClick();
        final RecyclerView rv = (RecyclerView) page.findViewById(R.id.events_rcv);
        // Rows come in after the screen loads, so the test waits until rowWith, which lays the
        // list out first, finds the event.
        waitFor(() -> rowWith(rv, "Annual Day") != null);
        rowWith(rv, "Annual Day").performClick();
        Events event = open(Events.class, "Events", started());
        ListView images = (ListView) event.findViewById(R.id.gridview);
        // The seeded event carries two images, so two rows are expected.
        assertEquals(2, images.getAdapter().getCount());
        // Builds the second image's row outside any layout and clicks it. The pager it opens
        // should be titled with the event's type text and hold both pictures.
        images.getAdapter().getView(1, null, images).performClick();
        pagerShows(((TextView) event.findViewById(R.id.event_type)).getText().toString(), 2);
    }

    @Test
    public void principalSeesUpcomingEventAndWhomItIsFor() throws Exception {
        signIn("principal");   // PrEvents opened directly; its tile on School Overview is in PrincipalDashboardTest
        PrEvents events = open(PrEvents.class, "Events", new Intent().putExtra("tab_no", 3));
        final RecyclerView rv = (RecyclerView) events.findViewById(R.id.events_rcv);
        waitFor(() -> rowWith(rv, "Science Fair") != null);
        rowWith(rv, "Science Fair").performClick();
        Events event = open(Events.class, "Events", started());
        // The event screen shows the classes it is for, joined with ", ".
        assertEquals("5 A, 6 B", ((TextView) event.findViewById(R.id.sent_to_tv)).getText().toString());
    }

    @Test
    public void galleryAlbumsOpenTheFullScreenPager() throws Exception {
        Activity home = login("rahul.parent", "parent123");
        drawer(home, R.id.gallery);
        final ListView albums = (ListView) home.findViewById(R.id.pager).findViewById(R.id.list_view);
        // The adapter stays null until the albums load, so both the null check and the count of
        // two are needed.
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
        View album = albums.getAdapter().getView(0, null, albums);
        // A HorizontalScrollView holds a single child, the row of thumbnails, so child 0 is that
        // container.
        ViewGroup thumbs = (ViewGroup) ((HorizontalScrollView) album.findViewById(R.id.images_hsv)).getChildAt(0);
        thumbs.getChildAt(0).performClick();
        // The pager should hold as many pictures as the album row shows thumbnails.
        pagerShows(((TextView) album.findViewById(R.id.event_title)).getText().toString(), thumbs.getChildCount());

        // The principal's view: a tap on the home screen's viewFlipper opens PrGallery.
        login("principal", "principal123").findViewById(R.id.viewFlipper).performClick();
        final ListView all = (ListView) next(PrGallery.class).findViewById(R.id.list_view);
        // The principal must see the same two albums; the wait itself is the check.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 2);
    }
}
