package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.NotesData;

import java.util.ArrayList;

/**
 * Expandable list of saved reminders: each group is one note (title, class and lecture date and
 * time), and its single child holds the description and the reminder date and time.
 */
public class MyNotesAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private ArrayList<NotesData> notesDatas;

    public MyNotesAdapter(Activity activity, ArrayList<NotesData> notesDatas) {
        this.activity = activity;
        this.notesDatas = notesDatas;
    }

    @Override
    public int getGroupCount() {
        return notesDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return notesDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return notesDatas.get(groupPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.my_notes_group_item, parent, false);
        }
        NotesData notesData = notesDatas.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.note_title_tv)).setText(notesData.getNote_title());
        ((TextView) convertView.findViewById(R.id.note_class_tv)).setText(notesData.getNote_std_div_title());
        ((TextView) convertView.findViewById(R.id.note_date_tv)).setText(notesData.getNote_date() + " ( "
                + notesData.getStart_time() + " - " + notesData.getEnd_time() + " )");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.my_notes_child_item, parent, false);
        }
        NotesData notesData = notesDatas.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.note_desc_tv)).setText(notesData.getNote_desc());
        TextView reminder_tv = (TextView) convertView.findViewById(R.id.reminder_tv);
        // A note saved without a reminder has empty reminder fields.
        if (notesData.getReminder_date() == null || notesData.getReminder_date().equals("")) {
            reminder_tv.setVisibility(View.GONE);
        } else {
            reminder_tv.setVisibility(View.VISIBLE);
            reminder_tv.setText("Reminder : " + notesData.getReminder_date() + " " + notesData.getReminder_time());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
