/*
 * Lists the students of a class in a RecyclerView for result reports. Each row has a photo, the
 * roll number and name with the search key highlighted, and the present percentage rounded to a
 * whole number. Tapping a row opens StudentResultReport with std_div_roll_id, student_name and
 * roll_no as extras. Unlike the attendance list, a percentage that fails to parse is blanked
 * without any toast.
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
import com.sellanex.vtsmumbai.activity.StudentResultReport;
import com.sellanex.vtsmumbai.dlogic.ReportClassStudentData;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.sellanex.vtsmumbai.support.TextDecorator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentResultReportsAdapter extends RecyclerView.Adapter<StudentResultReportsAdapter.ViewHolder> {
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

    public StudentResultReportsAdapter(Context context, ArrayList<ReportClassStudentData> reportClassStudentDatas, String search_key) {
        this.context = context;
        this.reportClassStudentDatas = reportClassStudentDatas;
        this.search_key = search_key;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The item layout is the same report_student_item used for the attendance report rows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_student_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            // This unhighlighted name is replaced two lines later by the highlighted text.
            holder.student_name.setText(reportClassStudentDatas.get(position).getStudent_name());
            // The "Roll No." prefix is included in the text given to TextDecorator.
            holder.roll_no.setText(TextDecorator.getHighlightedText(context, "Roll No." + reportClassStudentDatas.get(position).getRoll_no(), search_key));
            holder.student_name.setText(TextDecorator.getHighlightedText(context, reportClassStudentDatas.get(position).getStudent_name(), search_key));
            // A value that is not a float leaves the percentage blank; the photo and click
            // handler are still set below.
            try {
                float per = Float.parseFloat(reportClassStudentDatas.get(position).getPresent_per());
                // Rounds to the nearest whole number, with halves rounded up: "66.5" becomes
                // "67%".
                holder.p_per.setText(Math.round(per) + "%");
            } catch (Exception e) {
                // The field is cleared so that a recycled holder does not keep the previous
                // student's percentage.
                holder.p_per.setText("");
            }

            // The URL is the backend path, then the profile-picture path, then the student's file
            // name.
            String path = SchoolHelper.backend_path + context.getResources().getString(R.string.profilepic_path)+ reportClassStudentDatas.get(position).getProfile_pic();
                // Only spaces become %20; for example, "a b.png" is loaded as "a%20b.png".
                path = path.replace(" ", "%20");
                Picasso.with(context).load(path)
                        .placeholder(R.drawable.user).into(holder.student_image);


            // The position is captured at bind time and used to index the list when the tap
            // happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, StudentResultReport.class);
                    i.putExtra("std_div_roll_id", reportClassStudentDatas.get(position).getStd_div_roll_id());
                    i.putExtra("student_name", reportClassStudentDatas.get(position).getStudent_name());
                    i.putExtra("roll_no", reportClassStudentDatas.get(position).getRoll_no());
                    context.startActivity(i);
                }
            });
        }

        catch(Exception e) {
            // A failure anywhere above skips the remaining steps and shows its message as a toast.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {

        // The count is simply the size of the list given to the constructor.
        return reportClassStudentDatas.size();
    }
}
