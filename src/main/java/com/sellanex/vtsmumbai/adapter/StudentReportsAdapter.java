/*
 * Lists the students of a class report in a RecyclerView. Each row shows a photo, "Roll No." and
 * the roll number, and the name, with the search key highlighted by TextDecorator, plus the
 * present percentage rounded to a whole number. Tapping a row opens StudentReport with
 * std_div_roll_id, student_name and roll_no as extras. A percentage that cannot be parsed only
 * blanks that field. Any other error stops the rest of the bind and is shown as a toast.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.StudentReport;
import com.sellanex.vtsmumbai.dlogic.ReportClassStudentData;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.sellanex.vtsmumbai.support.TextDecorator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentReportsAdapter extends RecyclerView.Adapter<StudentReportsAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ReportClassStudentData> reportClassStudentDatas;
    private String search_key;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView student_image;
        public TextView roll_no;
        public TextView student_name;
        public TextView p_per;

        public ViewHolder(View itemView) {
            super(itemView);
            student_image = (ImageView) itemView.findViewById(R.id.student_image);
            roll_no = (TextView) itemView.findViewById(R.id.roll_no);
            student_name = (TextView) itemView.findViewById(R.id.student_name);
            p_per = (TextView) itemView.findViewById(R.id.p_per);

        }
    }

    public StudentReportsAdapter(Context context, ArrayList<ReportClassStudentData> reportClassStudentDatas, String search_key) {
        this.context = context;
        this.reportClassStudentDatas = reportClassStudentDatas;
        this.search_key = search_key;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_student_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // This plain text is overwritten two lines below by the highlighted version.
            holder.student_name.setText(reportClassStudentDatas.get(position).getStudent_name());
            // The "Roll No." prefix is part of the text passed to the highlighter, not added
            // afterwards.
            holder.roll_no.setText(TextDecorator.getHighlightedText(context, "Roll No." + reportClassStudentDatas.get(position).getRoll_no(), search_key));
            holder.student_name.setText(TextDecorator.getHighlightedText(context, reportClassStudentDatas.get(position).getStudent_name(), search_key));
            // Present_per must parse as a float; otherwise the percentage is cleared, a toast is
            // shown and the rest of the row is still bound.
            try {
                float per = Float.parseFloat(reportClassStudentDatas.get(position).getPresent_per());
                // Math.round on a float gives the nearest int, with halves rounded up: 87.5 gives
                // "88%" and 87.4 gives "87%".
                holder.p_per.setText(Math.round(per) + "%");
            } catch (Exception ex) {
                holder.p_per.setText("");
                // A toast appears for each row whose value fails to parse, every time that row is
                // bound.
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }


                // The photo URL is the backend path, then the profile-picture path, then the file
                // name.
                String path = SchoolHelper.backend_path + context.getResources().getString(R.string.profilepic_path)+ reportClassStudentDatas.get(position).getProfile_pic();
                // Only spaces are encoded, so "my pic.jpg" becomes "my%20pic.jpg"; other
                // characters are passed through as they are.
                path = path.replace(" ", "%20");
                Picasso.with(context).load(path)
                        .placeholder(R.drawable.user).into(holder.student_image);

            // The extras carry the student's identifiers to StudentReport; the captured position
            // is read when the tap happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, StudentReport.class);
                    i.putExtra("std_div_roll_id", reportClassStudentDatas.get(position).getStd_div_roll_id());
                    i.putExtra("student_name", reportClassStudentDatas.get(position).getStudent_name());
                    i.putExtra("roll_no", reportClassStudentDatas.get(position).getRoll_no());
                    context.startActivity(i);

                }
            });
        }

        catch(Exception e) {
            // An exception before this point skips the photo load and the click listener for this
            // bind.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {

        // The item count is the size of the list passed in; no filtering happens here.
        return reportClassStudentDatas.size();
    }
}
