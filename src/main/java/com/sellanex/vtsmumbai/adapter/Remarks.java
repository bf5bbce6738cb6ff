/*
 * Binds the class list of RemarkStudentData into a RecyclerView, showing roll number and name with
 * the search key highlighted, plus a tick glyph when the status is "Y". A row tap flips the status
 * on the shared data object itself and redraws only that holder's tick, so selection state lives
 * in the data list rather than in the views. Each new adapter replaces the static list, so the
 * most recently constructed adapter decides which rows the screen reads.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.RemarkStudentData;
import com.sellanex.vtsmumbai.support.TextDecorator;

import java.util.ArrayList;

/**
 * Students of a class for assigning a remark, with the search key highlighted in roll number and
 * name. Tapping a row toggles the student's status between "Y" (ticked) and "N". The list is
 * static because the Remarks screen reads the shown rows from here for select-all and send.
 */
public class Remarks extends RecyclerView.Adapter<Remarks.ViewHolder> {
    /**
     * Overwritten by every constructor call with the caller's own list object, so changes made
     * here are visible to the caller through that list.
     */
    public static ArrayList<RemarkStudentData> remarksDatas;
    private Activity a;
    /**
     * Used for every roll number and name on each bind; there is no setter, so a different key
     * needs a new adapter.
     */
    private String search_key;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView rollNo, studName, status;

        public ViewHolder(View itemView) {
            super(itemView);
            rollNo = (TextView) itemView.findViewById(R.id.roll_no);
            studName = (TextView) itemView.findViewById(R.id.student_name);
            status = (TextView) itemView.findViewById(R.id.status);
        }
    }

    public Remarks(Activity activity, ArrayList<RemarkStudentData> remarkStudentDatas, String search_key) {
        remarksDatas = remarkStudentDatas;
        this.a = activity;
        this.search_key = search_key;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.remarks_student_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The tick is a FontAwesome glyph string, so the status view needs that font from the
        // assets; it is set once per holder, not on every bind.
        viewHolder.status.setTypeface(Typeface.createFromAsset(a.getAssets(), "fontawesome-webfont.ttf"));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception while binding is shown as a toast with its message instead of propagating
        // out of the bind.
        try {
            holder.rollNo.setText(TextDecorator.getHighlightedText(a, remarksDatas.get(position).getRollNo(), search_key));
            holder.studName.setText(TextDecorator.getHighlightedText(a, remarksDatas.get(position).getStudName(), search_key));
            showStatus(holder, remarksDatas.get(position).getStatus());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemarkStudentData data = remarksDatas.get(position);
                    // Only "Y" becomes "N"; "N" or any other value becomes "Y".
                    data.setStatus(data.getStatus().equals("Y") ? "N" : "Y");
                    showStatus(holder, data.getStatus());
                }
            });
        } catch (Exception e) {
            Toast.makeText(a, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showStatus(ViewHolder holder, String status) {
        // "Y" shows the fa_check glyph; every other value clears the text, so an unticked row
        // shows nothing.
        holder.status.setText(status.equals("Y") ? a.getResources().getString(R.string.fa_check) : "");
    }

    @Override
    public int getItemCount() {
        return remarksDatas.size();
    }
}
