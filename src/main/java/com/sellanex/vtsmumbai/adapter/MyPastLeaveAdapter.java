/*
 * Lists past leave entries, one row each, showing the leave type, reason, acknowledgement status
 * and either a single date or a from–to range. RecyclerView reuses rows, so every bind sets the
 * status icon, text and colour in both branches and switches the to-date views and the from label
 * back and forth. A failure while binding is shown as a toast.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.DayLeaveData;

import java.util.ArrayList;

public class MyPastLeaveAdapter extends RecyclerView.Adapter<MyPastLeaveAdapter.ViewHolder>{

    ArrayList<DayLeaveData> dayLeaveDatas;
    Context context;
    String url;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView leave_from_tv, leave_to_tv, from_date, to_date, reason_tv, status_tv,leave_type;
        public ImageView status_icon;
        private CharSequence leave_from_text;
        public ViewHolder(View itemView) {
            super(itemView);
            leave_from_tv = itemView.findViewById(R.id.leave_from_tv);
            // Captures the from label as the layout defines it, before any bind changes it; the
            // range branch restores it, because single-date rows overwrite it with "Leave Date ".
            leave_from_text = leave_from_tv.getText();
            leave_to_tv = itemView.findViewById(R.id.leave_to_tv);
            from_date = itemView.findViewById(R.id.from_date);
            to_date = itemView.findViewById(R.id.to_date);
            reason_tv = itemView.findViewById(R.id.reason_tv);
            status_tv = itemView.findViewById(R.id.status_tv);
            leave_type = itemView.findViewById(R.id.leave_type);
            status_icon = itemView.findViewById(R.id.status_icon);
        }
    }

    public MyPastLeaveAdapter(Context context, ArrayList<DayLeaveData> dayLeaveDatas) {
        this.dayLeaveDatas = dayLeaveDatas;
        this.context = context;
    }

    @Override
    public MyPastLeaveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_past_leave_items, parent, false);
        MyPastLeaveAdapter.ViewHolder viewHolder = new MyPastLeaveAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyPastLeaveAdapter.ViewHolder holder, int position) {
        try {
            holder.leave_type.setText(dayLeaveDatas.get(position).getLeave_type());
            holder.reason_tv.setText(dayLeaveDatas.get(position).getLeave_reason());

            // Acknowledged entries get the approved drawable and colour; all others are labelled
            // "Pending", so there is no separate rejected state here.
            if (dayLeaveDatas.get(position).isAcknowledged()) {
                holder.status_icon.setBackground(context.getResources().getDrawable(R.drawable.approved));
                holder.status_tv.setText("Acknowledged");
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.leave_approved));
            } else {
                holder.status_icon.setBackground(context.getResources().getDrawable(R.drawable.not_approved));
                holder.status_tv.setText("Pending");
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.leave_not_approved));
            }
            // The from date is always shown; the to date is filled in only in the range branch.
            holder.from_date.setText(dayLeaveDatas.get(position).getFrom_date());

            // Dates are compared as strings, ignoring case, so a leave whose two date strings
            // match exactly is shown as a single day with the to-date views hidden.
            if (dayLeaveDatas.get(position).getFrom_date().equalsIgnoreCase(dayLeaveDatas.get(position).getTo_date())) {
                holder.leave_from_tv.setText("Leave Date ");
                // The label becomes "Leave Date " here and is set back in the else branch,
                // so a recycled row does not keep it.
                holder.to_date.setVisibility(View.GONE);
                holder.leave_to_tv.setVisibility(View.GONE);
            } else {
                holder.leave_from_tv.setText(holder.leave_from_text);
                holder.leave_to_tv.setVisibility(View.VISIBLE);
                holder.to_date.setVisibility(View.VISIBLE);
                // Set only here, so a hidden to-date view may still hold an older item's text
                // until it is shown again.
                holder.to_date.setText(dayLeaveDatas.get(position).getTo_date());
            }

        } catch (Exception e) {
            // Any binding exception, for example a null date string, is shown as a toast with its
            // message.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getItemCount() {
        return dayLeaveDatas.size();
    }
}
