/*
 * Shows past homework entries in an expandable list, one group per entry in pastHomeworkDatas.
 * Each entry has exactly one child. The group header shows the title, the weekday or "Today", and
 * the assigned date. The child shows the detail: submission date, description, attachments,
 * sender, and for some roles a view count that opens a dialog. Which controls appear depends on
 * the "role_name" value in the shared preferences opened by the constructor, so that value must
 * already be stored when rows are bound.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.ViewAttachmentAdapter;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.PastHomeworkData;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;
import java.util.Date;

public class PastHomeworkAdapter extends BaseExpandableListAdapter {

    /**
     * Kept as an Activity, not a plain Context, because getChildView uses its getLayoutInflater
     * and the view-count Dialog is built on it.
     */
    private Activity context;
    /**
     * Read on every child bind for "role_name", so a role change takes effect the next time rows
     * are drawn.
     */
    private SharedPreferences sPref;

    /**
     * Instance field, so each adapter keeps the list it was constructed with.
     */
    public ArrayList<PastHomeworkData> pastHomeworkDatas;

    /**
     * The list reference is stored as given, so later edits to it reach the screen only after the
     * list is told the data changed.
     */
    public PastHomeworkAdapter(Activity context, ArrayList<PastHomeworkData> pastHomeworkDatas) {
        super();
        this.context = context;
        this.pastHomeworkDatas = pastHomeworkDatas;
        sPref = context.getSharedPreferences(context.getResources().getString(R.string.spref_name), context.MODE_PRIVATE);
    }

    /**
     * Gives a ListView nested inside an expanded row a fixed height covering every item, so all
     * attachments show at once. It builds each item view, measures it, and adds up the heights and
     * the gaps between rows.
     */
    private static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Measure specs of 0 mean unspecified mode, so each item reports its natural height
            // with no parent limit.
            listItem.measure(0, 0);
            totalHeight = totalHeight + listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1; three rows of 40px with a 2px divider
        // give 120 + 4 = 124px. The only caller passes a non-empty adapter, so count - 1 is at
        // least 0.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public int getGroupCount() {
        return pastHomeworkDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each homework has a single detail child, so expanding a group always reveals one row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return pastHomeworkDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView reads straight from pastHomeworkDatas by group position and never calls
        // getChild, so no child object is needed.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are the positions themselves, so they stay the same only while the list order does not
     * change.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new header is inflated on every call and convertView is ignored, so recycled views
        // never carry styling from another entry.
        View view = inflater.inflate(R.layout.past_hw_header_layout, null);

        RelativeLayout hw_title_bg = (RelativeLayout) view.findViewById(R.id.hw_title_bg);

        TextView hw_title_tv = (TextView) view.findViewById(R.id.hw_title_tv);
        TextView weekday_tv = (TextView) view.findViewById(R.id.weekday_tv);
        TextView assign_date_tv = (TextView) view.findViewById(R.id.assign_date_tv);

        // The assigned date is normalised through d/M/yyyy on both sides, so the check below
        // compares calendar days and ignores the time of day.
        String selDateStr1 = DateUtility.getDateStringDMYYYY(DateUtility.getDateFromString(pastHomeworkDatas.get(groupPosition).getAssigned_date(), "-"));
        String selDateStr2 = DateUtility.getDateStringDMYYYY(new Date());

        // Matching days get the highlight colour and the label "Today"; all other days get white
        // and the stored day name.
        if (selDateStr1.equalsIgnoreCase(selDateStr2)) {
            hw_title_bg.setBackgroundColor(context.getResources().getColor(R.color.color_highlight));
            weekday_tv.setText("Today");
        } else {
            hw_title_bg.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            weekday_tv.setText(pastHomeworkDatas.get(groupPosition).getDay_name());
        }
        // Helper.getPri_title() is shared static state. When it equals "My Homework", the subject
        // is put in front of the title, e.g. "Maths : Chapter 3"; otherwise only the title is
        // shown.
        if (Helper.getPri_title().equalsIgnoreCase("My Homework"))
            hw_title_tv.setText(pastHomeworkDatas.get(groupPosition).getSubject_name() + " : " + pastHomeworkDatas.get(groupPosition).getHomework_title());
        else
            hw_title_tv.setText(pastHomeworkDatas.get(groupPosition).getHomework_title());

        assign_date_tv.setText(pastHomeworkDatas.get(groupPosition).getAssigned_date());
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.past_hw_content_layout, null);

        ImageView seen_icon = (ImageView) view.findViewById(R.id.seen_icon);
        TextView views_tv = (TextView) view.findViewById(R.id.views_tv);
        TextView submission_date = (TextView) view.findViewById(R.id.submission_date_tv);
        TextView hw_desc = (TextView) view.findViewById(R.id.hw_desc_tv);
        final ListView attachment_lv = (ListView) view.findViewById(R.id.attachment_lv);
        final ListView req_mat_lv = (ListView) view.findViewById(R.id.product_lv);
        TextView sender_tv = (TextView) view.findViewById(R.id.sender_tv);
        final Button buy_btn = view.findViewById(R.id.buy_btn);

        // Teachers and principals see the view count and the seen icon instead of the buy button.
        // Parents get the opposite. Any other role keeps the layout's default visibility.
        if (sPref.getString("role_name", "")
                .equalsIgnoreCase(context.getResources().getString(R.string.role_teacher)) ||
                sPref.getString("role_name", "")
                        .equalsIgnoreCase(context.getResources().getString(R.string.role_principal))) {
            buy_btn.setVisibility(View.GONE);
            seen_icon.setVisibility(View.VISIBLE);
            views_tv.setVisibility(View.VISIBLE);
            // The count comes from PastHomeworkData.getSeenCount over this entry's parent records
            // and is shown as, e.g., "12 Views".
            views_tv.setText(PastHomeworkData.getSeenCount(pastHomeworkDatas.get(groupPosition).getHomeworkParentDatas()) + " Views");
        } else if (sPref.getString("role_name", "")
                .equalsIgnoreCase(context.getResources().getString(R.string.role_parents))) {
            buy_btn.setVisibility(View.VISIBLE);
            seen_icon.setVisibility(View.GONE);
            views_tv.setVisibility(View.GONE);
        }
        // Tapping the count opens a title-less dialog listing this entry's parent records through
        // HomeworkParentViewsAdapter. It closes with the close icon or by cancelling.
        views_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final Dialog d = new Dialog(context);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.homework_parent_views_dialog);

                    TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                    title_tv.setText(pastHomeworkDatas.get(groupPosition).getHomework_title());
                    ListView student_lv = (ListView) d.findViewById(R.id.student_lv);
                    HomeworkParentViewsAdapter homeworkParentViewsAdapter = new HomeworkParentViewsAdapter(context, 0, pastHomeworkDatas.get(groupPosition).getHomeworkParentDatas());
                    student_lv.setAdapter(homeworkParentViewsAdapter);

                    ImageView close_icon = (ImageView) d.findViewById(R.id.close_icon);
                    close_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            d.dismiss();
                        }
                    });
                    d.setCancelable(true);
                    d.show();
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Thank you for your purchase", Toast.LENGTH_SHORT).show();
            }
        });

        LinearLayout product_ll = (LinearLayout) view.findViewById(R.id.product_ll);
        LinearLayout attachment_ll = (LinearLayout) view.findViewById(R.id.attachment_ll);
        submission_date.setText(pastHomeworkDatas.get(groupPosition).getSubmission_date());
        // An empty description hides both the description row and its divider view, so no blank
        // section is left.
        if (pastHomeworkDatas.get(groupPosition).getHomework_desc().equalsIgnoreCase("")) {
            view.findViewById(R.id.desc_ll).setVisibility(View.GONE);
            view.findViewById(R.id.desc_view).setVisibility(View.GONE);
        } else
            hw_desc.setText(pastHomeworkDatas.get(groupPosition).getHomework_desc());

        final ArrayList<AttachmentData> attachmentDatas = pastHomeworkDatas.get(groupPosition).getAttachmentDatas();
        // Entries with no attachments hide both the list and its container. Otherwise the list is
        // sized to its full height so it does not scroll inside the expanded row.
        if (attachmentDatas.size() != 0) {
            ViewAttachmentAdapter attachmentAdapter = new ViewAttachmentAdapter(context, 0, attachmentDatas);
            attachment_lv.setAdapter(attachmentAdapter);
            setListViewHeightBasedOnChildren(attachment_lv);
        } else {
            attachment_lv.setVisibility(View.GONE);
            attachment_ll.setVisibility(View.GONE);
        }

        // These three are hidden after the role branch for every role, so the buy button set
        // visible for parents above ends up hidden.
        req_mat_lv.setVisibility(View.GONE);
        product_ll.setVisibility(View.GONE);
        buy_btn.setVisibility(View.GONE);

        // Every role except teacher sees the sender as two lines, e.g. "From Principal" then the
        // sender's name.
        if (!sPref.getString("role_name", "")
                .equalsIgnoreCase(context.getString(R.string.role_teacher))) {
            sender_tv.setVisibility(View.VISIBLE);
            sender_tv.setText("From " + pastHomeworkDatas.get(groupPosition).getRoleName() + "\n" + pastHomeworkDatas.get(groupPosition).getSenderName());
        } else
            sender_tv.setVisibility(View.GONE);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so taps reach only the controls inside them, such as the
        // view count.
        return false;
    }
}
