/*
 * Shows students with pending fees in a filterable RecyclerView; tapping a name fetches that
 * student's month-wise dues and opens them in a dialog. onCreateViewHolder reads the teacher API
 * base path and builds the shared dialog. The click handler stores the student id, then starts
 * getMonthlyPendingFee and fills the dialog's name, total and list views. The task sends a GET
 * request on a worker thread, parses a JSON array into parallel lists of month, amount, fine and
 * total, then binds them to a PerStudentFeeAdapter and shows the dialog. filter rebuilds
 * filterList off the UI thread and swaps it in on the UI thread.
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
import com.sellanex.vtsmumbai.dlogic.StudentsFeePendingList;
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

public class PendingListAdapter extends RecyclerView.Adapter<PendingListAdapter.MyViewHolder> {
    /**
     * listItems is the full list given to the constructor; filterList is what the RecyclerView
     * shows and starts as a copy of it.
     */
    private List<StudentsFeePendingList> listItems, filterList;
    Context context;
    /**
     * Holds the Dialog built by the most recent onCreateViewHolder; every click handler and
     * request uses that one instance.
     */
    Dialog dialog;
    TextView totalamt;
    private String search_key;
    ArrayList arraylist = new ArrayList();
    /**
     * Set on each name click and read by the background task for the stadDivRollNoId query
     * parameter, so it always holds the last student tapped.
     */
    int StudentId = 0;
    /**
     * Adapter-level field that each request overwrites with its parsed response; if a request
     * fails before parsing, the previous value stays.
     */
    JSONArray arrayParent = new JSONArray();
    ListView lv;
    String TeacherApiPath;

    String mainurl;

    public PendingListAdapter(Context context, List<StudentsFeePendingList> listItems) {
        this.context = context;
        this.listItems = listItems;
        filterList = new ArrayList<>();
        filterList.addAll(this.listItems);
    }

    @Override
    public PendingListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base path is read again and the dialog rebuilt each time a holder is created, so the
        // path and dialog in use are the latest ones.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_studentlist, parent, false);
        DbHandler dbHandler = new DbHandler(v.getContext());
        TeacherApiPath = dbHandler.getTeacherApiPath();
        dialog = new Dialog(v.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.fragment_studentfee_dialog);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Binds from filterList, not listItems, so positions follow the current filter result.
        final StudentsFeePendingList studentsFeePendingList = filterList.get(position);
        holder.student_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request's onPostExecute runs on the main thread only after this handler
                // returns, so totalamt and lv assigned below are set before it uses them.
                // Kept in a field because the background task reads it to build the query string.
                StudentId = Integer.parseInt(studentsFeePendingList.getStudent_Mapping_StandardDivisionRollNoId());
                loadMonthlyPendingFee(v);
                TextView txtname = (TextView) dialog.findViewById(R.id.txtname);
                totalamt = (TextView) dialog.findViewById(R.id.totalamt);
                txtname.setText(holder.student_rollno.getText() + " | " + holder.student_name.getText());
                lv = (ListView) dialog.findViewById(R.id.listv);
            }


        });
        holder.student_rollno.setText(studentsFeePendingList.RollNo);
        holder.student_name.setText(studentsFeePendingList.Name);
        holder.Student_fee.setText(studentsFeePendingList.Totalamt);
    }

    @Override
    public int getItemCount() {
        // A null filterList reports zero rows.
        return filterList != null ? filterList.size() : 0;
    }


    /**
     * Runs on a worker thread and builds a new list, then posts its assignment to filterList and
     * notifyDataSetChanged to the UI thread. The context must be an Activity for that cast. Null or empty text restores
     * the full list.
     */
    public void filter(final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds a new list instead of changing filterList, so the list the adapter is
                // binding is never changed from the worker thread.
                final List<StudentsFeePendingList> result = new ArrayList<>();
                if (TextUtils.isEmpty(text)) {
                    result.addAll(listItems);
                } else {
                    // Iterate in the original List and add it to filter list...
                    for (StudentsFeePendingList item : listItems) {
                        // Name is compared case-insensitively, while RollNo is matched against the
                        // lowercased search text as it stands.
                        if (item.Name.toLowerCase().contains(text.toLowerCase()) || item.RollNo.contains(text.toLowerCase())) {
                            // Adding Matched items
                            result.add(item);
                        }
                    }
                }
                // Set on UI Thread
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The swap and notify both run on the UI thread, so getItemCount and
                        // onBindViewHolder see one consistent list.
                        filterList = result;
                        // Notify the List that the DataSet has changed...
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Rupee;
        TextView student_rollno;
        TextView student_name;
        TextView Student_fee;

        public MyViewHolder(View itemView) {
            super(itemView);
            student_rollno = itemView.findViewById(R.id.student_rollno);
            student_name = itemView.findViewById(R.id.student_name);
            Rupee = itemView.findViewById(R.id.Rupee);
            Student_fee = itemView.findViewById(R.id.Student_fee);
        }
    }

    private void loadMonthlyPendingFee(View v) {
        // Any failure here, including no network, appears only as a short toast carrying the
        // exception message, and no request is started.
        try {
          /*  Will check if internet is working or not*/
            if (!NetworkDetails.isNetworkAvailable(context))
                throw new Exception(v.getContext().getString(R.string.no_working_internet_msg));

            mainurl = TeacherApiPath + context.getResources().getString(R.string.fee_url) + context.getResources().getString(R.string.monthly_pending_fee);

            new getMonthlyPendingFee().execute();
        } catch (Exception e) {
            Toast.makeText(v.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each execute needs a new instance, so the month, amount, fine and total lists start empty
     * for every request.
     */
    public class getMonthlyPendingFee extends AsyncTask<String, String, String> {
        Dialog dialogSellanex = new SchoolStuffDialog(context);
        JSONArray arraymonth;
        ArrayList<Double> Amount = new ArrayList<>();
        ArrayList<String> MonthName = new ArrayList<>();
        ArrayList<Double> Fine = new ArrayList<>();
        ArrayList<Double> Totalamt = new ArrayList<>();
        /**
         * Five labels passed to PerStudentFeeAdapter, which labels rows from its own array.
         */
        String[] installments = {"1st", "2nd", "3rd", "4th", "5th"};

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
            // Dismissing the progress dialog, by the user or by this task, cancels the request.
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
                client = new DefaultHttpClient();
                get = new HttpGet();
                mainurl = TeacherApiPath + context.getResources().getString(R.string.fee_url) + context.getResources().getString(R.string.monthly_pending_fee);
                // Example: with StudentId 42 the query is mainurl + "?stadDivRollNoId=42&monthId="
                // + the value of the static getMonthlyInstall().
                String temp = mainurl + "?stadDivRollNoId=" + StudentId + "&monthId=" + StudentsFeePendingList.getMonthlyInstall();

                get.setURI(new URI(temp));
                response = client.execute(get);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                // The whole body is read into one string before parsing; a body that is not a JSON
                // array throws and takes the error path.
                arrayParent = new JSONArray(builder.toString());


                // Each element needs Amount, MonthName and Fine; a missing key throws partway
                // through, and onPostExecute then shows only the error.
                for (int i = 0; i < arrayParent.length(); i++) {
                    JSONObject jsonObject = arrayParent.getJSONObject(i);

                    Amount.add(jsonObject.getDouble("Amount"));
                    MonthName.add(jsonObject.getString("MonthName"));
                    Fine.add(jsonObject.getDouble("Fine"));
                    // Index i matches because all the lists grow together from empty. Example:
                    // Amount 500.0 and Fine 50.0 give a total of 550.0.
                    Totalamt.add(Amount.get(i) + Fine.get(i));
                }


            } catch (Exception e) {
                error = e;
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedReader != null) bufferedReader.close();
                } catch (Exception ignored) {
                }
                // Closes the reader and shuts down the client on both success and failure.
                if (client != null) client.getConnectionManager().shutdown();
            }

            return arrayParent.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On error the progress dialog is closed and the message is toasted; the fee dialog is
            // not shown.
            if (error != null) {
                dialogSellanex.dismiss();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            PerStudentFeeAdapter perStudentFeeAdapter = new PerStudentFeeAdapter(context, MonthName, installments, Totalamt);
            Double ans = 0.0;
            // Example: month totals of 550.0 and 500.0 give the text " 1050.0".
            for (int i = 0; i < Totalamt.size(); i++) {
                ans += Totalamt.get(i);
            }
            // totalamt and lv come from the click that started this request.
            totalamt.setText(" " + ans);

            lv.setAdapter(perStudentFeeAdapter);
            dialogSellanex.dismiss();
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.show();

        }
    }
}
