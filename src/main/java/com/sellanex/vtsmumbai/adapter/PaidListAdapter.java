/*
 * Shows students whose fees are paid in a RecyclerView and, when a name is tapped, fetches that
 * student's paid amounts month by month and shows them in a popup dialog. The constructor copies
 * the given items into filterList, and rows are bound from that copy. filter() rebuilds the copy
 * off the main thread and swaps it in on the UI thread. A tap stores the student id in a shared
 * field, starts the getMonthlyPaidFee task and looks up the dialog's total and list views. The
 * task downloads JSON, collects month names and sums, then fills those views and shows the dialog.
 * The dialog, API base path, student id and target views are adapter-wide fields shared by every
 * row and by the task.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.sellanex.vtsmumbai.dlogic.StudentsFeePaidList;
import com.sellanex.vtsmumbai.dlogic.StudentsFeePendingList;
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

public class PaidListAdapter extends RecyclerView.Adapter<PaidListAdapter.MyViewHolder> {

    Context context;
    /**
     * listItems is the full list passed in, and filterList is the visible subset that each row and
     * the item count read from.
     */
    private List<StudentsFeePaidList> listItems, filterList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView student_rollno, student_name, Student_fee, Rupee;

        public MyViewHolder(View view) {
            super(view);
            student_rollno = (TextView) view.findViewById(R.id.student_rollno);
            student_name = (TextView) view.findViewById(R.id.student_name);
            Rupee = (TextView) view.findViewById(R.id.Rupee);
            Student_fee = (TextView) view.findViewById(R.id.Student_fee);
        }
    }


    public PaidListAdapter(Context context, List<StudentsFeePaidList> Items) {
        this.context = context;
        this.listItems = Items;
        // filterList is a separate list, so filtering never changes listItems; it starts with
        // every item visible.
        filterList = new ArrayList<>();

        filterList.addAll(listItems);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_studentlist, parent, false);

        // The API base path is read from the local database each time a holder is created, and the
        // request URL is later built from it.
        DbHandler db = new DbHandler(itemView.getContext());
        ParentApiPath = db.getParentApiPath();

        // One shared fee dialog is rebuilt for each created holder, so taps from any row use
        // whichever dialog was built last.
        dialog = new Dialog(itemView.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.fragment_studentfee_dialog);
        TextView headertitle = (TextView) dialog.findViewById(R.id.date);
        headertitle.setText("Paid Month");
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final StudentsFeePaidList StudentsFeePaidList1 = filterList.get(position);
        holder.student_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // StudentId is set before the task starts, as the background thread reads it.
                // Throws NumberFormatException if the mapping id is not a plain integer.
                StudentId = Integer.parseInt(StudentsFeePaidList1.getStudent_Mapping_StandardDivisionRollNoId());
                // The task's onPostExecute runs on the main thread only after this click handler
                // returns, so totalamt and lv, assigned below, are set before it uses them.
                loadMonthlyPaidFee(view);
                TextView txtname = (TextView) dialog.findViewById(R.id.txtname);
                totalamt = (TextView) dialog.findViewById(R.id.totalamt);
                txtname.setText(holder.student_rollno.getText() + " | " + holder.student_name.getText());
                lv = (ListView) dialog.findViewById(R.id.listv);
            }
        });

        holder.student_rollno.setText(StudentsFeePaidList1.RollNo);
        holder.student_name.setText(StudentsFeePaidList1.Name);
        holder.Student_fee.setText(StudentsFeePaidList1.Amount);

    }

    @Override
    public int getItemCount() {
        return (filterList != null) ? filterList.size() : 0;
    }


    public void filter(final String text) {
        new Thread(new Runnable() {
            public void run() {
                // Matches are collected in a separate list, and filterList is replaced on the
                // UI thread just before the adapter is notified.
                final List<StudentsFeePaidList> result = new ArrayList<>();

                // Empty or null text brings back every item.
                if (TextUtils.isEmpty(text)) {
                    result.addAll(listItems);
                } else {
                    for (StudentsFeePaidList item : listItems) {
                        // Name is matched case-insensitively, while RollNo is searched for the
                        // lowercased text; for example, "Ab" matches the Name "Rabi" through "ab".
                        if (item.Name.toLowerCase().contains(text.toLowerCase())
                                || item.RollNo.contains(text.toLowerCase())) {

                            result.add(item);
                        }
                    }
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterList.clear();
                        filterList.addAll(result);
                        notifyDataSetChanged();
                    }
                });


            }
        }).start();
    }


    /**
     * Shows a progress dialog, downloads the fee JSON for StudentId and fills the shared fee
     * dialog with the paid months and their total. MonthName and Sum are parallel lists, so index
     * i of both describes the same month.
     */
    public class getMonthlyPaidFee extends AsyncTask<String, String, String> {
        Dialog dialogSellanex = new SchoolStuffDialog(context);
        ArrayList<Double> Sum = new ArrayList<>();
        ArrayList<String> MonthName = new ArrayList<>();
        ArrayList<Double> Totalamt = new ArrayList<>();

        JSONArray arraymonth;
        HttpClient client = null;
        HttpGet get = null;
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        String line = null;
        StringBuilder builder = new StringBuilder();
        Exception error = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogSellanex.show();
            // Dismissing the progress dialog cancels the task, and a cancelled AsyncTask skips
            // onPostExecute, so the fee dialog is then not shown.
            dialogSellanex.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                Log.e("test", "" + StudentsListItem.getCurrentMonth());
                client = new DefaultHttpClient();
                get = new HttpGet();
                mainurl = ParentApiPath + "/Fee/StudentPaidUnpaidFee";
                // For example, base path P and StudentId 42 give
                // P/Fee/StudentPaidUnpaidFee?stadDivRollNoId=42&monthId= followed by the value
                // from StudentsFeePendingList.getMonthlyInstall().
                String temp = mainurl + "?stadDivRollNoId=" + StudentId + "&monthId=" + StudentsFeePendingList.getMonthlyInstall();
                Log.e("test", "" + temp);
                get.setURI(new URI(temp));
                response = client.execute(get);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                // The body must parse as a JSON array; anything else throws and is reported
                // through error.
                arrayParent = new JSONArray(builder.toString());

                for (int i = 0; i < arrayParent.length(); i++) {
                    JSONObject jsonObject = arrayParent.getJSONObject(i);

                    // Only the j == 0 pass does work, so each object's "Paid" array (Status[0]) is
                    // read once if the object has at least one key, and "UnPaid" is not read. For
                    // example,
                    // [{"Paid":[{"MonthName":"A","Sum":500},{"MonthName":"B","Sum":250}]}] gives
                    // MonthName [A, B] and Sum [500.0, 250.0].
                    for (int j = 0; j < jsonObject.length(); j++) {
                        if (j == 0) {
                            JSONArray status = jsonObject.getJSONArray(Status[0]);
                            for (int k = 0; k < status.length(); k++) {
                                JSONObject jsonchild = status.getJSONObject(k);
                                MonthName.add(jsonchild.getString("MonthName"));
                                Sum.add(jsonchild.getDouble("Sum"));
                            }
                            Log.e("test", "" + MonthName.toString());
                            Log.e("test", "" + Sum.toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is kept so that onPostExecute, on the main thread, can show its
                // message.
                error = e;
            } finally {
                try {
                    if (bufferedReader != null) bufferedReader.close();
                } catch (Exception ignored) {
                }
                // Sitting in finally, the connection shutdown runs on success and on failure
                // alike.
                if (client != null) client.getConnectionManager().shutdown();
            }
            return arrayParent.toString();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On failure the progress dialog closes, a toast shows the message and the fee dialog
            // stays hidden.
            if (error != null) {
                dialogSellanex.dismiss();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            PerStudentPaidFeeAdapter perStudentPaidFeeAdapter = new PerStudentPaidFeeAdapter(context, MonthName, Sum);
            // Adds up every Sum entry; with the example above, ans is 750.0 and the label reads "
            // 750.0".
            Double ans = 0.0;
            for (int i = 0; i < Sum.size(); i++) {
                ans = ans + Sum.get(i);
            }
            totalamt.setText(" " + ans);
            Log.e("test", "" + ans);
            lv.setAdapter(perStudentPaidFeeAdapter);
            dialogSellanex.dismiss();
            // The second assignment replaces the first, so PauseDialogAnimation is the one in
            // effect when the dialog shows.
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.show();
        }
    }

    String ParentApiPath;
    /**
     * Written by a row's click before the task starts, and read on the task's background thread to
     * build the URL.
     */
    int StudentId = 0;
    /**
     * Keys of the two arrays in each response object; only the first one is looked up.
     */
    String[] Status = {"Paid", "UnPaid"};
    String mainurl;
    JSONArray arrayParent = new JSONArray();
    Dialog dialog;
    ArrayList arraylist = new ArrayList();
    /**
     * lv and totalamt are looked up in the dialog on each tap and filled by onPostExecute.
     */
    ListView lv;
    TextView totalamt;


    /**
     * Connectivity is checked first; when offline it throws an Exception carrying the no-internet
     * string, so that case reaches the same catch that shows the message in a toast.
     */
    private void loadMonthlyPaidFee(View view) {
        try {
            if (!NetworkDetails.isNetworkAvailable(context)) {
                throw new Exception(view.getContext().getString(R.string.no_working_internet_msg));
            }
            getMonthlyPaidFee getfee = new getMonthlyPaidFee();
            getfee.execute();

        } catch (Exception e) {
            Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


}
