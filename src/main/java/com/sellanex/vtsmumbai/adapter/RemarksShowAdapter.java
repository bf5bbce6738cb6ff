/*
 * Shows one row per RemarkShowData with its remark text and date, in list order. The list is read
 * on every bind and count, so a caller that changes it must notify the adapter for the change to
 * appear.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.RemarkShowData;

import java.util.ArrayList;

/**
 * Read-only remarks of one student: remark text and date. Callers pass an application context
 * too, so the context is only used through the parent view.
 */
public class RemarksShowAdapter extends RecyclerView.Adapter<RemarksShowAdapter.ViewHolder> {
    private ArrayList<RemarkShowData> remarkShowDatas;
    private Context context;

    public RemarksShowAdapter(Context context, ArrayList<RemarkShowData> remarkShowDatas) {
        this.context = context;
        this.remarkShowDatas = remarkShowDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView remark_tv, date_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            remark_tv = (TextView) itemView.findViewById(R.id.remark_tv);
            date_tv = (TextView) itemView.findViewById(R.id.date_tv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.remarks_show_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.remark_tv.setText(remarkShowDatas.get(position).getRemarks());
        // The date string is shown exactly as the data returns it; no parsing or formatting
        // happens here.
        holder.date_tv.setText(remarkShowDatas.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so items added later appear once the adapter is notified.
        return remarkShowDatas.size();
    }
}
