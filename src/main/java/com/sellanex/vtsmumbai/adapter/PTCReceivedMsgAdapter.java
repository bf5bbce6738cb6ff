/*
 * Binds received PT Connect messages to ptc_msg_item rows and supplies showMessage, the filler for
 * the fields every PT Connect row shares, which PrincipalSentMsgAdapter also calls with this
 * file's ViewHolder. onBindViewHolder sets the sender line itself, delegates date, subject,
 * message and attachments to showMessage, then acknowledges an unseen message through
 * NoticeAdapter.sendAck with the PT message type and marks it seen locally.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.ViewAttachmentAdapter;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.PTCReceivedMsgData;
import com.sellanex.vtsmumbai.dlogic.PrincipalMessageData;

import java.util.ArrayList;

/**
 * Received PT Connect messages: sender, weekday and date, subject, message and attachments (to
 * download or open). An unseen message is acknowledged once when it is shown. The context must be
 * an Activity (the attachment rows need one).
 */
public class PTCReceivedMsgAdapter extends RecyclerView.Adapter<PTCReceivedMsgAdapter.ViewHolder> {
    private Context context;
    private ArrayList<PTCReceivedMsgData> ptcReceivedMsgDatas;

    public PTCReceivedMsgAdapter(Context context, ArrayList<PTCReceivedMsgData> ptcReceivedMsgDatas) {
        this.context = context;
        this.ptcReceivedMsgDatas = ptcReceivedMsgDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * views_tv and teacher_views_tv are not touched by this adapter, so they keep the layout's
         * own visibility here; PrincipalSentMsgAdapter shows them.
         */
        public TextView sender_tv, date_tv, subject_tv, message_tv, views_tv, teacher_views_tv;
        public ListView attachment_lv;

        public ViewHolder(View itemView) {
            super(itemView);
            sender_tv = (TextView) itemView.findViewById(R.id.sender_tv);
            date_tv = (TextView) itemView.findViewById(R.id.date_tv);
            subject_tv = (TextView) itemView.findViewById(R.id.subject_tv);
            message_tv = (TextView) itemView.findViewById(R.id.message_tv);
            views_tv = (TextView) itemView.findViewById(R.id.views_tv);
            teacher_views_tv = (TextView) itemView.findViewById(R.id.teacher_views_tv);
            attachment_lv = (ListView) itemView.findViewById(R.id.attachment_lv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ptc_msg_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            PTCReceivedMsgData data = ptcReceivedMsgDatas.get(position);
            // Sender types: 1 principal, 2 teacher, 3 any other role.
            String role = data.getSender_type() == 1 ? "Principal" : data.getSender_type() == 2 ? "Teacher" : "";
            // Without a known role the line is just the name; type 2 gives "From Teacher", a line
            // break, then the name.
            holder.sender_tv.setText(role.equals("") ? data.getSender_name() : "From " + role + "\n" + data.getSender_name());
            showMessage(context, holder, data.getPrincipalMessageData());
            if (!data.isSeen()) {
                // Sent only for an unseen message, and the seen flag is set at once, so scrolling
                // back does not send it again.
                NoticeAdapter.sendAck(context, NoticeAdapter.ACK_TYPE_PT_MESSAGE, data.getMessage_id());
                data.setSeen(true);
            }
        } catch (Exception e) {
            // Any exception while binding is shown as a toast, and the row may be left partly
            // filled.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return ptcReceivedMsgDatas.size();
    }

    /**
     * Fills the rows shared by the PT Connect adapters: date, subject, message and attachments.
     */
    static void showMessage(Context context, ViewHolder holder, PrincipalMessageData message) {
        holder.date_tv.setText(message.getWeekdayName() + " " + message.getDate());
        holder.subject_tv.setText(message.getSubject());
        holder.message_tv.setText(message.getMessage());
        ArrayList<AttachmentData> attachmentDatas = message.getAttachmentDatas();
        // Null or empty attachments hide the list and return before any height is computed.
        if (attachmentDatas == null || attachmentDatas.size() == 0) {
            holder.attachment_lv.setVisibility(View.GONE);
            return;
        }
        holder.attachment_lv.setVisibility(View.VISIBLE);
        // A new ViewAttachmentAdapter is created on every bind, so a recycled row never shows the
        // previous message's files.
        holder.attachment_lv.setAdapter(new ViewAttachmentAdapter(context, 0, attachmentDatas));
        // A ListView inside a RecyclerView row shows all its rows only with a fixed height.
        ListAdapter listAdapter = holder.attachment_lv.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row per item, and measure(0, 0)
            // passes UNSPECIFIED for both sizes, giving each row its natural height.
            View item = listAdapter.getView(i, null, holder.attachment_lv);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = holder.attachment_lv.getLayoutParams();
        // Height is the rows plus one divider between each pair; for example 3 rows of 60 px with
        // 2 px dividers give 180 + 2 × 2 = 184. The count is at least 1 here, so the divider term
        // is never negative.
        params.height = totalHeight + holder.attachment_lv.getDividerHeight() * (listAdapter.getCount() - 1);
        holder.attachment_lv.setLayoutParams(params);
    }
}
