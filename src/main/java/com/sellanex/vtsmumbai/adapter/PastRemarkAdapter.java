/*
 * Shows past remarks in an expandable list. Each remark in pastRemarkDatas is a group, and each
 * student it was sent to is a child row. Group headers show the date, the text and, for
 * non-teachers, the sender, with today's remarks highlighted. Child rows show roll number, name
 * and a seen or unseen icon. Tapping a child stores subject_id in Helper and opens RemarkStudent
 * for that student.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.RemarkStudent;
import com.sellanex.vtsmumbai.dlogic.PastRemarkData;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;
import java.util.Date;

public class PastRemarkAdapter extends BaseExpandableListAdapter {

    private Context context;
    public ArrayList<PastRemarkData> pastRemarkDatas;
    /**
     * Not used for display; it is written into Helper's shared state each time a student row is
     * tapped.
     */
    String subject_id;
    private SharedPreferences sPref;

    public PastRemarkAdapter(Context context, ArrayList<PastRemarkData> pastRemarkDatas, String subject_id) {
        this.context = context;
        this.pastRemarkDatas = pastRemarkDatas;
        this.subject_id = subject_id;
        sPref = context.getSharedPreferences(context.getResources().getString(R.string.spref_name), context.MODE_PRIVATE);
    }

    @Override
    public int getGroupCount() {
        return pastRemarkDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per student attached to the remark, so a remark with no students expands to
        // nothing.
        return pastRemarkDatas.get(groupPosition).getRemarkStudentDatas().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return pastRemarkDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return pastRemarkDatas.get(groupPosition).getRemarkStudentDatas().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Recycled headers are reused, and every field below is set again on each call, so no
        // stale text or colour is carried over.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.past_remark_header_layout, null);
        }

        RelativeLayout remark_rl = (RelativeLayout) convertView.findViewById(R.id.remark_rl);
        TextView remark_date = (TextView) convertView.findViewById(R.id.remark_date);
        TextView remark = (TextView) convertView.findViewById(R.id.remark);
        TextView sender_tv = (TextView) convertView.findViewById(R.id.sender_tv);

        remark_date.setText(pastRemarkDatas.get(groupPosition).getRemark_date());
        remark.setText(pastRemarkDatas.get(groupPosition).getRemark());

        // Both dates are formatted as d/M/yyyy so that only the calendar day decides whether the
        // remark is highlighted as today's.
        String selDateStr1 = DateUtility.getDateStringDMYYYY(DateUtility.getDateFromString(pastRemarkDatas.get(groupPosition).getRemark_date(), "-"));
        String selDateStr2 = DateUtility.getDateStringDMYYYY(new Date());

        // A remark dated today gets the highlight colour. Any other date resets the background to
        // white, which a recycled header needs.
        if (selDateStr1.equalsIgnoreCase(selDateStr2)) {
            remark_rl.setBackgroundColor(context.getResources().getColor(R.color.color_highlight));
        } else {
            remark_rl.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        // Non-teachers see "From <role>" and the sender's name. Teachers get the field hidden,
        // also clearing it on recycled views.
        if (!sPref.getString("role_name", "")
                .equalsIgnoreCase(context.getString(R.string.role_teacher))) {
            sender_tv.setVisibility(View.VISIBLE);
            sender_tv.setText("From " + pastRemarkDatas.get(groupPosition).getRoleName() + "\n" + pastRemarkDatas.get(groupPosition).getSenderName());
        } else
            sender_tv.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflater is fetched on every call but used only when there is no recycled view to
        // fill.
        if (convertView == null) {

            convertView = infalInflater.inflate(R.layout.past_remark_content_layout, null);

        }

        ImageView seen_icon = (ImageView) convertView.findViewById(R.id.seen_icon);
        TextView roll_no = (TextView) convertView.findViewById(R.id.roll_no);
        TextView name = (TextView) convertView.findViewById(R.id.student_name);

        roll_no.setText(pastRemarkDatas.get(groupPosition).getRemarkStudentDatas().get(childPosition).getRollNo());
        name.setText(pastRemarkDatas.get(groupPosition).getRemarkStudentDatas().get(childPosition).getStudName());

        // The icon is set in both branches, so a reused row never keeps the previous student's
        // seen state.
        if (pastRemarkDatas.get(groupPosition).getRemarkStudentDatas().get(childPosition).isSeen()) {
            seen_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.seen));
        } else {
            seen_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.unseen));
        }


        // The listener is replaced on every bind, so the positions it captures always belong to
        // the student now shown in this row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, RemarkStudent.class);
                // Helper's subject id is set before the activity starts, so RemarkStudent can read
                // it alongside the name, roll number and std_div_roll_id extras.
                Helper.setSubject_id(subject_id);
                i.putExtra("StudentName", pastRemarkDatas.get(groupPosition).getRemarkStudentDatas().get(childPosition).getStudName());
                i.putExtra("RollNo", pastRemarkDatas.get(groupPosition).getRemarkStudentDatas().get(childPosition).getRollNo());
                i.putExtra("std_div_roll_id", pastRemarkDatas.get(groupPosition).getRemarkStudentDatas().get(childPosition).getStd_div_roll_id());
                context.startActivity(i);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable so the click listener set on each row can fire.
        return true;
    }
}
