/*
 * Shows a list of subjects as rows of the my_subjects_item layout, one row per list entry, each
 * with the subject name and the teacher name. The ViewHolder finds the two text views once when a
 * row is inflated, and onBindViewHolder only sets their text from the entry at that position, so a
 * recycled row is fully overwritten on each bind.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.MySubjectData;

import java.util.ArrayList;

/**
 * The selected child's subjects, each with its subject teacher.
 */
public class MySubjectsAdapter extends RecyclerView.Adapter<MySubjectsAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference; after changing it, the caller must notify the
     * adapter for the rows to follow.
     */
    private ArrayList<MySubjectData> mySubjectDatas;
    private Context context;

    public MySubjectsAdapter(Context context, ArrayList<MySubjectData> mySubjectDatas) {
        this.context = context;
        this.mySubjectDatas = mySubjectDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView subject_name, teacher_name;

        public ViewHolder(View itemView) {
            super(itemView);
            subject_name = (TextView) itemView.findViewById(R.id.subject_name);
            teacher_name = (TextView) itemView.findViewById(R.id.teacher_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_subjects_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.subject_name.setText(mySubjectDatas.get(position).getSubject_name());
        holder.teacher_name.setText(mySubjectDatas.get(position).getTeacher_name());
    }

    @Override
    public int getItemCount() {
        return mySubjectDatas.size();
    }
}
