/*
 * Builds the gallery list. Each row shows an event's title, its weekday and date, and a horizontal
 * strip of thumbnails for all of its images. Thumbnails are loaded with Picasso from a URL built
 * from SchoolHelper.backend_path, the gallery_path string resource and the image name. Tapping a
 * thumbnail opens GalleryDialog on that event's images at the tapped index, and tapping the title
 * area shows a dialog with the event's description when one exists. A new row is inflated on every
 * getView call, so convertView is not reused and the strip is rebuilt each time.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.activity.GalleryDialog;
import com.sellanex.vtsmumbai.dlogic.GalleryData;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryAdapter extends ArrayAdapter<GalleryData> {

    /**
     * Replaced by the constructor's list, which is also handed to the superclass.
     */
    ArrayList<GalleryData> galleryDatas = new ArrayList<>();
    Context context;

    public GalleryAdapter(Context context, int resource, ArrayList<GalleryData> objects) {
        super(context, resource, objects);
        this.context = context;
        this.galleryDatas = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.gallery_item, parent, false);
        try {
            TextView event_title = (TextView) rowView.findViewById(R.id.event_title);
            TextView date_title = (TextView) rowView.findViewById(R.id.date_title);
            HorizontalScrollView images_hsv = (HorizontalScrollView) rowView.findViewById(R.id.images_hsv);
            LinearLayout title_ll = (LinearLayout) rowView.findViewById(R.id.title_ll);


            // Horizontal container for the thumbnails. A HorizontalScrollView takes a single
            // child, so all images go into this layout before it is added.
            LinearLayout topLinearLayout = new LinearLayout(context);
            topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams topParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topLinearLayout.setLayoutParams(topParam);

            int imgCount = galleryDatas.get(position).getImage_list().size();

            for (int i = 0; i < imgCount; i++) {
                // Final copy of the loop index for the click listener, so each thumbnail keeps its
                // own index.
                final int x=i;
                ImageView view = (ImageView) inflater.inflate(R.layout.gallery_image_item, null);

                String url = SchoolHelper.backend_path + context.getResources().getString(R.string.gallery_path) + galleryDatas.get(position).getImage_list().get(i);
                SchoolStuff.log("gallery", url + "");
                // Every space in the whole URL becomes %20. For example, an image named "sports
                // day.jpg" ends up as "sports%20day.jpg".
                url = url.replace(" ", "%20");

                // Each thumbnail is resized to 150 by 150 pixels and shows the loading_image
                // placeholder until the download completes.
                Picasso.with(context)
                        .load(url)
                        .resize(150, 150)
                        .placeholder(R.drawable.loading_image)
                        .into(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(getContext(), GalleryDialog.class);
                        i.putExtra("event_name", galleryDatas.get(position).getTitle());
                        i.putExtra("image_list",galleryDatas.get(position).getImage_list());
                        i.putExtra("img_index",x);
                        getContext().startActivity(i);
                    }
                });
                topLinearLayout.addView(view);
            }


            event_title.setText(galleryDatas.get(position).getTitle());
            date_title.setText(galleryDatas.get(position).getWeekday_name()+" "+ galleryDatas.get(position).getDate());
            images_hsv.addView(topLinearLayout);
            images_hsv.setSmoothScrollingEnabled(true);


            title_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Errors while building the dialog are caught here and shown as a toast, so
                    // they do not leave the click handler.
                    try {
                        // No dialog opens for an empty description or for the literal text "null"
                        // in any letter case, so "NULL" is skipped too.
                        if (!galleryDatas.get(position).getDescription().equalsIgnoreCase("") && !galleryDatas.get(position).getDescription().equalsIgnoreCase("null")) {
                            Dialog event_detail_dialog = new Dialog(context);
                            event_detail_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            event_detail_dialog.setContentView(R.layout.generic_calendar_event_dialog);
                            event_detail_dialog.setCancelable(true);
                            TextView event_category = (TextView) event_detail_dialog.findViewById(R.id.event_category);
                            TextView event_date = (TextView) event_detail_dialog.findViewById(R.id.event_date);
                            TextView title_1 = (TextView) event_detail_dialog.findViewById(R.id.title_1);
                            TextView title_2 = (TextView) event_detail_dialog.findViewById(R.id.title_2);
                            View view = event_detail_dialog.findViewById(R.id.view);
                            // The divider and the second title are hidden, leaving the category,
                            // the date and the description in title_1.
                            view.setVisibility(View.GONE);
                            title_2.setVisibility(View.GONE);


                            title_1.setText(galleryDatas.get(position).getDescription());
                            event_date.setText(galleryDatas.get(position).getDate());
                            event_category.setText(galleryDatas.get(position).getTitle());


                            event_detail_dialog.show();

                        }
                    }catch (Exception e){
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return rowView;
    }

}
