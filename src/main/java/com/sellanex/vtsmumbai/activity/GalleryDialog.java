/*
 * Shows one event's images in a swipeable pager with a title and a close button. The title, image
 * list and starting position come from the launching intent's extras, and the close button
 * finishes the activity.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.ImageAdapter;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;

import java.util.ArrayList;

public class GalleryDialog extends Activity {

    TextView gallery_title;
    ViewPager viewPager;
    private Button close_btn;
    ArrayList<String> image_list;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate sits inside the try, so any failure, such as missing extras, ends in a
        // toast of the exception message and leaves the screen partly set up.
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.gallery_dialog);

            // sending event for Google Analytics
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_gallery_dialog));

            gallery_title = (TextView) findViewById(R.id.gallery_title);
            viewPager = (ViewPager) findViewById(R.id.view_pager);

            close_btn = (Button) findViewById(R.id.close_btn);

            // closing activity
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            Bundle b = getIntent().getExtras();
            String title = b.getString("event_name");
            // The "image_list" extra is cast unchecked to a list of strings and passed as-is to
            // ImageAdapter.
            image_list = (ArrayList<String>) b.get("image_list");
            // getInt returns 0 when "img_index" is absent, so the pager then starts at the first
            // image.
            int img_index = b.getInt("img_index");
            gallery_title.setText(title);


            // The icon font supplies the glyph shown as the close button's text.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            close_btn.setTypeface(font);


            ImageAdapter imageAdapter = new ImageAdapter(GalleryDialog.this, image_list);
            viewPager.setAdapter(imageAdapter);

            // The adapter must be set before this call; ViewPager clamps an index outside the list
            // to the nearest valid page.
            viewPager.setCurrentItem(img_index);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
}
