/*
 * Checks the attachments screen for three senders, chosen by the operation extra, each keeping its
 * pending files in a static list. listsAndEmpties fills the given list with two files and opens
 * the screen. It then deletes both files through the first row's delete button. It expects the
 * list emptied, the screen finishing, and a toast. Each static list is reset before use, so
 * earlier contents cannot change the count of two.
 */
package com.sellanex.vtsmumbai.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Attachments;
import com.sellanex.vtsmumbai.activity.FeeStructure_Detail;
import com.sellanex.vtsmumbai.activity.Homework;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.fragments.Fragment_PTC_ClassTeacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The pending-attachment list of each sender; removing the last file closes it. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest extends HomeworkTestSupport {

    /**
     * Builds a pending entry of type File for the given path.
     */
    private static AttachmentData file(String path) {
        AttachmentData a = new AttachmentData();
        a.setAttachment_path(path);
        a.setAttachment_type("File");
        return a;
    }

    /**
     * The list passed in must be the one the screen reads for that operation, because the checks
     * look at it directly.
     */
    private static void listsAndEmpties(String operation, List<AttachmentData> files) {
        files.add(file("/sdcard/a.pdf"));
        files.add(file("/sdcard/b.pdf"));
        Attachments screen = open(Attachments.class, "Attachments", new Intent().putExtra("operation", operation));
        ListView lv = (ListView) screen.findViewById(R.id.attachment_rcv);
        assertEquals(2, lv.getAdapter().getCount());
        // Row 0 is deleted twice, because after the first delete the remaining file moves to
        // position 0.
        for (int i = 0; i < 2; i++) lv.getAdapter().getView(0, null, lv).findViewById(R.id.delete).performClick();
        assertTrue(files.isEmpty());
        assertTrue(screen.isFinishing());
        assertEquals("All files are removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeworkPtConnectAndFeeStructureFiles() {
        Homework.attachments = new ArrayList<>();
        listsAndEmpties("homework", Homework.attachments);
        Fragment_PTC_ClassTeacher.attachments.clear();
        listsAndEmpties("ptconnect_teacher", Fragment_PTC_ClassTeacher.attachments);
        FeeStructure_Detail.attachments = new ArrayList<>();
        listsAndEmpties("feestructure", FeeStructure_Detail.attachments);
    }
}
