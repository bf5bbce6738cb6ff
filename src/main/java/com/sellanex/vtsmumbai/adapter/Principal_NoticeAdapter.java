package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sellanex.vtsmumbai.activity.Principal_TeacherwiseSeen;
import com.sellanex.vtsmumbai.dlogic.NoticeData;

import java.util.ArrayList;

/**
 * The principal's notice board: rows as in NoticeAdapter (images may be absent); "Teacher Views"
 * opens the teachers' seen list of the notice.
 */
public class Principal_NoticeAdapter extends NoticeAdapter {

    public Principal_NoticeAdapter(Activity activity, ArrayList<NoticeData> noticeDatas) {
        super(activity, noticeDatas);
    }

    @Override
    protected void bindViews(ViewHolder holder, final NoticeData noticeData) {
        holder.views_tv.setVisibility(View.VISIBLE);
        holder.views_tv.setText("Teacher Views");
        holder.views_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, Principal_TeacherwiseSeen.class);
                i.putExtra("pid", noticeData.getNoticeId());
                // "tch" selects the notice endpoint in Principal_TeacherwiseSeen.
                i.putExtra("teacher", "tch");
                activity.startActivity(i);
            }
        });
    }
}
