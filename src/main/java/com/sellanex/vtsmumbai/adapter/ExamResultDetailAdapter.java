/*
 * Lists one student's per-subject exam marks in a RecyclerView. Binding shows "Exempted" for a 0/0
 * total and otherwise the marks coloured by grade. Tapping a subject with evaluation categories
 * opens a dialog. There, prepareTechniquesGroup, using getTechniqueGroupIndex, gathers the
 * subject's MarksEvaluationCategory entries into TechniquesGroupData groups by group id and hands
 * them to ResultGroupTechniqueAdapter in a nested list. All row data comes from the static
 * examResultsDatas list.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.ExamResultsData;
import com.sellanex.vtsmumbai.dlogic.MarksEvaluationCategory;
import com.sellanex.vtsmumbai.dlogic.TechniquesGroupData;

import java.util.ArrayList;

public class ExamResultDetailAdapter extends RecyclerView.Adapter<ExamResultDetailAdapter.ViewHolder>
{

    /**
     * detail_icon is a TextView whose glyph is drawn with the icon font set during binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView subject_name;
        public TextView marks;
        public TextView result_status;
        public TextView detail_icon;

        public ViewHolder(View itemView) {
            super(itemView);

            subject_name = (TextView) itemView.findViewById(R.id.subject_name);
            marks = (TextView) itemView.findViewById(R.id.marks);
            result_status = (TextView) itemView.findViewById(R.id.result_status);
            detail_icon = (TextView) itemView.findViewById(R.id.detail_icon);
        }
    }

    /**
     * The list field is static too, so every instance of this adapter shares the latest list;
     * each instance keeps its own activity.
     */
    public static ArrayList<ExamResultsData> examResultsDatas;
    public Activity activity;
    public ExamResultDetailAdapter(Activity activity, ArrayList<ExamResultsData> dataArgs) {
        this.examResultsDatas=dataArgs;
        this.activity=activity;
    }

    @Override
    public ExamResultDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_marksheet_detail_item, parent, false);
        ExamResultDetailAdapter.ViewHolder viewHolder = new ExamResultDetailAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ExamResultDetailAdapter.ViewHolder holder, final int position) {
        try {
            holder.subject_name.setText(examResultsDatas.get(position).getSubjectName());
            // A total of "0/0" marks the subject as exempted. The grade is cleared and the
            // half-day attendance colour is reused, and such rows never open the category dialog.
            if(examResultsDatas.get(position).getTotal_marks().equalsIgnoreCase("0/0")){
                holder.marks.setText("Exempted");
                holder.result_status.setText("");
                holder.marks.setTextColor(activity.getResources().getColor(R.color.color_atten_halfday));
            }else{
                holder.marks.setText(examResultsDatas.get(position).getTotal_marks());
                holder.result_status.setText(examResultsDatas.get(position).getResult());
                // These grades, compared ignoring case and in spaced, hyphenated and plain E-1/E-2
                // spellings, use the failure colour; any other grade uses the accent colour. For
                // example "e - 2" matches here and "E3" does not.
                if(examResultsDatas.get(position).getResult().equalsIgnoreCase("F") ||
                    examResultsDatas.get(position).getResult().equalsIgnoreCase("D") ||
                    examResultsDatas.get(position).getResult().equalsIgnoreCase("E - 1") ||
                    examResultsDatas.get(position).getResult().equalsIgnoreCase("E - 2") ||
                    examResultsDatas.get(position).getResult().equalsIgnoreCase("E-1") ||
                    examResultsDatas.get(position).getResult().equalsIgnoreCase("E-2") ||
                    examResultsDatas.get(position).getResult().equalsIgnoreCase("E1") ||
                    examResultsDatas.get(position).getResult().equalsIgnoreCase("E2")
                ) {
                    holder.marks.setTextColor(activity.getResources().getColor(R.color.color_failed));
                }else{
                    holder.marks.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                }
            }


            // The icon font is loaded from assets on every bind.
            Typeface font= Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
            holder.detail_icon.setTypeface(font);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog opens only when the subject has at least one evaluation
                        // category and is not exempted; otherwise the tap does nothing.
                        if(examResultsDatas.get(position).getMarksEvaluationCategories().size()>0 && !examResultsDatas.get(position).getTotal_marks().equalsIgnoreCase("0/0")) {
                            final Dialog d = new Dialog(activity);
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.setContentView(R.layout.exam_result_detail_subject_marks_categories);
                            TextView subject_name = (TextView) d.findViewById(R.id.subject_name);
                            subject_name.setText(examResultsDatas.get(position).getSubjectName());
                            TextView grade_tv = (TextView) d.findViewById(R.id.grade_tv);
                            grade_tv.setText(examResultsDatas.get(position).getResult());
                            TextView close_tv = (TextView) d.findViewById(R.id.close_tv);
                            Typeface font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
                            close_tv.setTypeface(font);
                            close_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    d.dismiss();
                                }
                            });
                            TextView subject_marks = (TextView) d.findViewById(R.id.subject_marks);
                            // Shows the subject total with a prefix: a total of 45/50 shows "Total
                            // - 45/50".
                            subject_marks.setText("Total - "+examResultsDatas.get(position).getTotal_marks());

                            RecyclerView cat_rcv = (RecyclerView) d.findViewById(R.id.cat_rcv);
                            cat_rcv.setHasFixedSize(true);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                            cat_rcv.setLayoutManager(layoutManager);

                            // The grouping is rebuilt on each tap from the entry at this position.
                            ArrayList<TechniquesGroupData> techniquesGroupData = prepareTechniquesGroup(position);

                            ResultGroupTechniqueAdapter adapter = new ResultGroupTechniqueAdapter(activity, techniquesGroupData);
                            cat_rcv.setAdapter(adapter);

                            // Cancelable lets the back key close the dialog as well as the close
                            // icon.
                            d.setCancelable(true);
                            d.show();
                        }
                    }catch(Exception e){
                        Toast.makeText(activity,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch(Exception e){
            Toast.makeText(activity,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return examResultsDatas.size();
    }

    /**
     * Groups the categories of the subject at pos by group id. Groups keep the order in which
     * their first category appears, and categories keep list order within each group. With
     * categories c0, c1 and c2 in groups A, B and A, the result is group A holding c0 and c2, then
     * group B holding c1. Each group takes its name from its first category. On an exception a
     * toast is shown and the groups built so far are returned.
     */
    private ArrayList<TechniquesGroupData> prepareTechniquesGroup(int pos) {
        ArrayList<TechniquesGroupData> techniquesGroupDatas=new ArrayList<>();
        try{
            for(int i=0;i<examResultsDatas.get(pos).getMarksEvaluationCategories().size();i++){
                int index=getTechniqueGroupIndex(techniquesGroupDatas, examResultsDatas.get(pos).getMarksEvaluationCategories().get(i).getGroupId());
                if(index==-1){
                    TechniquesGroupData techniquesGroupData=new TechniquesGroupData();
                    techniquesGroupData.setGroupId(examResultsDatas.get(pos).getMarksEvaluationCategories().get(i).getGroupId());
                    techniquesGroupData.setGroupName(examResultsDatas.get(pos).getMarksEvaluationCategories().get(i).getGroupName());
                    ArrayList<MarksEvaluationCategory> marksEvaluationCategories=new ArrayList<>();
                    marksEvaluationCategories.add(examResultsDatas.get(pos).getMarksEvaluationCategories().get(i));
                    techniquesGroupData.setMarksEvaluationCategories(marksEvaluationCategories);
                    techniquesGroupDatas.add(techniquesGroupData);
                }else{
                    techniquesGroupDatas.get(index).getMarksEvaluationCategories().add(examResultsDatas.get(pos).getMarksEvaluationCategories().get(i));
                }
            }
        }catch (Exception e){
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return techniquesGroupDatas;
    }

    /**
     * Linear search for the first group whose id equals id exactly, case-sensitive. It returns -1
     * when none matches, which tells the caller to start a new group. If a comparison throws, the
     * toast is shown and -1 is returned.
     */
    private int getTechniqueGroupIndex(ArrayList<TechniquesGroupData> techniquesGroupDatas,String id) {
        int index=-1;
        try{
            for(int i=0;i<techniquesGroupDatas.size();i++){
                if(techniquesGroupDatas.get(i).getGroupId().equals(id)){
                    index=i;
                    break;
                }
            }
        }catch (Exception e){
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return index;
    }
}
