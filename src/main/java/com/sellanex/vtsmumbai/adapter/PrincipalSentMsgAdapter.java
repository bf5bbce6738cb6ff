/*
 * Binds messages the principal sent to the same ptc_msg_item rows and ViewHolder used for received
 * messages. Each record's date, weekday, subject, text and attachments are copied into a fresh
 * PrincipalMessageData so PTCReceivedMsgAdapter.showMessage can fill those fields, and the sender
 * line then shows the target group instead of a sender. Three tap targets start seen-list screens,
 * each given the message id, under "ptid" for the group and student lists and under "pid" for the
 * teacher list.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Principal_Ptc_StudentSeen;
import com.sellanex.vtsmumbai.activity.Principal_StudentwiseSeen;
import com.sellanex.vtsmumbai.activity.Principal_TeacherwiseSeen;
import com.sellanex.vtsmumbai.dlogic.PrincipalMessageData;
import com.sellanex.vtsmumbai.dlogic.PrincipalNewMessageData;

import java.util.ArrayList;

/**
 * PT Connect messages sent by the principal: the school group they went to, date, subject,
 * message and attachments. The group name opens that group's seen list, "Student Views" every
 * student's and "Teacher Views" the teachers'.
 */
public class PrincipalSentMsgAdapter extends RecyclerView.Adapter<PTCReceivedMsgAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<PrincipalNewMessageData> principalNewMessageDatas;

    public PrincipalSentMsgAdapter(Activity activity, ArrayList<PrincipalNewMessageData> principalNewMessageDatas) {
        this.activity = activity;
        this.principalNewMessageDatas = principalNewMessageDatas;
    }

    @Override
    public PTCReceivedMsgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ptc_msg_item, parent, false);
        return new PTCReceivedMsgAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PTCReceivedMsgAdapter.ViewHolder holder, int position) {
        try {
            final PrincipalNewMessageData data = principalNewMessageDatas.get(position);
            // A throwaway object built on each bind, only to adapt this record to showMessage's
            // parameter type.
            PrincipalMessageData message = new PrincipalMessageData();
            message.setDate(data.getDates());
            message.setWeekdayName(data.getDays());
            message.setSubject(data.getSubjects());
            message.setMessage(data.getMessage());
            message.setAttachmentDatas(data.getAttachmentDatas());
            PTCReceivedMsgAdapter.showMessage(activity, holder, message);

            // Overwrites the sender line, which showMessage leaves alone, and makes it a tap
            // target for the group's seen list.
            holder.sender_tv.setText("To " + data.getSchoolGroupName());
            // The listener captures this row's record, so the tap opens the group of the message
            // shown at bind time.
            holder.sender_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, Principal_Ptc_StudentSeen.class);
                    i.putExtra("ptid", data.getPrincipalMessageId());
                    i.putExtra("ptgroup", data.getSchoolGroupId());
                    i.putExtra("standivid", "0");
                    i.putExtra("classname", data.getSchoolGroupName());
                    activity.startActivity(i);
                }
            });
            // Both count links are made visible explicitly, since the received-message adapter
            // leaves these views as the layout has them.
            holder.views_tv.setVisibility(View.VISIBLE);
            holder.views_tv.setText("Student Views");
            holder.views_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, Principal_StudentwiseSeen.class);
                    i.putExtra("ptid", data.getPrincipalMessageId());
                    activity.startActivity(i);
                }
            });
            holder.teacher_views_tv.setVisibility(View.VISIBLE);
            holder.teacher_views_tv.setText("Teacher Views");
            holder.teacher_views_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, Principal_TeacherwiseSeen.class);
                    // This screen takes the id under "pid", not "ptid" as the other two do.
                    i.putExtra("pid", data.getPrincipalMessageId());
                    // Any value but "tch" selects the PT message endpoint.
                    i.putExtra("teacher", "ptc");
                    activity.startActivity(i);
                }
            });
        } catch (Exception e) {
            // Any exception while binding is shown as a toast, and the row may be left partly
            // filled.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return principalNewMessageDatas.size();
    }
}
