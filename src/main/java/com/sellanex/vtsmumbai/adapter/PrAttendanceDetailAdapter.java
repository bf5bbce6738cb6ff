package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.AttendanceData;

import java.util.ArrayList;

/**
 * One row per student with roll number, name and a colour-coded attendance status.
 */
public class PrAttendanceDetailAdapter extends RecyclerView.Adapter<PrAttendanceDetailAdapter.ViewHolder> {
    /**
     * Static, so every new adapter replaces the list seen by all instances.
     */
    public static ArrayList<AttendanceData> attendanceDatas;

    Context context;
    // Pass in the attendance data list into the constructor
    public PrAttendanceDetailAdapter(Context context, ArrayList<AttendanceData> dataArgs) {
        this.attendanceDatas = dataArgs;
        this.context=context;
    }

    @Override
    public PrAttendanceDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.attendance_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            holder.rollNo.setText(attendanceDatas.get(position).getRollNo());
            holder.studName.setText(attendanceDatas.get(position).getStudName());
            // A null status leaves the text empty, then fails on equals and is reported as a
            // toast.
            String status=attendanceDatas.get(position).getStatus();
            holder.status.setText(status);

            // Only P, A, H and L set a colour. Any other status leaves the background the recycled
            // view already had.
            if(status.equals("P")){
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.color_atten_present));
            }else if(status.equals("A")){
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.color_atten_absent));
            }else if(status.equals("H")){
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.color_atten_halfday));
            }else if(status.equals("L")){
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.color_atten_late));
            }

        } catch (Exception e) {
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // Assumes the shared list has been set and is not null.
        return attendanceDatas.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView rollNo,studName, status;

        public ViewHolder(View itemView) {
            super(itemView);
            rollNo= (TextView) itemView.findViewById(R.id.roll_no);
            studName= (TextView) itemView.findViewById(R.id.stud_name);
            status= (TextView) itemView.findViewById(R.id.status);
        }
    }
}
