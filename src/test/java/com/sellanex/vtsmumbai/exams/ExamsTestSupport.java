package com.sellanex.vtsmumbai.exams;

import static com.sellanex.vtsmumbai.TestSupport.*;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.sellanex.vtsmumbai.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The exams tests' own helpers (the shared ones are in TestSupport): the home's options menu, the Exams class list, report pickers. */
public class ExamsTestSupport {
    /** Taps an entry of the home's options menu (on its toolbar); it must be showing. */
    static void menu(Activity home, int id) {
        Menu m = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        if (!m.findItem(id).isVisible()) throw new AssertionError("menu entry hidden");
        m.performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Teacher: drawer Exams, switched to a tab (null: the first) until its class list has rows; taps row i. */
    static void examsRow(Activity home, Integer tabButton, int rows, int i) {
        drawer(home, R.id.exam);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.exam_timetable_rcv);
        if (tabButton != null) {
            waitFor(() -> count(list) > 0);
            home.findViewById(tabButton).performClick();
        }
        waitFor(() -> count(list) == rows);
        row(list, i).performClick();
    }

    /** Opens a report picker (a dialog list) by tapping its text and picks entry i. */
    static void pick(View opener, int i) {
        opener.performClick();
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.month_lv);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    static String pickerEntry(View opener, int i) {
        opener.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) d.findViewById(R.id.month_lv);
        String s = lv.getAdapter().getCount() > i ? lv.getAdapter().getItem(i).toString() : "";
        d.dismiss();
        return s;
    }
}
