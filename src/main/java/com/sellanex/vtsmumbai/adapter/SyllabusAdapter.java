/*
 * Backs an ExpandableListView with chapters as groups and each chapter's topic list as children,
 * reading straight from the SyllabusData list on every call. Views are reused through convertView,
 * and each call sets both text fields, so a recycled row never keeps another chapter's or topic's
 * text.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.SyllabusData;
import com.sellanex.vtsmumbai.dlogic.TopicsData;

import java.util.ArrayList;

/**
 * Syllabus chapters as groups (number and name) with their topics (name and description) as
 * children.
 */
public class SyllabusAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    private ArrayList<SyllabusData> syllabusDatas;

    public SyllabusAdapter(Activity activity, ArrayList<SyllabusData> syllabusDatas) {
        this.activity = activity;
        this.syllabusDatas = syllabusDatas;
    }

    @Override
    public int getGroupCount() {
        return syllabusDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getTopic must not return null; a chapter with an empty topic list simply has no
        // children.
        return syllabusDatas.get(groupPosition).getTopic().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return syllabusDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return syllabusDatas.get(groupPosition).getTopic().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are child positions, so the second topic of every chapter has id 1; only the
        // group position and the id together tell a topic apart.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they stay stable only while the order of chapters and topics does
        // not change.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled group view keeps its old text until the two setText calls below overwrite it.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.syllabus_chapter_item, parent, false);
        ((TextView) convertView.findViewById(R.id.chapter_no_tv)).setText(syllabusDatas.get(groupPosition).getChapter_no());
        ((TextView) convertView.findViewById(R.id.chapter_name_tv)).setText(syllabusDatas.get(groupPosition).getChapter_name());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.syllabus_topic_item, parent, false);
        TopicsData topicsData = syllabusDatas.get(groupPosition).getTopic().get(childPosition);
        ((TextView) convertView.findViewById(R.id.topic_name_tv)).setText(topicsData.getTopic_name());
        ((TextView) convertView.findViewById(R.id.topic_desc_tv)).setText(topicsData.getTopic_desc());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means the list treats topic rows as not selectable or clickable.
        return false;
    }
}
