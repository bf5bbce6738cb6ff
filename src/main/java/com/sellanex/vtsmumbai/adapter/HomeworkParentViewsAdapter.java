/*
 * Fills a ListView with one row per homework recipient. Each row shows a seen or unseen icon,
 * chosen by whether the student acknowledged the homework, and the text "roll number. name". The
 * class line is always hidden. Errors while filling a row are shown as a toast, and the row is
 * still returned.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.HomeworkParentData;

import java.util.ArrayList;

public class HomeworkParentViewsAdapter extends ArrayAdapter<HomeworkParentData> {

    Context context;
    ArrayList<HomeworkParentData> homeworkParentDatas;

    public HomeworkParentViewsAdapter(Context context, int view_id, ArrayList<HomeworkParentData> homeworkParentDatas) {
        // The same list is passed to ArrayAdapter, so getCount and getItem come from the
        // superclass and match homeworkParentDatas.
        super(context, 0, homeworkParentDatas);
        this.context = context;
        this.homeworkParentDatas = homeworkParentDatas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call, and convertView is ignored, so no recycled state
        // is carried over.
        View rowView = inflater.inflate(R.layout.homework_parent_views_item, parent, false);
        try {

            ImageView status = (ImageView) rowView.findViewById(R.id.status);
            TextView name_tv = (TextView) rowView.findViewById(R.id.name_tv);
            TextView class_tv = (TextView) rowView.findViewById(R.id.class_tv);
            class_tv.setVisibility(View.GONE);
            // The icon choice depends only on isAcknowledged(): true shows R.drawable.seen and
            // false shows unseen.
            if (homeworkParentDatas.get(position).isAcknowledged())
                status.setImageDrawable(context.getResources().getDrawable(R.drawable.seen));
            else
                status.setImageDrawable(context.getResources().getDrawable(R.drawable.unseen));

            // For example, roll number 12 and the name "Asha" are shown as "12. Asha".
            name_tv.setText(homeworkParentDatas.get(position).getRollNo() + ". " + homeworkParentDatas.get(position).getStudetnName());

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return rowView;
    }


}
