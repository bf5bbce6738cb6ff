/*
 * Lists classes, each with a count and its class teacher, in a RecyclerView, and opens
 * PrMessageDetails when a row is tapped. A row whose teacher name is the text "null" shows a
 * placeholder and ignores taps. For other rows, the click stores the standard-division id and
 * class name through Helper's static setters before launching the activity without intent extras.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PrMessageDetails;
import com.sellanex.vtsmumbai.dlogic.PrStatsData;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;

public class PrMessagesAdapter extends RecyclerView.Adapter<PrMessagesAdapter.ViewHolder> {
    public ArrayList<PrStatsData> prStatsDatas;
    public Context context;

    // Pass in the stats data list into the constructor
    public PrMessagesAdapter(Context context, ArrayList<PrStatsData> prStatsDatas) {
        this.prStatsDatas = prStatsDatas;
        this.context=context;
    }

    @Override
    public PrMessagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.pr_messages_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // Example: standard "7" and division "B" give "7 B".
            holder.std_div_tv.setText(""
                    + prStatsDatas.get(position).getStd_name() + " " +
                    prStatsDatas.get(position).getDiv_name());
            holder.count_tv.setText(prStatsDatas.get(position).getCount());
            // The check is against the literal text "null" in any case; a real null name would
            // throw and be reported as a toast.
            if (!prStatsDatas.get(position).getClassTeacherName().equalsIgnoreCase("null")) {
                holder.class_teacher_name.setText(prStatsDatas.get(position).getClassTeacherName());
            } else {
                holder.class_teacher_name.setText("Class Teacher not assigned");
            }

            // The listener is set on every bind, so a recycled holder always gets the current
            // position's handler.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The same "null" test as in binding, so rows showing the placeholder open
                        // nothing.
                        if (!prStatsDatas.get(position).getClassTeacherName()
                                .equalsIgnoreCase("null")) {

                            // The selection reaches the next screen only through Helper, since the
                            // intent carries no extras.
                            Helper.setStd_Map_Div_Id(prStatsDatas.get(position).getStd_div_id());

                            Helper.setMy_Class( prStatsDatas.get(position).getStd_name()
                                    +" " +
                                    prStatsDatas.get(position).getDiv_name());


                            Intent i = new Intent(context, PrMessageDetails.class);

                            context.startActivity(i);
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // No null check; the list given to the constructor must not be null.
        return prStatsDatas.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView std_div_tv,count_tv,class_teacher_name;

        public ViewHolder(View itemView) {
            super(itemView);
            std_div_tv = (TextView) itemView.findViewById(R.id.std_div_tv);
            count_tv = (TextView) itemView.findViewById(R.id.count_tv);
            class_teacher_name = (TextView) itemView.findViewById(R.id.class_teacher_name);
          }
    }
}
