/*
 * Binds per-class counts to pr_stats_item rows, each labelled with the standard and division names
 * joined by a space. A tap first stores the class's division id and label in Helper's static
 * fields and then starts the details screen, so those fields are set before that screen reads
 * them. Which screen opens depends only on the runtime type of the hosting activity.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PrHomework;
import com.sellanex.vtsmumbai.activity.PrHomeworkDetails;
import com.sellanex.vtsmumbai.activity.PrRemarksDetails;
import com.sellanex.vtsmumbai.dlogic.PrStatsData;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;

/**
 * Principal's homework or remark count per class. A tap opens the per-subject counts of that
 * class: PrHomeworkDetails from PrHomework, PrRemarksDetails from PrRemarks. Both read the class
 * from Helper.
 */
public class PrStatsAdapter extends RecyclerView.Adapter<PrStatsAdapter.ViewHolder> {
    private ArrayList<PrStatsData> prStatsDatas;
    /**
     * Its runtime class picks the next screen, and it starts that screen.
     */
    private Activity activity;

    public PrStatsAdapter(Activity activity, ArrayList<PrStatsData> prStatsDatas) {
        this.activity = activity;
        this.prStatsDatas = prStatsDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name_tv, count_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            count_tv = (TextView) itemView.findViewById(R.id.count_tv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pr_stats_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The label is the standard then the division; for example "5" and "A" give "5 A", and the
        // same text is stored as Helper's class on a tap.
        holder.name_tv.setText(prStatsDatas.get(position).getStd_name() + " " + prStatsDatas.get(position).getDiv_name());
        holder.count_tv.setText(prStatsDatas.get(position).getCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Helper.setStd_Map_Div_Id(prStatsDatas.get(position).getStd_div_id());
                    Helper.setMy_Class(prStatsDatas.get(position).getStd_name() + " " + prStatsDatas.get(position).getDiv_name());
                    Intent i;
                    // Any host other than PrHomework opens PrRemarksDetails.
                    if (activity instanceof PrHomework)
                        i = new Intent(activity, PrHomeworkDetails.class);
                    else
                        i = new Intent(activity, PrRemarksDetails.class);
                    activity.startActivity(i);
                } catch (Exception e) {
                    // A failure while storing or starting is shown as a toast; no screen opens if
                    // it happens before startActivity.
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return prStatsDatas.size();
    }
}
