package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.fileManager.FileManager;

import java.io.File;
import java.util.List;

/**
 * Lists the local files picked for sending, with a file-type icon, the file name and a delete
 * button. Delete removes the item from the list the caller passed in (a screen's static
 * attachments list) and notifies the observers.
 */
public class AttachmentAdapter extends ArrayAdapter<AttachmentData> {
    private Activity activity;
    private int resource;
    private List<AttachmentData> attachments;

    public AttachmentAdapter(Activity activity, int resource, List<AttachmentData> objects) {
        super(activity, resource, objects);
        this.activity = activity;
        this.resource = resource;
        this.attachments = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            if (v == null) {
                v = activity.getLayoutInflater().inflate(resource, parent, false);
            }
            TextView attachment_icon = (TextView) v.findViewById(R.id.attachment_icon);
            TextView attachment_name = (TextView) v.findViewById(R.id.attachment_name);
            ImageView delete = (ImageView) v.findViewById(R.id.delete);

            String path = attachments.get(position).getAttachment_path();
            attachment_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf"));
            attachment_icon.setText(FileManager.getIconString(activity, path));
            attachment_name.setText(new File(path).getName());

            delete.setImageDrawable(activity.getResources().getDrawable(R.drawable.delete));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    attachments.remove(position);
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }
}
