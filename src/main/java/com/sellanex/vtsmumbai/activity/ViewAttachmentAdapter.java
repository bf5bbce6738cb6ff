/*
 * Lists attachments as numbered rows. Each row shows a name and an icon that either downloads the
 * file or opens a copy already on the device. getView asks FileManager for a local path; an empty
 * path marks the row for download, otherwise the icon shows the file type and opens the file. A
 * download goes through the system DownloadManager into the public Downloads folder. A receiver
 * registered for each download waits for its completion broadcast, reports the result and calls
 * notifyDataSetChanged, so the rows are rebuilt and pick up the new local path.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.fileManager.FileManager;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.File;
import java.util.List;

public class ViewAttachmentAdapter extends ArrayAdapter<AttachmentData> {
    /**
     * Must be an Activity: getView casts it to inflate rows. It is also used to register and
     * unregister the download receivers.
     */
    Context context;
    List<AttachmentData> attachments;

    /**
     * Rows are inflated from past_hw_attachment_item inside getView, so the resource argument is
     * not passed on to the superclass.
     */
    public ViewAttachmentAdapter(Context context, int resource,List<AttachmentData> objects) {
        super(context, 0,objects);
        attachments =objects;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        try {
            // A recycled row is reused as it is. Every view and listener below is set again on
            // each call, so nothing from the old position remains.
            if (v == null) {

                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                v = inflater.inflate(R.layout.past_hw_attachment_item, parent, false);
            }
            TextView attachment_icon = (TextView) v.findViewById(R.id.attachment_icon);
            // Positions start at 0, so the first row shows "1.".
            attachment_icon.setText((position + 1) + ".");

            final TextView attachment_name = (TextView) v.findViewById(R.id.attachment_name);
            final TextView download = (TextView) v
                    .findViewById(R.id.delete);

            final String filename = attachments.get(position).getAttachment_path();


            // An empty string means no local copy was found. In that case the tag is set to
            // "download"; otherwise it is set to "preview".
            final String local_path = FileManager.getFilePath(context,filename);
            if(local_path.equalsIgnoreCase(""))
            {
                // The tag, not local_path, decides later what a click does. Both click listeners
                // read it when they are clicked.
                download.setTag("download");
                download.setText(context.getResources().getString(R.string.fa_download));
            }
            else
            {
                String file_icon = FileManager.getIconString(context, local_path);
                download.setText(file_icon);
                download.setTag("preview");
            }


            Typeface font = Typeface.createFromAsset(
                    context.getAssets(), "fontawesome-webfont.ttf");
            download.setTypeface(font);

            attachment_name.setText(filename);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // From Android 6.0 (API 23) the write permission must be granted at
                        // runtime. Without it, this code asks the user to allow it in settings and
                        // does not start the download.
                        if(download.getTag().toString().equalsIgnoreCase("download"))
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            {
                                if(context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        !=PackageManager.PERMISSION_GRANTED)
                                {
                                    throw new Exception("Please allow "
                                            + context.getResources().getString(R.string.app_name)
                                            + " to write files from app settings");
                                }
                            }
                            // The URL is the backend path, then the gallery folder, then the
                            // attachment path, with spaces replaced by %20. Example: "home
                            // work.pdf" becomes home%20work.pdf in the URL, while the saved file
                            // keeps the name with the space.
                            String PATH_TO_FILE = (SchoolHelper.backend_path +
                                    context.getResources().getString(R.string.notice_gallery_path) +
                                    attachments.get(position).getAttachment_path()).replace(" ","%20");


                            final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(PATH_TO_FILE));
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename);
                            // enqueue returns the id that the receiver below compares against, so
                            // it reacts only to this download.
                            final long enqueue = dm.enqueue(request);
                            Toast.makeText(context,"File downloading started.",Toast.LENGTH_SHORT).show();
                            BroadcastReceiver receiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    String action = intent.getAction();
                                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                                        // Completion broadcasts arrive for every download in the
                                        // system. Any broadcast whose id differs from this one is
                                        // ignored, and the receiver stays registered.
                                        if (intent.getLongExtra(
                                                DownloadManager.EXTRA_DOWNLOAD_ID, 0) != enqueue) {
                                            return;
                                        }
                                        DownloadManager.Query query = new DownloadManager.Query();
                                        query.setFilterById(enqueue);
                                        Cursor c = dm.query(query);
                                        // notifyDataSetChanged rebuilds the rows, so getView looks
                                        // up the local path again. After a successful download the
                                        // icon then switches to preview.
                                        if (c.moveToFirst()) {
                                            int columnIndex = c
                                                    .getColumnIndex(DownloadManager.COLUMN_STATUS);
                                            if (DownloadManager.STATUS_SUCCESSFUL == c
                                                    .getInt(columnIndex)) {
                                                Toast.makeText(context,"File downloaded successfully",Toast.LENGTH_SHORT).show();
                                                notifyDataSetChanged();
                                                context.unregisterReceiver(this);
                                            } else {
                                                notifyDataSetChanged();
                                                context.unregisterReceiver(this);
                                                Toast.makeText(context,"File downloading failed",Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        c.close();
                                    }
                                }
                            };


                            // The receiver is registered on the adapter's context, and it
                            // unregisters itself once its download has a final status.
                            context.registerReceiver(receiver, new IntentFilter(
                                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        }
                        else{
                            // A tag other than "download" means a local copy exists, so the file
                            // is opened from local_path.
                            FileManager.openFile(context,new File(local_path));
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // A tap on the row opens a downloaded file. For a file that has not been downloaded,
            // the tap does nothing, and only the icon starts the download.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(!download.getTag().toString().equalsIgnoreCase("download")) {
                            FileManager.openFile(context,new File(local_path));
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }
        catch (Exception e){
            Toast.makeText(context.getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();

        }
        return v;

    }

    @Override
    public boolean isEnabled(int position) {

        // Every row is reported as enabled, so each row can receive clicks.
        return true;
    }
}
