package com.sellanex.vtsmumbai.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.ClassDetail;
import com.sellanex.vtsmumbai.dlogic.SchoolDivisonData;
import com.sellanex.vtsmumbai.dlogic.SchoolSectionsData;
import com.sellanex.vtsmumbai.dlogic.SchoolStandardData;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;

/**
 * One row per school section listing its standards. Tapping a standard stores the selection in
 * the static fields (read by DivisonListViewAdapter) and shows its divisions; tapping a division
 * opens ClassDetail for it.
 */
public class MySchoolAdapter extends RecyclerView.Adapter<MySchoolAdapter.ViewHolder> {
    public static ArrayList<SchoolSectionsData> schoolSectionsDatas;
    public static int selected_sec, selected_std;
    private Context context;

    public MySchoolAdapter(Context context, ArrayList<SchoolSectionsData> schoolSectionsDatas) {
        MySchoolAdapter.schoolSectionsDatas = schoolSectionsDatas;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView section_name_tv;
        public LinearLayout standards_ll;

        public ViewHolder(View itemView) {
            super(itemView);
            section_name_tv = (TextView) itemView.findViewById(R.id.section_name_tv);
            standards_ll = (LinearLayout) itemView.findViewById(R.id.standards_ll);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_school_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            holder.section_name_tv.setText(schoolSectionsDatas.get(position).getSectionName());
            holder.standards_ll.removeAllViews();
            ArrayList<SchoolStandardData> standards = schoolSectionsDatas.get(position).getSchoolStandardDatas();
            for (int i = 0; i < standards.size(); i++) {
                final int std = i;
                TextView std_tv = (TextView) LayoutInflater.from(context).inflate(R.layout.my_school_standard_item, holder.standards_ll, false);
                std_tv.setText(standards.get(i).getStandardName());
                std_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selected_sec = position;
                        selected_std = std;
                        showDivisions();
                    }
                });
                holder.standards_ll.addView(std_tv);
            }
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return schoolSectionsDatas.size();
    }

    private void showDivisions() {
        try {
            final SchoolStandardData standard = schoolSectionsDatas.get(selected_sec).getSchoolStandardDatas().get(selected_std);
            final ArrayList<SchoolDivisonData> divisons = standard.getSchoolDivisonDatas();
            final Dialog d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.my_school_divisons_dialog);
            ((TextView) d.findViewById(R.id.title_tv)).setText(standard.getStandardName());
            ListView divison_lv = (ListView) d.findViewById(R.id.divison_lv);
            divison_lv.setAdapter(new DivisonListViewAdapter(context, 0, divisons));
            divison_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // ClassDetail reads the class label and the division id from Helper.
                    Helper.setMy_Class(standard.getStandardName() + " " + divisons.get(pos).getDivisonName());
                    Helper.setStd_Map_Div_Id(divisons.get(pos).getStdDivId());
                    d.dismiss();
                    context.startActivity(new Intent(context, ClassDetail.class));
                }
            });
            d.setCancelable(true);
            d.show();
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
