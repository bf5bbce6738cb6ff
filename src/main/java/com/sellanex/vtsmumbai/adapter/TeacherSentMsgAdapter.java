/*
 * Fills each row of the sent-message list, using the row layout and ViewHolder of
 * PTCReceivedMsgAdapter. The recipient line is built here from the message's classes, and
 * PTCReceivedMsgAdapter.showMessage then fills the other shared fields from the same message. A
 * views counter shows how many students have seen the message. Tapping it passes one row per
 * student to NoticeAdapter.showViews. Any exception while binding is caught and shown as a toast
 * instead of being thrown.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.PrincipalMessageData;
import com.sellanex.vtsmumbai.dlogic.StudentAttendanceData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * PT Connect messages sent by a class teacher: the classes they went to, date, subject, message,
 * attachments, and how many students have seen them (the list opens in a dialog).
 */
public class TeacherSentMsgAdapter extends RecyclerView.Adapter<PTCReceivedMsgAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<PrincipalMessageData> principalMessageDatas;

    /**
     * The list is kept by reference, so rows reflect the caller's list as it is when each row is
     * bound.
     */
    public TeacherSentMsgAdapter(Activity activity, ArrayList<PrincipalMessageData> principalMessageDatas) {
        this.activity = activity;
        this.principalMessageDatas = principalMessageDatas;
    }

    @Override
    public PTCReceivedMsgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ptc_msg_item, parent, false);
        return new PTCReceivedMsgAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PTCReceivedMsgAdapter.ViewHolder holder, int position) {
        try {
            final PrincipalMessageData message = principalMessageDatas.get(position);
            String classes = "";
            // Classes are joined with ", ", and a division is added only when it is not empty:
            // standards "5" with "A" and "6" with "" give "To 5 A, 6".
            for (ClassTeacherClassData c : message.getClassTeacherClassDatas())
                classes += (classes.equals("") ? "" : ", ") + c.getStd_name() + (c.getDiv_name().equals("") ? "" : " " + c.getDiv_name());
            holder.sender_tv.setText("To " + classes);
            PTCReceivedMsgAdapter.showMessage(activity, holder, message);

            // Captured as final so the click listener below reads the same student list that
            // produced the count.
            final ArrayList<StudentAttendanceData> students = message.getStudentAttendanceDatas();
            holder.views_tv.setVisibility(View.VISIBLE);
            holder.views_tv.setText(StudentAttendanceData.getSeenCount(students) + " Views");
            holder.views_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows are rebuilt on each tap from the captured list, and each label is the
                    // roll number, a dot and the name, e.g. "12. " followed by the student's name.
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (StudentAttendanceData s : students)
                        rows.add(NoticeAdapter.viewRow(s.getRoll_no() + ". " + s.getStud_name(), s.getClassName(), s.isSeen()));
                    NoticeAdapter.showViews(activity, message.getSubject(), rows);
                }
            });
        } catch (Exception e) {
            // Binding stops at the failing step, so the row keeps whatever was set before it, and
            // the exception's message is toasted.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return principalMessageDatas.size();
    }
}
