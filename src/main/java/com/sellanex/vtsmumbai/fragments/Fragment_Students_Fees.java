/*
 * Shows the class teacher's list of students with pending fees for the current month, with a
 * search box that filters the rows. On view creation it reads the API base paths from the local
 * database and then starts background tasks in order. First an external month task runs, then
 * getCurrentMonth, which fills the shared MonthName and MonthNumber lists. Last, getData maps the
 * current month name to a month number, fetches the fee list for the stored class division and
 * fills parallel per-student lists. getData's onPostExecute turns those lists into rows through
 * setList, installs the adapter and only then wires the search view.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.StudentsFeesAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.CurrentMonthData;
import com.sellanex.vtsmumbai.dlogic.StudentsListItem;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Students_Fees extends Fragment implements SearchView.OnQueryTextListener {
    View v;
    TextView toolbar_title;
    TextView classdiv;
    RecyclerView recyclerView;
    StudentsFeesAdapter studentsFeesAdapter;
    /**
     * Rows handed to the adapter; setList only appends to this list.
     */
    private ArrayList<StudentsListItem> allList = new ArrayList<>();
    StudentsListItem studentsListItem;
    SearchView searchView;
    SharedPreferences sPref;
    SharedPreferences.Editor editor;
    String TeacherApiPath, PrincipalApiPath,mainurl,currentmonth;
    /**
     * Starts as an empty array, so getData returns "[]" when the request or parsing fails before
     * it is replaced.
     */
    JSONArray arrayParent = new JSONArray();
    /**
     * getData fills RollNo, Name, Amount, Fine and the id list side by side, one entry per JSON
     * record and in that order; getCurrentMonth fills MonthName and MonthNumber pairwise.
     */
    ArrayList<String> Name = new ArrayList<String>();
    ArrayList<String> RollNo = new ArrayList<String>();
    ArrayList<Double> Amount = new ArrayList<Double>();
    ArrayList<Double> Fine = new ArrayList<Double>();
    ArrayList<String> Student_Mapping_StandardDivisionRollNoId = new ArrayList<String>();
    ArrayList<String> MonthName = new ArrayList<String>();
    ArrayList<String> MonthNumber = new ArrayList<String>();

    /**
     * Month number chosen by getData; it stays null when no month name matches, which
     * onPostExecute reports.
     */
    String month = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_students_fees, container, false);

        // The title and message views belong to the activity's toolbar, not to this fragment's
        // layout, so they are looked up through getActivity().
        toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());

        TextView msg = (TextView) getActivity().findViewById(R.id.toolbar_msg);
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Message sent to all", Toast.LENGTH_SHORT).show();
            }
        });


        // Holds the class teacher's standard, division and division id under keys read in
        // findComponents and getData; a missing key reads as an empty string.
        sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
        editor = sPref.edit();

        // Any failure reading the database paths or setting up the views is shown as a toast with
        // the exception message, and the inflated view is still returned.
        try {

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.students_fees));
            DbHandler dbHandler = new DbHandler(getContext());
            // Both paths must be set before findComponents runs, since getCurrentMonth builds its
            // URL from PrincipalApiPath when it is constructed and getData's URL starts with
            // TeacherApiPath.
            TeacherApiPath = dbHandler.getTeacherApiPath();
            PrincipalApiPath = dbHandler.getPrincipalApiPath();
            findComponents(v);

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

        }
        return v;
    }

    private void findComponents(View v) {

        classdiv = (TextView) v.findViewById(R.id.classdiv);
        Log.e("test", "" + sPref.getString("ClsTchrStandard", ""));
        Log.e("test", "" + sPref.getString("ClsTchrDivision", ""));
        classdiv.setText(" " + sPref.getString("ClsTchrStandard", "") + " " + sPref.getString("ClsTchrDivision", ""));

        recyclerView = (RecyclerView) v.findViewById(R.id.recycle);
        searchView = (SearchView) v.findViewById(R.id.searchbtn);
        // Must run before getData starts, so currentmonth is set when getData's background lookup
        // compares month names.
        getCurrentMonthTime();
        CurrentMonthData.getCurrentMonth gt = new CurrentMonthData.getCurrentMonth();
        gt.execute();

        try {
            // Without a network neither task is started and the catch below shows the message as a
            // toast; the list stays empty and the search view is not wired.
            if (NetworkDetails.isNetworkAvailable(getContext())) {


                // Under AsyncTask's default serial executor this task's background work finishes
                // before getData's begins, which is what lets getData find MonthName already
                // filled.
                new getCurrentMonth().execute();
                mainurl = TeacherApiPath + "/Fee/GetFeePendingStudentList";
                new getData().execute(mainurl);

            } else
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));

        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void getCurrentMonthTime() {
        // Full month name in the device's default locale, for example "March"; getData matches it
        // against the server's month names, so they only match when both use the same language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM");
        Date date = new Date();
        currentmonth = dateFormat.format(date);

    }
    /**
     * Builds one row per fully parsed student. It assumes RollNo, Name, Amount, Fine and the id
     * list were filled together, so index i refers to the same student in every list.
     */
    public void setList() {
        for (int i = 0; i < Student_Mapping_StandardDivisionRollNoId.size(); i++) {
            studentsListItem = new StudentsListItem();
            studentsListItem.setRollNo(RollNo.get(i).toString());
            studentsListItem.setName(Name.get(i).toString());
            studentsListItem.setAmount(Amount.get(i).toString());
            studentsListItem.setFine(Fine.get(i).toString());
            // The total is amount plus fine: Amount 500.0 and Fine 50.0 give "550.0", while the
            // amount and fine columns show "500.0" and "50.0" as Double.toString renders them.
            double Amt = Amount.get(i);
            Double fine = Fine.get(i);
            Double ans = Amt + fine;
            studentsListItem.setTotalamt(ans.toString());
            studentsListItem.setStudent_Mapping_StandardDivisionRollNoId(Student_Mapping_StandardDivisionRollNoId.get(i).toString());



            allList.add(studentsListItem);
        }
    }

    private void setupSearchView() {
        // Called only after the adapter exists, because onQueryTextChange calls filter on
        // studentsFeesAdapter.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("Search");
    }

    @Override
    public boolean onQueryTextSubmit(String s) {

        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Each change to the query re-filters the rows.
        studentsFeesAdapter.filter(s);
        return false;
    }


    /**
     * Downloads the pending-fee list for one class division and month and fills the per-student
     * lists, with a progress dialog shown from onPreExecute until onPostExecute.
     */
    public class getData extends AsyncTask<String, String, String> {
        HttpClient client = null;
        HttpGet get = null;
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        String line = null;
        StringBuilder builder = new StringBuilder();
        /**
         * Created when the task object is constructed, so the task has to be built while the
         * fragment has a context.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with the back key, cancels the task, and a
            // cancelled AsyncTask skips onPostExecute, so no rows are shown.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            // With currentmonth "March" and a server entry "March" paired with number "3", month
            // becomes "3"; the loop does not stop on a match, so the last entry containing the
            // name wins.
            int searchlist = MonthName.size();

            // Find the month number whose name matches the current month
            for(int j = 0; j<searchlist ; j++)
            {
                if (MonthName.get(j).contains(currentmonth))
                {
                    month = MonthNumber.get(j).toString();

                }
            }

            try {
                client = new DefaultHttpClient();
                get = new HttpGet();
                // params[0] is rewritten in place with the standardDivId and monthId query. When
                // month is null the toString call throws, the catch below logs it, and the empty
                // arrayParent is returned.
                params[0] += "?standardDivId=" + sPref.getString("ClsTchrStadDivId", "")+"&monthId="+month.toString();

                get.setURI(new URI(params[0]));

                response = client.execute(get);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                // Replaces the array field returned below. If the request throws before this
                // point, the lists stay empty and no rows are built.
                arrayParent = new JSONArray(builder.toString());
                for (int i = 0; i < arrayParent.length(); i++) {
                    JSONObject secondobj = arrayParent.getJSONObject(i);
                    RollNo.add(secondobj.getString("RollNo"));
                    Name.add(secondobj.getString("Name"));
                    Amount.add(secondobj.getDouble("Amount"));
                    Fine.add(secondobj.getDouble("Fine"));
                    // Added last, so a record that fails on an earlier key leaves this list
                    // shorter than the others; setList sizes its loop on it.
                    Student_Mapping_StandardDivisionRollNoId.add(secondobj.getString("Student_Mapping_StandardDivisionRollNoId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
            return (arrayParent.toString());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            // A null month means either the month list never arrived (MonthName is empty, reported
            // as a connection problem) or no server name contained the current month.
            if (month == null) {
                Toast.makeText(getActivity(), MonthName.isEmpty() ? getString(R.string.no_working_internet_msg) : "Fee list for the current month is not available", Toast.LENGTH_SHORT).show();
            }
            // Runs even after a failure; the lists are then empty and an empty adapter is
            // installed, so the search view still has an adapter to filter.
            setList();
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            studentsFeesAdapter = new StudentsFeesAdapter(getActivity(), allList);
            recyclerView.setAdapter(studentsFeesAdapter);
            setupSearchView();
        }

    }
    /**
     * Fetches the month name and number list from the principal API into MonthName and
     * MonthNumber; its result string goes unused, because the shared lists carry the data to
     * getData.
     */
    public class getCurrentMonth extends AsyncTask<String, String, String> {

        HttpClient client = null;
        HttpGet get = null;
        /**
         * Built when the task object is created, so PrincipalApiPath must already be set.
         */
        String url =   PrincipalApiPath + "/Fee/GetMonthList";
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        String line = null;
        StringBuilder builder = new StringBuilder();
        JSONArray arraymonth;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                client = new DefaultHttpClient();
                get = new HttpGet();
                get.setURI(URI.create(url));
                Log.e("testmonth", "" + url);

                response = client.execute(get);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                arraymonth = new JSONArray(builder.toString());
                for (int i = 0; i < arraymonth.length(); i++) {


                    JSONObject secondobj2 = arraymonth.getJSONObject(i);
                    MonthName.add(secondobj2.getString("MonthName"));
                    MonthNumber.add(secondobj2.getString("MonthNumber"));


                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }

            // Null when the response never parsed as a JSON array.
            return arraymonth == null ? null : arraymonth.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
