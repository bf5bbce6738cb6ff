/*
 * Lists evaluation groups with a one-based number and name. Each row's ListView is filled with a
 * new ResultTechniquesAdapter over that group's categories. Each bind measures every category row
 * and fixes the ListView height to their total, so the nested list shows all its rows instead of
 * scrolling inside the RecyclerView row.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.TechniquesGroupData;

import java.util.ArrayList;

/**
 * Read-only result view of one subject: one row per evaluation group, each holding its categories'
 * marks through ResultTechniquesAdapter.
 */
public class ResultGroupTechniqueAdapter extends RecyclerView.Adapter<ResultGroupTechniqueAdapter.ViewHolder> {
    private ArrayList<TechniquesGroupData> techniquesGroupDatas;
    private Activity activity;

    public ResultGroupTechniqueAdapter(Activity activity, ArrayList<TechniquesGroupData> techniquesGroupDatas) {
        this.activity = activity;
        this.techniquesGroupDatas = techniquesGroupDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_name, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The number comes from the position, not the data: the first group shows "1".
        holder.group_no.setText((position + 1) + "");
        holder.group_name.setText(techniquesGroupDatas.get(position).getGroupName());
        // A new adapter on each bind replaces whatever the recycled holder showed before.
        holder.techniques_lv.setAdapter(new ResultTechniquesAdapter(activity, 0, techniquesGroupDatas.get(position).getMarksEvaluationCategories()));
        // Must run after setAdapter, because the height is computed from the adapter that was just
        // set.
        setListViewHeightBasedOnChildren(holder.techniques_lv);
    }

    @Override
    public int getItemCount() {
        return techniquesGroupDatas.size();
    }

    // Sizes the ListView nested in the RecyclerView so that all its rows are shown
    private static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, listView);
            // A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
            // height without reference to the list width.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 40 px with a 1 px divider give 120 + 2 =
        // 122. An empty adapter gives height 0 because of the max(0, …).
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView group_no, group_name;
        private ListView techniques_lv;

        public ViewHolder(View itemView) {
            super(itemView);
            group_no = (TextView) itemView.findViewById(R.id.group_no);
            group_name = (TextView) itemView.findViewById(R.id.group_name);
            techniques_lv = (ListView) itemView.findViewById(R.id.techniques_lv);
        }
    }
}
