/*
 * Lists remarks, highlighting any dated today, and reports each unseen remark to the server as
 * acknowledged when its row is bound. The report runs in a background AsyncTask that appends query
 * values to an API URL, sends a GET request and ignores the reply. The student id comes from the
 * child at ParentDetails' selected index, so that index must point to a valid child whenever an
 * unseen row is bound; otherwise the exception ends up in the bind's toast.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.RemarkShowData;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyRemarkAdapter extends RecyclerView.Adapter<MyRemarkAdapter.ViewHolder> {

    ArrayList<RemarkShowData> remarkShowDatas;
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout remarks_ll;
        public TextView subject_name, weekday_tv, date_tv, remark_tv, sender_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            remarks_ll = itemView.findViewById(R.id.remarks_ll);
            subject_name = itemView.findViewById(R.id.subject_name);
            weekday_tv = itemView.findViewById(R.id.weekday_tv);
            date_tv = itemView.findViewById(R.id.date_tv);
            remark_tv = itemView.findViewById(R.id.remark_tv);
            sender_tv = itemView.findViewById(R.id.sender_tv);
        }
    }

    public MyRemarkAdapter(Context context, ArrayList<RemarkShowData> remarkShowDatas) {
        this.remarkShowDatas = remarkShowDatas;
        this.context = context;
    }

    @Override
    public MyRemarkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_remarks_item, parent, false);
        MyRemarkAdapter.ViewHolder viewHolder = new MyRemarkAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyRemarkAdapter.ViewHolder holder, int position) {
        try {
            holder.subject_name.setText(remarkShowDatas.get(position).getRemark_subject());
            holder.date_tv.setText(remarkShowDatas.get(position).getDate());
            holder.remark_tv.setText(remarkShowDatas.get((position)).getRemarks());
            // The sender shows on two lines: "From " with the role name, then the sender's name.
            holder.sender_tv.setText("From " + remarkShowDatas.get(position).getRoleName() + "\n" + remarkShowDatas.get(position).getSenderName());

            // Both dates are normalised to d/M/yyyy so the comparison ignores time; a remark dated
            // today is highlighted and labelled "Today".
            if (DateUtility.getDateStringDMYYYY(DateUtility.getDateFromString(remarkShowDatas.get(position).getDate(), "-")).equalsIgnoreCase(DateUtility.getDateStringDMYYYY(new Date()))) {
                holder.remarks_ll.setBackgroundColor(context.getResources().getColor(R.color.color_highlight));
                holder.weekday_tv.setText("Today");
            } else {
                holder.remarks_ll.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                holder.weekday_tv.setText(remarkShowDatas.get(position).getDays_name());
            }
            // Only unseen remarks trigger a request. Its arguments are, in order, the base URL,
            // the selected child's roll id, the remark id and the type id "2", which
            // doInBackground turns into query parameters.
            if (!remarkShowDatas.get(position).isSeen()) {
                String url = SchoolHelper.parent_api_path + context.getResources().getString(R.string.api_acknowledge_url)
                        + context.getResources().getString(R.string.post_parent_acknowledge);
                // The task runs asynchronously; binding does not wait for it or check its outcome.
                new UpdateRemarkSeen().execute(url, ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id(), remarkShowDatas.get(position).getRemark_id(), "2");
            }
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getItemCount() {
        return remarkShowDatas.size();
    }

    /**
     * Takes four strings (base URL, StudDivRollId, typeMappingId, typeId) and returns the response
     * body as one string.
     */
    private class UpdateRemarkSeen extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... urls) {
            HttpResponse response;
            StringBuffer b = new StringBuffer("");
            String line = "";
            BufferedReader in = null;
            HttpClient httpclient = null;
            try {
                httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();

                // Builds the query by plain concatenation, so the values go in exactly as given. A
                // base URL with roll id "17", remark id "40" and type "2" ends in
                // "?StudDivRollId=17&typeMappingId=40&typeId=2".
                urls[0] = urls[0] + "?StudDivRollId=" + urls[1] + "&typeMappingId=" + urls[2] + "&typeId=" + urls[3];
                Log.e("ack_post", "" + urls[0]);
                httpGet.setURI(new URI(urls[0]));
                response = httpclient.execute(httpGet);
                in = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                // Lines are joined with no separators, so any line breaks in the response are
                // lost.
                while ((line = in.readLine()) != null) {
                    b.append(line);
                }

            } catch (Exception e) {
                // A failure anywhere is only printed, and the method still returns whatever was
                // read before it, possibly "".
                System.out.println(e.getCause());
            } finally {
                // The reader is closed and the client's connection manager shut down whether or
                // not the request succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        System.out.println(e.getCause());
                    }
                }
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
            return b.toString();
        }

        /**
         * The response text is not used; nothing on the screen changes when the acknowledgement
         * finishes.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
