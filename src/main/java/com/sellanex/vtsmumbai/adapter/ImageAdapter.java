/*
 * Pages through a list of image file names in a ViewPager. Each page shows a zoomable image that
 * Picasso loads from a backend URL. That URL is built as SchoolHelper.backend_path, then a
 * string-resource folder, then the file name. The folder is the notice gallery when
 * Helper.getPri_title() equals "Notices / Circulars", ignoring case, and the general gallery
 * otherwise. Pages are added to the container when created and removed when destroyed.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.ZoomableImageView;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> image_list;

    public ImageAdapter(Context context, ArrayList<String> image_list) {
        this.context = context;
        this.image_list = image_list;

    }

    @Override
    public int getCount() {
        return image_list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the inflated layout itself, so matching
        // means plain identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout relativeLayout = null;
        try {

            LayoutInflater inflater = LayoutInflater.from(context);
            relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_fullscreen_image, container, false);

            ZoomableImageView imgDisplay;
            imgDisplay = (ZoomableImageView) relativeLayout.findViewById(R.id.imgDisplay);

            // The current section title decides which resource folder the file name is appended
            // to.
            if (Helper.getPri_title().equalsIgnoreCase("Notices / Circulars")) {
                String url = SchoolHelper.backend_path + context.getResources().getString(R.string.notice_gallery_path) + image_list.get(position);
                Picasso.with(context).load(url).placeholder(R.drawable.loading_image).into(imgDisplay);
            } else {
                String url = SchoolHelper.backend_path + context.getResources().getString(R.string.gallery_path) + image_list.get(position);
                Picasso.with(context).load(url).placeholder(R.drawable.loading_image).into(imgDisplay);
            }


            // The page must be added to the container here, because destroyItem later removes this
            // same view.
            container.addView(relativeLayout);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // If inflation or loading throws, the toast is shown and this can return null or a layout
        // that was never added.
        return relativeLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the object is the RelativeLayout returned by instantiateItem.
        container.removeView((RelativeLayout) object);
    }
}
