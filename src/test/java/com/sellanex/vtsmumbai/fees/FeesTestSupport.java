package com.sellanex.vtsmumbai.fees;

import static com.sellanex.vtsmumbai.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;

import org.json.JSONObject;

/** The fee and dashboard tests' own helpers (the shared ones are in TestSupport): prefs, texts of a page, opening pages, the server's answers and payments. */
public final class FeesTestSupport {
    static final String BASE = "http://127.0.0.1:8089";

    static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(c.getString(R.string.spref_name), Context.MODE_PRIVATE);
    }

    /** The text of a view of the page ("" until the page is up). */
    static String text(Activity a, int id) {
        TextView t = (TextView) a.findViewById(id);
        return t == null ? "" : t.getText().toString();
    }

    /** Taps the view and starts the page it opened. */
    static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return start(shadowOf(from).getNextStartedActivity());
    }

    static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) { return new String(in.readAllBytes(), "UTF-8"); }
    }

    /** Test-only: records a payment in the server's state, as the real gateway would report one. */
    static void recordPayment(String roll, String field, Object value, double amount) throws Exception {
        server.db.arr("feePayments").put(new JSONObject().put("StdDivRollId", roll).put(field, value).put("Amount", amount));
    }
}
