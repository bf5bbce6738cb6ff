/*
 * Shows technique groups in a RecyclerView. Each row shows a one-based group number, the group
 * name, and a nested ListView of that group's evaluation categories. Each bind creates a new
 * TechniquesAdapter for the row and gives it the same studentSubjectMarksDatas list. It then fixes
 * the ListView height to the sum of its row heights, so all nested rows are visible inside the
 * outer list.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.StudentSubjectMarksData;
import com.sellanex.vtsmumbai.dlogic.TechniquesGroupData;

import java.util.ArrayList;

public class GroupTechniqueAdapter extends RecyclerView.Adapter<GroupTechniqueAdapter.GroupTechniqueVH>{

    public ArrayList<TechniquesGroupData> techniquesGroupDatas;
    public Context context;
    private ArrayList<StudentSubjectMarksData> studentSubjectMarksDatas;
    /**
     * The adapter keeps references to both lists, so the caller must notify it after changing
     * them.
     */
    public GroupTechniqueAdapter(Context context,ArrayList<TechniquesGroupData> techniquesGroupDatas,ArrayList<StudentSubjectMarksData> studentSubjectMarksDatas) {
        this.context=context;
        this.techniquesGroupDatas=techniquesGroupDatas;
        this.studentSubjectMarksDatas=studentSubjectMarksDatas;
    }

    @Override
    public GroupTechniqueVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.group_name,parent,false);
        GroupTechniqueVH viewHolder=new GroupTechniqueVH(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GroupTechniqueVH holder,int position) {


        // Positions start at 0, so the number is shifted by one: position 0 shows "1".
        holder.group_no.setText((position+1)+"");
        holder.group_name.setText(techniquesGroupDatas.get(position).getGroupName());
        // A new child adapter is built on every bind, so a recycled holder always shows the
        // categories for its current position.
        TechniquesAdapter techniquesAdapter=new TechniquesAdapter(context,0,techniquesGroupDatas.get(position).getMarksEvaluationCategories(),studentSubjectMarksDatas);
        holder.techniques_lv.setAdapter(techniquesAdapter);
        // This must run after setAdapter, because the height is measured from the adapter that was
        // just set.
        setListViewHeightBasedOnChildren(holder.techniques_lv);
    }

    @Override
    public int getItemCount() {

        return techniquesGroupDatas.size();
    }
    // Sizes a ListView nested in the RecyclerView so that all its rows are shown
    private static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, listView);
            // Measuring with 0,0 uses MeasureSpec.UNSPECIFIED, so each row reports its natural
            // height.
            view.measure(0,0 );
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height adds one divider between each pair of rows. For example, 3 rows of 40 px with
        // a 2 px divider give 120 + 2 × 2 = 124.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    public class GroupTechniqueVH extends RecyclerView.ViewHolder{
        private TextView group_no,group_name;
        private ListView techniques_lv;
        public GroupTechniqueVH(View itemView)
        {
            super(itemView);
            group_no=(TextView)itemView.findViewById(R.id.group_no);
            group_name=(TextView)itemView.findViewById(R.id.group_name);
            techniques_lv=(ListView)itemView.findViewById(R.id.techniques_lv);
        }
    }
}
