/*
 * Lists one day's student leave applications in a RecyclerView and lets a teacher acknowledge each
 * one on the server. onBindViewHolder fills a row from dayLeaveDatas and wires its acknowledge
 * control to start an AcknowledgeLeave task for that row position. The task posts the leave
 * application id. On a Success reply it marks that entry acknowledged in dayLeaveDatas and in
 * every matching entry of calendarLeaveDatas, then rebinds the list. The entries are changed in
 * place, so the caller's objects see the new acknowledged state.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.CalendarLeaveData;
import com.sellanex.vtsmumbai.dlogic.DayLeaveData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class DayLeaveAdapter extends RecyclerView.Adapter<DayLeaveAdapter.ViewHolder>{

    /**
     * Finds each row's views once per inflated item layout, so binding does not search the view
     * tree again; the acknowledge control is a TextView used as a clickable button.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView roll_no_tv;
        public TextView stud_name_tv;
        public TextView leave_from_tv;
        public TextView reason_tv;
        public TextView acknowledge_btn;
        public TextView past_leave_tv;

        public ViewHolder(View itemView) {
            super(itemView);

            roll_no_tv=(TextView) itemView.findViewById(R.id.roll_no_tv);
            stud_name_tv=(TextView) itemView.findViewById(R.id.stud_name_tv);
            leave_from_tv=(TextView) itemView.findViewById(R.id.leave_from_tv);
            reason_tv=(TextView) itemView.findViewById(R.id.reason_tv);
            acknowledge_btn=(TextView) itemView.findViewById(R.id.acknowledge_btn);
        }
    }

    Context context;
    ArrayList<DayLeaveData> dayLeaveDatas;
    ArrayList<CalendarLeaveData> calendarLeaveDatas;
    /**
     * Endpoint for acknowledging a leave, built once in the constructor from the teacher API base
     * path and two string resources.
     */
    String url;
    public DayLeaveAdapter(Context context, ArrayList<DayLeaveData> dataArgs, ArrayList<CalendarLeaveData> calendarLeaveDatas) {
        this.dayLeaveDatas=dataArgs;
        this.context=context;
        this.calendarLeaveDatas=calendarLeaveDatas;
        url= SchoolHelper.teacher_api_path + context.getResources().getString(R.string.api_leave_url)
                +context.getResources().getString(R.string.leave_get_change_acknowledge_url);
    }

    @Override
    public DayLeaveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_calendar_leave_item, parent, false);
        DayLeaveAdapter.ViewHolder viewHolder = new DayLeaveAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DayLeaveAdapter.ViewHolder holder, final int position) {
        try {
            holder.roll_no_tv.setText(dayLeaveDatas.get(position).getRoll_no());
            holder.stud_name_tv.setText(dayLeaveDatas.get(position).getFirst_name()+" "+dayLeaveDatas.get(position).getLast_name());
            holder.leave_from_tv.setText(dayLeaveDatas.get(position).getFrom_date());
            // When the leave spans several days the range is shown: a from date X and a to date Y
            // give "X to Y", while a one-day leave shows only the from date.
            if(!dayLeaveDatas.get(position).getFrom_date().equals(dayLeaveDatas.get(position).getTo_date())){
                holder.leave_from_tv.setText(holder.leave_from_tv.getText().toString()+" to "+dayLeaveDatas.get(position).getTo_date());
            }
            holder.reason_tv.setText(dayLeaveDatas.get(position).getLeave_reason());
            // With a class-teacher count of zero the control is disabled, so clicks on it do not
            // start an acknowledgement.
            if(Teacher.getClass_teacher_count()==0){
                holder.acknowledge_btn.setEnabled(false);
            }
            // The listener captures position, so the task later updates the entry at that index;
            // the network check runs first, and its failure message reaches the user as a toast
            // through the catch below.
            holder.acknowledge_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     try{
                        if(NetworkDetails.isNetworkAvailable(context)){
                            new AcknowledgeLeave(position).execute(url, dayLeaveDatas.get(position).getLeave_app_id());
                        }else{
                            throw new Exception(context.getString(R.string.no_working_internet_msg));
                        }
                    }catch(Exception e){
                        Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Acknowledged leaves hide the control. Both branches set visibility because a
            // recycled row keeps the visibility of the item it last showed.
            if(dayLeaveDatas.get(position).isAcknowledged()){
                holder.acknowledge_btn.setVisibility(View.GONE);
            }else{
                holder.acknowledge_btn.setVisibility(View.VISIBLE);
            }
        } catch(Exception e){
        // Any failure while binding, such as a null from date, is shown as a toast instead of
        // ending the bind with a crash.
        Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return dayLeaveDatas.size();
    }




    /**
     * Sends one acknowledgement request off the main thread while a progress dialog is shown;
     * position points at the dayLeaveDatas entry to update once the server answers.
     */
    private class AcknowledgeLeave extends AsyncTask<String, Void, String>  {
        final Dialog dialog = new SchoolStuffDialog(context);
        int position;

        public AcknowledgeLeave(int position){
            this.position=position;
        }
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog early cancels the task, and a cancelled AsyncTask skips
            // onPostExecute, so no toast or list update follows.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AcknowledgeLeave.this.cancel(true);
                }
            });
        }

        /**
         * Takes urls[0] as the endpoint and urls[1] as the leave application id, which is posted
         * as the JSON body {"leaveAppId": id}.
         */
        protected String doInBackground(String... urls) {
            String msg="";
            HttpClient httpclient = new DefaultHttpClient();
            try {
                JSONObject leaveObject = new JSONObject();
                leaveObject.put("leaveAppId", urls[1]);

                HttpPost httppost = new HttpPost(urls[0]);
                httppost.setEntity(new StringEntity(leaveObject.toString()));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Only the first line of the reply is read. Stripping its first and last character
                // turns a reply wrapped in quotes into the bare word, for example Success, which
                // onPostExecute then checks.
                msg = in.readLine();
                in.close();
                msg = msg.substring(1, msg.length()-1);
            }catch(Exception e){
                // On failure msg keeps whatever it last held, which stays empty if the request
                // never completed.
                System.out.println(e.getCause());
            }finally {
                // Shutting down the connection manager releases this one-off client's connections
                // whether the request succeeded or not.
                httpclient.getConnectionManager().shutdown();
            }
            return msg;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // Any other reply, including the empty one left by a failed request, falls to the
            // no-internet message.
            if(s.equals("Success")){
                Toast.makeText(context,"Leave acknowledged successfully",Toast.LENGTH_SHORT).show();
                dayLeaveDatas.get(position).setAcknowledged(true);
                // The calendar data keeps its own per-day lists, so each entry there with the same
                // leave application id, compared ignoring case, is marked as well.
                for(int i=0;i<calendarLeaveDatas.size();i++){
                    for(int j=0;j<calendarLeaveDatas.get(i).getDayLeaveDatas().size();j++){
                        if(calendarLeaveDatas.get(i).getDayLeaveDatas().get(j).getLeave_app_id().equalsIgnoreCase(dayLeaveDatas.get(position).getLeave_app_id())){
                            calendarLeaveDatas.get(i).getDayLeaveDatas().get(j).setAcknowledged(true);
                        }
                    }
                }
                // Rebinding hides the acknowledge control for the updated row.
                notifyDataSetChanged();
                GoogleAnalytics.sendEvent(context.getResources().getString(R.string.cat_leave), context.getResources().getString(R.string.eve_approved_leave));
            }else {
                Toast.makeText(context, context.getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
