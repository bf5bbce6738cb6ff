/*
 * Shows pending-fee students in a RecyclerView from a filtered copy of the list passed in, and
 * loads each student's monthly detail on demand. filter rebuilds filterList from the full list and
 * notifies the view, and every bind and count reads filterList, so positions always refer to the
 * filtered view. A tap on a student name checks the network, builds the monthly_pending_fee URL
 * from the teacher API path in DbHandler, and starts a MonthlyPendingFeeLoader. That task fetches
 * the response off the main thread, then sums each month's amount and fine and shows them in a
 * dialog through PerStudentFeeAdapter.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.StudentsListItem;
import com.sellanex.vtsmumbai.network.NetworkDetails;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class teacher's students with pending fees (roll number, name, amount plus fine), filtered
 * by the search box. Tapping a name loads that student's pending months for the current month id
 * (StudentsListItem.getCurrentMonth) into a dialog.
 */
public class StudentsFeesAdapter extends RecyclerView.Adapter<StudentsFeesAdapter.MyViewHolder> {
    /**
     * listItems is the caller's list, kept as the full set; filterList is this adapter's own list
     * and is the only one displayed.
     */
    private List<StudentsListItem> listItems, filterList;
    private Activity activity;

    public StudentsFeesAdapter(Activity activity, List<StudentsListItem> listItems) {
        this.activity = activity;
        this.listItems = listItems;
        filterList = new ArrayList<>();
        // Starting with every item means all students are shown before any search text is entered.
        filterList.addAll(this.listItems);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView student_rollno, student_name, Student_fee;

        public MyViewHolder(View itemView) {
            super(itemView);
            student_rollno = itemView.findViewById(R.id.student_rollno);
            student_name = itemView.findViewById(R.id.student_name);
            Student_fee = itemView.findViewById(R.id.Student_fee);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_studentlist, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final StudentsListItem item = filterList.get(position);
        holder.student_rollno.setText(item.RollNo);
        holder.student_name.setText(item.Name);
        // The row shows Totalamt as the item holds it; no sum is computed for the list row itself.
        holder.Student_fee.setText(item.Totalamt);
        holder.student_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Throwing here routes the no-internet message to the same toast as any other
                    // failure while building the URL, and no request is started.
                    if (!NetworkDetails.isNetworkAvailable(activity))
                        throw new Exception(activity.getString(R.string.no_working_internet_msg));
                    // The month id comes from the static StudentsListItem.getCurrentMonth, so
                    // every student is queried for the same month.
                    String url = new DbHandler(activity).getTeacherApiPath() + activity.getResources().getString(R.string.fee_url)
                            + activity.getResources().getString(R.string.monthly_pending_fee)
                            + "?stadDivRollNoId=" + item.getStudent_Mapping_StandardDivisionRollNoId()
                            + "&monthId=" + StudentsListItem.getCurrentMonth();
                    // The dialog title is the roll number and name joined by " | ".
                    new MonthlyPendingFeeLoader(item.RollNo + " | " + item.Name).execute(url);
                } catch (Exception e) {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    /**
     * Keeps the students whose name (any case) or roll number contains the text; empty text shows
     * all.
     */
    public void filter(String text) {
        // Clearing and refilling the same list object keeps the reference used by getItemCount and
        // onBindViewHolder valid.
        filterList.clear();
        if (TextUtils.isEmpty(text)) {
            filterList.addAll(listItems);
        } else {
            for (StudentsListItem item : listItems) {
                // Only the name is lowercased on both sides; the roll number is checked against
                // the lowercased text. For example, "ra" matches a name containing "Ra", and "4"
                // matches roll "14".
                if (item.Name.toLowerCase().contains(text.toLowerCase()) || item.RollNo.contains(text.toLowerCase()))
                    filterList.add(item);
            }
        }
        // The whole list is notified, because kept items can move to any position.
        notifyDataSetChanged();
    }

    /**
     * Fetches [{Amount, MonthName, Fine}] for one student and shows each month's amount plus fine
     * and the total.
     */
    private class MonthlyPendingFeeLoader extends AsyncTask<String, Void, String> {
        /**
         * Created together with the task, so each tap gets its own progress dialog.
         */
        private Dialog progress = new SchoolStuffDialog(activity);
        private String title;

        MonthlyPendingFeeLoader(String title) {
            this.title = title;
        }

        @Override
        protected void onPreExecute() {
            progress.show();
            // Dismissing the progress dialog, for example with back, cancels the task; AsyncTask
            // then calls onCancelled instead of onPostExecute, so no fee dialog appears. The
            // dismiss in onPostExecute also fires this listener, but by then the result is already
            // being handled.
            progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            BufferedReader reader = null;
            try {
                HttpGet get = new HttpGet();
                // Only urls[0] is read; text that is not a valid URI makes the URI constructor
                // throw, which lands in the catch below.
                get.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(get);
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = reader.readLine()) != null)
                    builder.append(line);
            } catch (Exception e) {
                // A failure only prints its cause, and the method returns whatever was read so
                // far, often an empty string, which onPostExecute then fails to parse.
                System.out.println(e.getCause());
            } finally {
                try {
                    if (reader != null)
                        reader.close();
                } catch (Exception ignored) {
                }
                // Runs in finally, so the client's connections are released whether or not the
                // request succeeded.
                client.getConnectionManager().shutdown();
            }
            // Lines are joined without separators, which leaves JSON content parseable.
            return builder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before parsing, so the progress dialog disappears whether or not parsing
            // succeeds.
            progress.dismiss();
            try {
                JSONArray jsonArray = new JSONArray(s);
                ArrayList<String> MonthName = new ArrayList<>();
                ArrayList<Double> Totalamt = new ArrayList<>();
                double total = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MonthName.add(jsonObject.getString("MonthName"));
                    // Each month's value is amount plus fine: entries {Amount 500, Fine 50} and
                    // {Amount 500, Fine 0} give 550 and 500, for a total of 1050.
                    Totalamt.add(jsonObject.getDouble("Amount") + jsonObject.getDouble("Fine"));
                    // Index i matches Totalamt because exactly one value is added per loop pass.
                    total += Totalamt.get(i);
                }
                // The dialog is only built after the whole array has parsed, so a missing key in
                // any entry produces the toast and no dialog.
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Removes the default dialog window background so that only the layout's own
                // content is drawn.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.fragment_studentfee_dialog);
                ((TextView) dialog.findViewById(R.id.txtname)).setText(title);
                ((TextView) dialog.findViewById(R.id.totalamt)).setText(" " + total);
                ((ListView) dialog.findViewById(R.id.listv)).setAdapter(new PerStudentFeeAdapter(activity, MonthName, null, Totalamt));
                dialog.show();
            } catch (Exception e) {
                // Every parse or dialog failure, including an empty response from a failed
                // request, shows the no-internet message.
                Toast.makeText(activity, activity.getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
