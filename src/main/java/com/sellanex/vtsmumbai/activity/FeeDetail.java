/*
 * Shows a fee-due heading for one month under the current section title, with a back button that
 * closes the screen. The title comes from Helper.getPri_title(). The month comes from the
 * launching intent's "month_name" extra.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.support.Helper;

public class FeeDetail extends Activity {
    /**
     * month_tv is a Button used only to display text.
     */
    private Button back_btn, month_tv;
    private TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_detail);
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_fee_detail));
        back_btn = (Button) findViewById(R.id.back_btn);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());

        // Renders the back button's text as an icon glyph.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        month_tv = (Button) findViewById(R.id.month_tv);

        // Expects the launching intent to carry extras with a "month_name" string.
        String month_name = getIntent().getExtras().getString("month_name");

        // For example, "March" shows "Fees due in March".
        month_tv.setText("Fees due in "+ month_name);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
