/*
 * Binds notices to notice_item rows and offers static helpers that other adapters in the package
 * call. onBindViewHolder fills the text fields, showImages rebuilds the thumbnail strip, and
 * bindViews reads the user's role from the preferences in sPref to decide whether to show a seen
 * count and whether to acknowledge. sendAck builds the acknowledge URL for a parent's selected
 * child or for the teacher and hands it to the UpdateSeen background task, whose GET reply is not
 * acted on. The caller marks the item seen locally right away, so later binds of the same object
 * send nothing.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.GalleryDialog;
import com.sellanex.vtsmumbai.dlogic.NoticeData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.StudentAttendanceData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Notices and circulars: subject, reference, date, description, sender and image thumbnails (a tap
 * opens GalleryDialog). Teachers and principals see how many students (and, for the principal,
 * teachers) have seen a notice, with the list in a dialog. A parent's or teacher's unseen notice
 * is acknowledged once when it is shown.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {
    /** typeId of the acknowledge request (1 homework and 2 remark are used by the parent screens). */
    static final String ACK_TYPE_NOTICE = "3", ACK_TYPE_PT_MESSAGE = "4";

    /**
     * Needed as an Activity, not just a Context: thumbnail taps start GalleryDialog from it, and
     * it supplies resources and Picasso's context.
     */
    protected Activity activity;
    protected ArrayList<NoticeData> noticeDatas;
    protected SharedPreferences sPref;

    public NoticeAdapter(Activity activity, ArrayList<NoticeData> noticeDatas) {
        this.activity = activity;
        this.noticeDatas = noticeDatas;
        // Opens the same preferences file that sendAck reads, named by R.string.spref_name;
        // bindViews reads the stored role_name from it on every bind.
        sPref = activity.getSharedPreferences(activity.getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView subject_tv, ref_tv, date_tv, desc_tv, sender_tv, views_tv;
        public LinearLayout images_ll;

        public ViewHolder(View itemView) {
            super(itemView);
            subject_tv = (TextView) itemView.findViewById(R.id.subject_tv);
            ref_tv = (TextView) itemView.findViewById(R.id.ref_tv);
            date_tv = (TextView) itemView.findViewById(R.id.date_tv);
            desc_tv = (TextView) itemView.findViewById(R.id.desc_tv);
            sender_tv = (TextView) itemView.findViewById(R.id.sender_tv);
            views_tv = (TextView) itemView.findViewById(R.id.views_tv);
            images_ll = (LinearLayout) itemView.findViewById(R.id.images_ll);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding shows its message as a toast instead of crashing the list,
        // and the row may be left partly filled.
        try {
            final NoticeData noticeData = noticeDatas.get(position);
            holder.subject_tv.setText(noticeData.getNoticeSubject());
            holder.ref_tv.setText("Ref : " + noticeData.getRefNo());
            holder.date_tv.setText(noticeData.getNoticeDate());
            holder.desc_tv.setText(noticeData.getNoticeDescription());
            // A null or empty sender hides the line; otherwise it reads "From " plus the role, a
            // line break, then the sender name.
            if (noticeData.getSenderName() == null || noticeData.getSenderName().equals("")) {
                holder.sender_tv.setVisibility(View.GONE);
            } else {
                holder.sender_tv.setVisibility(View.VISIBLE);
                holder.sender_tv.setText("From " + noticeData.getRoleName() + "\n" + noticeData.getSenderName());
            }
            showImages(holder.images_ll, noticeData);
            bindViews(holder, noticeData);
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Seen counts for teachers and principals, and the acknowledgement of an unseen notice for
     * parents and teachers.
     */
    protected void bindViews(ViewHolder holder, final NoticeData noticeData) {
        // With no stored role the default "" matches none of the three role names, so the count
        // stays hidden and nothing is acknowledged.
        String role = sPref.getString("role_name", "");
        boolean teacher = role.equalsIgnoreCase(activity.getString(R.string.role_teacher));
        boolean parent = role.equalsIgnoreCase(activity.getString(R.string.role_parents));
        if (teacher || role.equalsIgnoreCase(activity.getString(R.string.role_principal))) {
            // A missing list becomes an empty one, so the count adds 0 for it and the dialog shows
            // no rows of that kind instead of failing.
            final ArrayList<StudentAttendanceData> students = noticeData.getStudentAttendanceDatas() == null
                    ? new ArrayList<StudentAttendanceData>() : noticeData.getStudentAttendanceDatas();
            final ArrayList<Teacher> teachers = noticeData.getTeachers() == null
                    ? new ArrayList<Teacher>() : noticeData.getTeachers();
            holder.views_tv.setVisibility(View.VISIBLE);
            // The label is the sum of both seen counts; for example 12 students and 3 teachers who
            // have seen it give "15 Views".
            holder.views_tv.setText((StudentAttendanceData.getSeenCount(students) + Teacher.getSeenCount(teachers)) + " Views");
            // The dialog rows are built at click time from the lists captured at bind time,
            // teachers first, then students.
            holder.views_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (Teacher t : teachers)
                        rows.add(viewRow(t.getTeacherName(), t.getClassName(), t.isSeen()));
                    for (StudentAttendanceData s : students)
                        rows.add(viewRow(s.getRoll_no() + ". " + s.getStud_name(), s.getClassName(), s.isSeen()));
                    showViews(activity, noticeData.getNoticeSubject(), rows);
                }
            });
        } else {
            holder.views_tv.setVisibility(View.GONE);
        }
        // Principals see counts but never acknowledge here, parents acknowledge but see no count,
        // and teachers do both; an already seen notice sends nothing.
        if ((teacher || parent) && !noticeData.isSeen()) {
            sendAck(activity, ACK_TYPE_NOTICE, noticeData.getNoticeId());
            // Marked seen as soon as the request is started, whatever its outcome, so rebinding
            // the same notice while scrolling does not send another request.
            noticeData.setSeen(true);
        }
    }

    /**
     * Thumbnails from the notice gallery; GalleryDialog pages through all images of the notice.
     */
    protected void showImages(LinearLayout images_ll, final NoticeData noticeData) {
        // Cleared first because a recycled row still holds the thumbnails of the notice it showed
        // before; with no image list the strip stays empty.
        images_ll.removeAllViews();
        if (noticeData.getImages() == null)
            return;
        for (int i = 0; i < noticeData.getImages().size(); i++) {
            final int index = i;
            ImageView view = new ImageView(activity);
            // Layout params take pixels, so each thumbnail is 150 by 150 pixels whatever the
            // screen density, and Picasso decodes at the same size.
            view.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
            String url = SchoolHelper.backend_path + activity.getResources().getString(R.string.notice_gallery_path)
                    + noticeData.getImages().get(i);
            // Spaces in file names become %20 so the URL loads; no other character is escaped.
            Picasso.with(activity).load(url.replace(" ", "%20")).resize(150, 150).placeholder(R.drawable.loading_image).into(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, GalleryDialog.class);
                    i.putExtra("event_name", noticeData.getNoticeSubject());
                    // Extras for GalleryDialog: the notice subject under event_name, the full
                    // image list, and the index of the tapped thumbnail.
                    i.putExtra("image_list", noticeData.getImages());
                    i.putExtra("img_index", index);
                    activity.startActivity(i);
                }
            });
            images_ll.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return noticeDatas.size();
    }

    /**
     * Builds one row for the SimpleAdapter in showViews, so the keys must match its from array.
     * The status value is a drawable resource id, which SimpleAdapter sets as the image of
     * R.id.status, and a null class becomes "" so the class column shows blank.
     */
    static Map<String, Object> viewRow(String name, String class_name, boolean seen) {
        Map<String, Object> row = new HashMap<>();
        row.put("status", seen ? R.drawable.seen : R.drawable.unseen);
        row.put("name", name);
        row.put("class", class_name == null ? "" : class_name);
        return row;
    }

    /**
     * Lists who has seen an item (seen or unseen icon, name, class) in a dialog.
     */
    static void showViews(Context context, String title, List<Map<String, Object>> rows) {
        // Opens a fresh untitled dialog on each call; it closes from the close icon, or from the
        // back key because it is cancelable.
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.homework_parent_views_dialog);
        ((TextView) d.findViewById(R.id.title_tv)).setText(title);
        ((ListView) d.findViewById(R.id.student_lv)).setAdapter(new SimpleAdapter(context, rows, R.layout.homework_parent_views_item,
                new String[]{"status", "name", "class"}, new int[]{R.id.status, R.id.name_tv, R.id.class_tv}));
        d.findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.setCancelable(true);
        d.show();
    }

    /**
     * Tells the server that the parent's selected child, or the teacher, has seen the item.
     */
    static void sendAck(Context context, String typeId, String id) {
        SharedPreferences sPref = context.getSharedPreferences(context.getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
        String path = context.getResources().getString(R.string.api_acknowledge_url) + context.getResources().getString(R.string.post_parent_acknowledge);
        String url;
        // A parent's request carries the selected child's StudDivRollId from ParentDetails, so
        // that branch needs a child list and a valid selected index; any other role, principal
        // included, sends the static teacher id as tchrId.
        if (sPref.getString("role_name", "").equalsIgnoreCase(context.getString(R.string.role_parents)))
            url = SchoolHelper.parent_api_path + path + "?StudDivRollId="
                    + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
        else
            url = SchoolHelper.teacher_api_path + path + "?tchrId=" + Teacher.getTeacher_id();
        // The final query adds the item id and type; for example a teacher acknowledging notice id
        // N gives "...?tchrId=T&typeMappingId=N&typeId=3".
        new UpdateSeen().execute(url + "&typeMappingId=" + id + "&typeId=" + typeId);
    }

    /**
     * Runs the GET on a background thread; there is no onPostExecute, so the returned body is not
     * used by anything here.
     */
    private static class UpdateSeen extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            StringBuffer b = new StringBuffer("");
            HttpClient httpclient = null;
            try {
                httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                httpGet.setURI(new URI(urls[0]));
                HttpResponse response = httpclient.execute(httpGet);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null)
                    b.append(line);
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                // Shutting down the connection manager releases the connection whether or not the
                // request succeeded; this runs only if the client was created.
                if (httpclient != null)
                    httpclient.getConnectionManager().shutdown();
            }
            return b.toString();
        }
    }
}
