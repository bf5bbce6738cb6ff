/*
 * Binds a list of AttendanceData rows to a RecyclerView showing roll number, name and a status
 * cell. Tapping the status cell cycles the student's mark and writes the new text back into the
 * same data object. The constructor stores one list reference both in the instance field used for
 * binding and in a static field, so marks edited here can be read through the static list. The
 * stored status letter picks the initial colour, and clicks step through the four entries of the
 * default_attendance string array.
 */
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
 * Adapter class for Recyclerview to show list of students for taking attendance
 */
public class Attendance extends RecyclerView.Adapter<Attendance.ViewHolder> {

/**
 * Static and set by every constructor call, so it points at the list of the most recently created
 * adapter; it is the same list object as items.
 */
public static ArrayList<AttendanceData> attendanceDatas;
    private final ArrayList<AttendanceData> items;
    Context context;
    public Attendance(Context context, ArrayList<AttendanceData> dataArgs) {
        this.items = dataArgs;
        this.attendanceDatas = dataArgs;
        this.context = context;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView rollNo, studName,status;
        public ViewHolder(View itemView) {
            super(itemView);
            rollNo = (TextView) itemView.findViewById(R.id.roll_no);
            studName = (TextView) itemView.findViewById(R.id.stud_name);
            status = (TextView) itemView.findViewById(R.id.status);
        }
    }
    @Override
    public Attendance.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Any exception while binding, including a null status reaching equals below, is
            // caught and shown as a short Toast with its message.
            holder.rollNo.setText(items.get(position).getRollNo());
            holder.studName.setText(items.get(position).getStudName());
            String status=items.get(position).getStatus();
            holder.status.setText(status);
            // Only P, A, H and L choose a background; any other status text leaves the background
            // as it was.
            if(status.equals("P")){
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.color_atten_present));
            }else if(status.equals("A")){
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.color_atten_absent));
            }else if(status.equals("H")){
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.color_atten_halfday));
            }else if(status.equals("L")){
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.color_atten_late));
            }
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap moves one step, index 0 → 1 → 2 → 3 → 0, applying the absent, late,
                    // half-day and present colours in that order; text matching none of the four
                    // entries is left unchanged.
                    String[] default_attendance=context.getResources().getStringArray(R.array.default_attendance);
                    if(holder.status.getText().equals(default_attendance[0])){
                        holder.status.setText(default_attendance[1]);
                        holder.status.setBackgroundColor(context.getResources().getColor(R.color.color_atten_absent));
                    }else if(holder.status.getText().equals(default_attendance[1])){
                        holder.status.setText(default_attendance[2]);
                        holder.status.setBackgroundColor(context.getResources().getColor(R.color.color_atten_late));
                    }else if(holder.status.getText().equals(default_attendance[2])){
                        holder.status.setText(default_attendance[3]);
                        holder.status.setBackgroundColor(context.getResources().getColor(R.color.color_atten_halfday));
                    }else if(holder.status.getText().equals(default_attendance[3])){
                        holder.status.setText(default_attendance[0]);
                        holder.status.setBackgroundColor(context.getResources().getColor(R.color.color_atten_present));
                    }
                    // Writes the shown text back to the row at the position captured when this
                    // listener was bound, so items and the static attendanceDatas both hold the
                    // latest mark.
                    items.get(position).setStatus(holder.status.getText().toString());
                }
            });
        } catch (Exception e) {
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count comes from this adapter's own list.
        return items.size();
    }
}
