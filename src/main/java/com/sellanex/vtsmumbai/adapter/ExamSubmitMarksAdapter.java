/*
 * Lists students with an editable marks field for each and stores every edit in the data list as
 * the user types. The list is held in a static field so that the static ViewHolder's text watcher
 * can write into it; constructing another adapter replaces the list that all holders write to.
 * When submitted is true the fields are shown disabled, so the stored marks can be read but not
 * changed.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.ExamSubmitMarksData;

import java.util.ArrayList;

public class ExamSubmitMarksAdapter extends RecyclerView.Adapter<ExamSubmitMarksAdapter.ViewHolder> {
    public static ArrayList<ExamSubmitMarksData> examSubmitMarksDatas;
    private Context context;
    /**
     * True locks every marks field; false leaves them editable.
     */
    private boolean submitted;
    public ExamSubmitMarksAdapter(Context context,ArrayList<ExamSubmitMarksData> dataArgs, boolean submitted) {
        examSubmitMarksDatas=dataArgs;
        this.context=context;
        this.submitted=submitted;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exam_submit_marks_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            holder.rollNo.setText(examSubmitMarksDatas.get(position).getRollNo());
            holder.studName.setText(examSubmitMarksDatas.get(position).getStudName());
            if(submitted){
                holder.submit_marks_et.setEnabled(false);
            }
            else{
                holder.submit_marks_et.setEnabled(true);
            }
            // Setting the text also fires onTextChanged in the holder's watcher, which stores the
            // field text into the item at the holder's adapter position.
            holder.submit_marks_et.setText(examSubmitMarksDatas.get(position).getMarks_obtained());

        } catch (Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return examSubmitMarksDatas.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView rollNo, studName;
        public EditText submit_marks_et;
        public ViewHolder(View itemView) {
            super(itemView);
            rollNo= (TextView)itemView.findViewById(R.id.roll_no);
            studName= (TextView)itemView.findViewById(R.id.stud_name);
            submit_marks_et= (EditText)itemView.findViewById(R.id.submit_marks_et);
            // The watcher is added once per holder, not once per bind. It follows the holder
            // through recycling and finds its current row through getAdapterPosition each time the
            // text changes.
            submit_marks_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change replaces the stored marks with the whole field text. For
                    // example, typing 4 then 5 stores "4" and then "45".
                    examSubmitMarksDatas.get(getAdapterPosition()).setMarks_obtained(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

    }
}
