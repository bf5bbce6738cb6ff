/*
 * Shows a principal's fee summary for one month: total, pending and collected amounts, three
 * student counts, and a two-slice pie chart of paid against pending percentages. onCreateView
 * reads the API base path from the local database and stamps the device's month name. It then
 * starts getCurrentMonth, which loads the month list, matches the device month against it and
 * launches four requests: the overall summary (GetFeesDetails) and the per-standard total, pending
 * and paid lists. The list tasks refill shared parallel field lists on the UI thread, and the
 * three tap-to-open dialogs read those lists to build their adapters and sums. Picking a month in
 * the popup repeats the same four requests for that month's id.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PrincipalStudentDetails;
import com.sellanex.vtsmumbai.activity.Principal_PaidStudentDetails;
import com.sellanex.vtsmumbai.adapter.PrincipalPaidFeeAdapter;
import com.sellanex.vtsmumbai.adapter.PrincipalPendingFeeAdapter;
import com.sellanex.vtsmumbai.adapter.PrincipalTotalStudentsFeeAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.StudentsListItem;
import com.sellanex.vtsmumbai.network.NetworkDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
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

public class Fragment_Principal_Fees_Overall extends Fragment
{
    /**
     * Root view inflated in onCreateView; the click listeners take their Context from it.
     */
    View v;
    LinearLayout layout_total_no_students, layout_fee_pending_students, layout_fee_paid_students, first_overall;
    LinearLayout fragment_fees_principal_overall, month_section;
    /**
     * Pie chart that drawPiChartData configures and setData fills; nothing is drawn until a
     * summary response parses.
     */
    private PieChart mChart;
    /**
     * Created by the paid-students click listener and dismissed by feePaidStudents before the paid
     * dialog is shown; it is not shown anywhere in this code.
     */
    private Dialog dialogI;
    /**
     * Slice labels set by getFeesDetails, in the same order as pieChartData; setData picks label i
     * % length for slice i.
     */
    String[] mParties;
    Context context;
    TextView total_fee_amount, pending_fee_amount, collected_amount;
    TextView total_no_student, fee_pending_student, no_student_paid;
    TextView select_sec_std;
    Button select_sec_std_btn;
    /**
     * MonthName and MonthNumber are parallel lists filled by getCurrentMonth: index j of one
     * belongs to index j of the other. The picker shows MonthName rows and openPopup reads
     * MonthNumber at the tapped row's position, so the two must stay the same length and order.
     */
    ArrayList<String> MonthName = new ArrayList<String>();
    ArrayList<String> MonthNumber = new ArrayList<String>();
    /**
     * Five parallel lists for the total-students dialog, one index per standard-division row;
     * FinalFee[i] is NoOfStudent[i] times TotalFee[i], computed in GetTotalStudents.
     */
    ArrayList<String> StandardName = new ArrayList<String>();
    ArrayList<Integer> NoOfStudent = new ArrayList<Integer>();
    ArrayList<Double> TotalFee = new ArrayList<Double>();
    ArrayList<String> DivisionName = new ArrayList<String>();
    ArrayList<Double> FinalFee = new ArrayList<Double>();

    /**
     * Pending lists share one index per row; PendingStandardDivId is read by the pending list's
     * click listener at the tapped position, so it must stay aligned with the adapter's lists.
     */
    ArrayList<String> PendingStandardName = new ArrayList<String>();
    ArrayList<Integer> PendingNoOfStudent = new ArrayList<Integer>();
    ArrayList<Double> PendingTotalFee = new ArrayList<Double>();
    ArrayList<String> PendingDivisionName = new ArrayList<String>();
    ArrayList<String> PendingStandardDivId = new ArrayList<String>();
    /**
     * Paid lists follow the same one-index-per-row rule as the pending ones, with
     * PaidStandardDivId forwarded to the paid detail screen.
     */
    ArrayList<String> PaidStandardName = new ArrayList<String>();
    ArrayList<Integer> PaidNoOfStudent = new ArrayList<Integer>();
    ArrayList<Double> PaidTotalFee = new ArrayList<Double>();
    ArrayList<String> PaidDivisionName = new ArrayList<String>();
    ArrayList<String> PaidStandardDivId = new ArrayList<String>();
    /**
     * dialog is the month picker, built once in onCreateView and reused by openPopup; the other
     * three are rebuilt on every tap of their section.
     */
    Dialog dialog, pending_fee_dialog, paid_fee_dialog, total_students_dialog;
    public ListView pending_students_listview, paid_students_listview, total_students_listview;
    /**
     * month holds the server's month id as text, set by getCurrentMonth and GetFeesDetails;
     * monthName holds the picked month's display text and stays null until a month is picked in
     * the popup, yet it is forwarded to the detail screens either way.
     */
    String month, test, temp, totalurl, pendingurl, paidurl, mainurl, monthName;

    TextView total_final_amt, total_pending_amt, total_paid_amt;
    /**
     * Two values, paid percentage then unpaid percentage, written by getFeesDetails and read by
     * setData at indexes 0 and 1.
     */
    double[] pieChartData;
    TextView total_students, total_pending_students, total_paid_students;
    /**
     * Starting value forwarded as the currentMonth extra until getCurrentMonth parses the server
     * id or the user picks a month.
     */
    int currentMonth = 10;
    protected Typeface mTfRegular;
    protected Typeface mTfLight;
    /**
     * Device month name from getCurrentMonthTime, matched with contains against the server's month
     * names.
     */
    String currentmonth;
    /**
     * Base address every request URL in this class is built on; it must be set before
     * getCurrentMonth is constructed, because that task builds its URL in a field initializer.
     */
    String PrincipalApiPath;

    /**
     * Inflates the layout, binds views, builds the reusable picker dialog and, when a network is
     * available, starts the month lookup that drives every other request; the click listeners are
     * attached afterwards, whether or not that lookup started.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {

        v = inflater.inflate(R.layout.fragment_principal_fees_overall, container, false);

        // Read first because the tasks started below and openPopup build their URLs from
        // PrincipalApiPath.
        DbHandler dbHandler = new DbHandler(v.getContext());
        PrincipalApiPath = dbHandler.getPrincipalApiPath();

        layout_total_no_students = (LinearLayout) v.findViewById(R.id.layout_total_no_students);
        layout_fee_pending_students = (LinearLayout) v.findViewById(R.id.layout_fee_pending_students);
        layout_fee_paid_students = (LinearLayout) v.findViewById(R.id.layout_fee_paid_students);
        first_overall = (LinearLayout) v.findViewById(R.id.first);
        month_section = (LinearLayout) v.findViewById(R.id.month_sections);


        mChart = (PieChart) v.findViewById(R.id.principal_fees_piechart);
        fragment_fees_principal_overall = (LinearLayout) v.findViewById(R.id.fragment_fees_principal_overall);
        // Kept invisible until getFeesDetails parses a summary; if no summary ever parses, the
        // section stays hidden.
        fragment_fees_principal_overall.setVisibility(View.INVISIBLE);
        total_fee_amount = (TextView) v.findViewById(R.id.total_fee_amount);
        pending_fee_amount = (TextView) v.findViewById(R.id.pending_fee_amount);
        collected_amount = (TextView) v.findViewById(R.id.collected_amount);
        total_no_student = (TextView) v.findViewById(R.id.total_no_student);
        fee_pending_student = (TextView) v.findViewById(R.id.fee_pending_student);
        no_student_paid = (TextView) v.findViewById(R.id.no_student_paid);
        select_sec_std = (TextView) v.findViewById(R.id.select_sec_std);
        select_sec_std_btn = (Button) v.findViewById(R.id.select_sec_std_btn);

        // Built once with a transparent, title-less window; openPopup only swaps its list adapter
        // and click listener on each open.
        dialog = new Dialog(v.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_principal_fees);
        try
        {
            // Without a network the throw jumps to the catch, which shows the message as a toast;
            // no request starts, so the month lists and fee lists stay empty and the picker shows
            // no rows.
            if (NetworkDetails.isNetworkAvailable(v.getContext()))
            {
                // Must run before the task: getCurrentMonth's onPostExecute matches server names
                // against currentmonth, and String.contains throws on a null argument.
                getCurrentMonthTime();
                new getCurrentMonth().execute();
            }
            else
                throw new Exception(v.getContext().getResources().getString(R.string.no_working_internet_msg));
        }
        catch (Exception e)
        {
            // Also catches anything thrown while starting the task, showing its message the same
            // way.
            Toast.makeText(v.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The button and the month section both open the same picker.
        select_sec_std_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openPopup();
            }
        });
        month_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopup();
            }
        });



        /*----------- Total Students With Fees Details-----------------------------------*/
        layout_total_no_students.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
               // A fresh dialog is built on each tap and the shared fields are repointed to its
               // views before totalStudents reads them, so totalStudents must only be called after
               // these three lookups.
               total_students_dialog = new Dialog(v.getContext());
                total_students_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                total_students_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                total_students_dialog.setContentView(R.layout.popup_detail_students_info);

                total_students_listview = (ListView) total_students_dialog.findViewById(R.id.total_students_listview);
                total_final_amt = (TextView) total_students_dialog.findViewById(R.id.finalamt);
                total_students = (TextView) total_students_dialog.findViewById(R.id.totalstudents);

                totalStudents();


            }
        });

       /* ----------- Total Students With Fees Details-----------------------------------*/
        first_overall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same steps as the total-students section above, so tapping either area opens the
                // same dialog.
                total_students_dialog = new Dialog(v.getContext());
                total_students_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                total_students_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                total_students_dialog.setContentView(R.layout.popup_detail_students_info);

                total_students_listview = (ListView) total_students_dialog.findViewById(R.id.total_students_listview);
                total_final_amt = (TextView) total_students_dialog.findViewById(R.id.finalamt);
                total_students = (TextView) total_students_dialog.findViewById(R.id.totalstudents);

                totalStudents();


            }
        });

       /*--------- Fee Pending Students-----------------------------------------*/
        layout_fee_pending_students.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a fresh pending dialog and points the pending fields at its views before
                // feePendingStudents fills them.
                pending_fee_dialog = new Dialog(v.getContext());
                pending_fee_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pending_fee_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                pending_fee_dialog.setContentView(R.layout.popup_pending_fee_details);

                pending_students_listview = (ListView) pending_fee_dialog.findViewById(R.id.pending_students_listview);
                total_pending_amt = (TextView) pending_fee_dialog.findViewById(R.id.finalpendingamt);
                total_pending_students = (TextView) pending_fee_dialog.findViewById(R.id.totalstudents);

                feePendingStudents();
            }
        });

		/* ---------Fee Paid Students------------------------------------*/
        layout_fee_paid_students.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The paid dialog is built like the others; dialogI is created here only so
                // feePaidStudents has an instance to dismiss.
                dialogI = new SchoolStuffDialog(v.getContext());
                paid_fee_dialog = new Dialog(v.getContext());
                paid_fee_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                paid_fee_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                paid_fee_dialog.setContentView(R.layout.popup_paid_fee_details);

                paid_students_listview = (ListView) paid_fee_dialog.findViewById(R.id.paid_students_listview);
                total_paid_amt = (TextView) paid_fee_dialog.findViewById(R.id.finalpaidamt);
                total_paid_students = (TextView) paid_fee_dialog.findViewById(R.id.totalstudents);

                feePaidStudents();
            }
        });

        return  v;
    }
    /**
     * Binds the five total lists to an adapter and shows two sums. Example: rows (30 students, fee
     * 1000.0) and (25 students, fee 1200.0) hold FinalFee 30000.0 and 30000.0, so the amount reads
     * "60000.0" and the count "55". With empty lists, because the task has not finished or it
     * failed, it shows "0.0" and "0".
     */
    public void totalStudents()
    {

        PrincipalTotalStudentsFeeAdapter principalTotalStudentsFeeAdapter = new PrincipalTotalStudentsFeeAdapter(getActivity(),
               StandardName,DivisionName,NoOfStudent,TotalFee,FinalFee);
        total_students_listview.setAdapter(principalTotalStudentsFeeAdapter);

       // A boxed Double accumulator; each += unboxes and reboxes, and string concatenation later
       // prints it with a decimal point.
       Double finalamount = 0D;
        for (int i = 0; i < FinalFee.size(); i++)
        {
            finalamount = finalamount + FinalFee.get(i);
        }
       // Concatenating a Double with "" gives Java's default text, such as "60000.0" or "1.2E7"
       // for large values.
       total_final_amt.setText(finalamount+"");

        int totalstudents = 0;
        for (int i = 0; i < NoOfStudent.size(); i++)
        {
            totalstudents = totalstudents + NoOfStudent.get(i);
        }
        total_students.setText(totalstudents+"");
        total_students_dialog.show();
    }
    /**
     * Same layout as totalStudents, but the amount sums PendingTotalFee, which holds each row's
     * server "TotalAmount" as is, with no multiplication by student count.
     */
    public void feePendingStudents()
    {

        PrincipalPendingFeeAdapter principalPendingFeeAdapter = new PrincipalPendingFeeAdapter(getActivity(),
                PendingStandardName,PendingDivisionName,PendingNoOfStudent,PendingTotalFee);
        pending_students_listview.setAdapter(principalPendingFeeAdapter);

        // Example: pending rows with amounts 4500.0 and 3000.0 sum to "7500.0".
        Double finalamount = 0D;
        for (int i = 0; i < PendingTotalFee.size(); i++)
        {
            finalamount = finalamount + PendingTotalFee.get(i);
        }
        total_pending_amt.setText(finalamount+"");

        int totalstudents = 0;
        for (int i = 0; i < PendingNoOfStudent.size(); i++)
        {
            totalstudents = totalstudents + PendingNoOfStudent.get(i);
        }
        total_pending_students.setText(totalstudents+"");

        // The tapped position indexes the pending field lists directly, which works because the
        // adapter was built from those same lists in the same order.
        pending_students_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(getActivity(), PrincipalStudentDetails.class);
                // Extra keys differ in case from the paid listener's ("stddivID" here, "StdDivID"
                // there), so each detail activity reads its own spelling.
                intent.putExtra("stddivID",PendingStandardDivId.get(position));
                intent.putExtra("classdivision",PendingStandardName.get(position)+" "+PendingDivisionName.get(position));
                // currentMonth goes as an int, MonthDetails as the device month name and MonthName
                // as the picked name, which is null if no month was picked yet.
                intent.putExtra("currentMonth",currentMonth);
                intent.putExtra("MonthDetails",currentmonth);
                intent.putExtra("MonthName",monthName);
                startActivity(intent);
                pending_fee_dialog.dismiss();

            }
        });
        pending_fee_dialog.show();
    }
    /**
     * Mirrors feePendingStudents for the paid lists, then closes dialogI before showing the paid
     * dialog.
     */
    public void feePaidStudents()
    {

        PrincipalPaidFeeAdapter principalPaidFeeAdapter = new PrincipalPaidFeeAdapter(getActivity(),
                PaidStandardName,PaidDivisionName,PaidNoOfStudent,PaidTotalFee);
        paid_students_listview.setAdapter(principalPaidFeeAdapter);

        Double finalamount = 0D;
        for (int i = 0; i < PaidTotalFee.size(); i++)
        {
            finalamount = finalamount + PaidTotalFee.get(i);
        }
        total_paid_amt.setText(finalamount + "");

        int totalstudents = 0;
        for (int i = 0; i < PaidNoOfStudent.size(); i++)
        {
            totalstudents = totalstudents + PaidNoOfStudent.get(i);
        }
        total_paid_students.setText(totalstudents + "");
        paid_students_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), Principal_PaidStudentDetails.class);
                intent.putExtra("StdDivID",PaidStandardDivId.get(position));
                // The "" + " " pair adds one space, so a row "5" with division "A" sends "5 A".
                intent.putExtra("ClassDivision", PaidStandardName.get(position)+""+" "+
                        PaidDivisionName.get(position));
                intent.putExtra("currentMonth",currentMonth);
                intent.putExtra("MonthDetails",currentmonth);
                intent.putExtra("MonthName",monthName);
                startActivity(intent);
                paid_fee_dialog.dismiss();

            }
        });
        // Calls dismiss on the dialog built in the paid click listener; the paid dialog is shown
        // on the next line.
        dialogI.dismiss();
        paid_fee_dialog.show();
    }


    /**
     * Fills the picker from MonthName and, on a pick, updates the label and reruns the four month
     * requests for that row's MonthNumber.
     */
    public void openPopup()
    {

        // Month id is appended later; only the summary URL also carries fixed StandardId and
        // SectionId values.
        String url = PrincipalApiPath +"/Fee/GetFeeDetails?MonthListId=";
        final String total = PrincipalApiPath +"/fee/GetStandardTotalFeeStat?monthId=";
        final String pending = PrincipalApiPath +"/fee/GetStandardPendingFeeStat?monthId=";
        final String paid = PrincipalApiPath +"/fee/GetStandardPaidFeeStat?monthId=";

        // A new adapter is set on each open, so rows reflect MonthName as it stands now; before
        // getCurrentMonth finishes the list is empty.
        ListView lv = (ListView) dialog.findViewById(R.id.listitem);
        SelectStandard selectStandard = new SelectStandard(getActivity());
        lv.setAdapter(selectStandard);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The picked name is read from the row's text view, which SelectStandard filled
                // from MonthName at the same position.
                TextView month_tv = (TextView) view.findViewById(R.id.txtsection);
                monthName = month_tv.getText().toString();
                select_sec_std.setText(monthName);
                dialog.dismiss();
                // The month id sent is the picked row's MonthNumber from GetMonthList.
                position = Integer.parseInt(MonthNumber.get(position)) - 1;
                // position now holds MonthNumber minus one, so each position+1 restores the
                // MonthNumber. Example: row 0 with MonthNumber "4" sets position 3 and sends
                // MonthListId=4; a non-numeric MonthNumber makes parseInt throw inside this click
                // handler. The summary task clears no lists; its result only overwrites the
                // summary texts and chart.
                new GetFeesDetails().execute(url + (position+1) + "&StandardId=11&SectionId=3");

                // Clears happen on the UI thread right before each task starts. The list screens
                // read these same lists, so opening one while a task is still running shows
                // empty lists until it finishes.
                clearData();
                new GetTotalStudents().execute(total + (position+1));
                // The picked month is forwarded to the detail screens and their per-student queries.
                currentMonth = position+1;

                clearPendingData();
                new GetPendingStudents().execute(pending + (position+1));

                clearPaidData();
                new GetPaidStudents().execute(paid+(position+1));

            }
        });
        dialog.show();
    }
    /**
     * Parses one JSON object into the summary texts, counts and chart, then reveals the summary
     * section. Any missing or mistyped key throws JSONException, which is only logged; texts set
     * before the failing key keep their new values and the section keeps its prior visibility.
     */
    public void getFeesDetails(String overallFeesData)
    {
        try {
            String indianRupeeSign = "\u20B9";
            JSONObject overallFees = new JSONObject(overallFeesData);
            // getLong truncates a decimal number, so a TotalFees of 1234.56 shows as "₹ 1234".
            total_fee_amount.setText(indianRupeeSign + " " + overallFees.getLong("TotalFees"));
            pending_fee_amount.setText(indianRupeeSign + " " + overallFees.getLong("UnPaidFees"));
            // getString returns "0.0" for a decimal zero and "null" for a JSON null; both show the
            // placeholder. An integer zero reads as "0", does not match, and shows "₹ 0".
            if (overallFees.getString("PaidFees").equals("0.0") ||
                    overallFees.getString("PaidFees").equals("null"))
            {
                collected_amount.setText("--.--");
            } else {
                collected_amount.setText(indianRupeeSign + " " + overallFees.getLong("PaidFees"));
            }
            total_no_student.setText(overallFees.getString("TotalStudents"));
            fee_pending_student.setText(overallFees.getString("Feependingstudents"));
            no_student_paid.setText(overallFees.getString("PaidStudents"));
            // Paid first, then unpaid: this order must match mParties and the colour order in
            // setData.
            pieChartData = new double[]{overallFees.getDouble("PaidPercentage"),
                    overallFees.getDouble("UnPaidPercentage")};
            mParties = new String[]{"Paid", "Pending"};
            drawPiChartData();
            fragment_fees_principal_overall.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the chart, loads both typefaces from assets and then calls setData; it reads
     * pieChartData and mParties, so getFeesDetails must set them first.
     */
    public void drawPiChartData() {

        // Typefaces are loaded from assets on every call; getActivity() must be non-null here,
        // which holds while the fragment is added.
        mTfRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");


        // In percent mode the chart shows each slice as a share of their sum. Example: values 60
        // and 20 display as 75.0 % and 25.0 %, so percentages from the server that do not sum to
        // 100 are rescaled.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.7f);

        mChart.setCenterTextTypeface(mTfLight);
        mChart.setCenterText(generateCenterSpannableText());

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.parseColor("#FFD1FAF8"));

        mChart.setTransparentCircleColor(Color.BLACK);
        mChart.setTransparentCircleAlpha(110);

        // Both radii are percentages of the chart radius; the translucent ring shows between 42
        // and 50.
        mChart.setHoleRadius(42f);
        mChart.setTransparentCircleRadius(50f);

        mChart.setDrawCenterText(true);

        // An angle of 270 degrees starts the first slice, Paid, at the top of the chart.
        mChart.setRotationAngle(270);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        // Draws two slices, one per entry of pieChartData; a count above its length would index
        // past the array.
        setData(2, 100);

        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        mChart.setEntryLabelColor(Color.WHITE);
        mChart.setEntryLabelTypeface(mTfRegular);

        mChart.setEntryLabelTextSize(12f);
    }

    /**
     * Returns a one-space string; the size span covers the empty range 0 to 0, so it styles no
     * characters.
     */
    private SpannableString generateCenterSpannableText() {
        int _end = 0;
        SpannableString s = new SpannableString(" ");
        s.setSpan(new RelativeSizeSpan(1.7f), 0, _end, 0);
        return s;
    }

    /**
     * Builds one PieEntry per slice, applies the colour list in order so slice 0 gets the first
     * colour and slice 1 the second, then sets the data and redraws.
     */
    private void setData(int count, float range)
    {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        for (int i = 0; i < count; i++) {
            // Example with pieChartData {80.0, 20.0}: entries become (80, "Paid") and (20,
            // "Pending").
            entries.add(new PieEntry((float) pieChartData[i], mParties[i % mParties.length]));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);

        // Two colours for two slices; the data set assigns them in order and would reuse them if
        // there were more slices.
        final int[] CUSTOM_COLORS = new int[]
                {
                        Color.parseColor("#8BC34A"), Color.parseColor("#FF5F5F")
                };

        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : CUSTOM_COLORS)
            colors.add(c);

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(mTfLight);
        // Replacing the data and then clearing highlights keeps a slice tapped for an earlier
        // month from staying raised.
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();
    }
    /**
     * Downloads the per-standard total statistics for one month id. The body is an array of arrays
     * of row objects; every inner object becomes one row in this task's own lists, in order, and
     * onPostExecute copies them into the shared lists on the UI thread.
     */
    public class GetTotalStudents extends AsyncTask<String,String,String>
    {
        HttpClient client = null;
        HttpGet get = null;
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        StringBuilder builder= new StringBuilder();
        String line=null;
        JSONArray arrayparent;
        /**
         * Task-local lists keep the background thread off the shared lists the adapters read; only
         * onPostExecute touches those.
         */
        ArrayList<String> standardNames = new ArrayList<String>();
        ArrayList<Integer> noOfStudents = new ArrayList<Integer>();
        ArrayList<Double> totalFees = new ArrayList<Double>();
        ArrayList<String> divisionNames = new ArrayList<String>();
        ArrayList<Double> finalFees = new ArrayList<Double>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... parametr)
        {
            try
            {
                client = new DefaultHttpClient();
                get = new HttpGet();
                get.setURI(new URI(parametr[0]));
                response = client.execute(get);
                // The whole body is read as one string; newlines are dropped, which JSON parsing
                // does not need.
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                while ((line = bufferedReader.readLine())!=null) {
                    builder.append(line);
                }
                // A body that is not a JSON array throws here, leaving arrayparent null and the
                // local lists empty.
                arrayparent = new JSONArray(builder.toString());

                // If a row lacks a key, parsing stops there; rows read before it stay in the local
                // lists and are still published.
                for (int i=0; i < arrayparent.length(); i++)
                {
                    JSONArray arraychild = arrayparent.getJSONArray(i);
                    for (int j=0; j < arraychild.length(); j++)
                    {
                        // Example row: NoOfStudent 30 and TotalFee 1500.0 store a final fee of
                        // 45000.0 in finalFees.
                        JSONObject jsonObject = arraychild.getJSONObject(j);
                        standardNames.add(jsonObject.getString("StandardName"));
                        noOfStudents.add(jsonObject.getInt("NoOfStudent"));
                        totalFees.add(jsonObject.getDouble("TotalFee"));
                        divisionNames.add(jsonObject.getString("DivisionName"));
                        // final fee of the entry just added
                        finalFees.add(noOfStudents.get(noOfStudents.size() - 1)*totalFees.get(totalFees.size() - 1));
                    }

                }

            }
            catch (IOException e)
            {
                e.printStackTrace();
            } catch (JSONException e)
            {
                e.printStackTrace();
            } catch (URISyntaxException e)
            {
                e.printStackTrace();
            } finally {
                // Each task owns its own client, so shutting its connection manager down here ends
                // only this task's connections.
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
            // If the request or parsing failed before arrayparent was assigned, it is still null
            // and null is returned.
            return arrayparent == null ? null : arrayparent.toString();
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // Clears and then appends, so each finished task replaces the lists instead of adding
            // to them; on failure the lists end up empty.
            clearData();
            StandardName.addAll(standardNames);
            NoOfStudent.addAll(noOfStudents);
            TotalFee.addAll(totalFees);
            DivisionName.addAll(divisionNames);
            FinalFee.addAll(finalFees);

        }
    }
    /**
     * Same flow as GetTotalStudents, but amounts come from "TotalAmount" and each row also keeps
     * StandardDivId for the pending list's click listener.
     */
    public class GetPendingStudents extends AsyncTask<String,String,String>
    {

        HttpClient client = null;
        HttpGet get = null;
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        StringBuilder builder= new StringBuilder();
        String line=null;
        JSONArray arrayparent;
        ArrayList<String> standardNames = new ArrayList<String>();
        ArrayList<Integer> noOfStudents = new ArrayList<Integer>();
        ArrayList<Double> totalFees = new ArrayList<Double>();
        ArrayList<String> divisionNames = new ArrayList<String>();
        ArrayList<String> standardDivIds = new ArrayList<String>();


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... parametr) {
            try
            {
                client = new DefaultHttpClient();
                get = new HttpGet();
                get.setURI(new URI(parametr[0]));
                response = client.execute(get);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                while ((line = bufferedReader.readLine())!=null)
                {
                    builder.append(line);
                }
                arrayparent = new JSONArray(builder.toString());

                for (int i=0; i < arrayparent.length(); i++)
                {
                    JSONArray arraychild = arrayparent.getJSONArray(i);
                    for (int j=0; j < arraychild.length(); j++)
                    {
                        JSONObject jsonObject = arraychild.getJSONObject(j);
                        standardNames.add(jsonObject.getString("StandardName"));
                        noOfStudents.add(jsonObject.getInt("NoOfStudent"));
                        // Stored as given; feePendingStudents sums these amounts directly.
                        totalFees.add(jsonObject.getDouble("TotalAmount"));
                        divisionNames.add(jsonObject.getString("DivisionName"));
                        standardDivIds.add(jsonObject.getString("StandardDivId"));



                    }
                }

            }
            catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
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
            return arrayparent == null ? null : arrayparent.toString();
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            clearPendingData();
            PendingStandardName.addAll(standardNames);
            PendingNoOfStudent.addAll(noOfStudents);
            PendingTotalFee.addAll(totalFees);
            PendingDivisionName.addAll(divisionNames);
            PendingStandardDivId.addAll(standardDivIds);


        }
    }
    /**
     * Same flow for the paid statistics; amounts come from "TotalFee" and each row keeps
     * StandardDivId for the paid detail screen.
     */
    public class GetPaidStudents extends AsyncTask<String, String, String>
    {
        HttpClient client = null;
        HttpGet get = null;
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        StringBuilder builder = new StringBuilder();
        String line = null;
        JSONArray arrayparent;
        ArrayList<String> standardNames = new ArrayList<String>();
        ArrayList<Integer> noOfStudents = new ArrayList<Integer>();
        ArrayList<Double> totalFees = new ArrayList<Double>();
        ArrayList<String> divisionNames = new ArrayList<String>();
        ArrayList<String> standardDivIds = new ArrayList<String>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... parametr)
        {
            try
            {
                client = new DefaultHttpClient();
                get = new HttpGet();
                get.setURI(new URI(parametr[0]));
                response = client.execute(get);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                while ((line = bufferedReader.readLine()) != null)
                {
                    builder.append(line);
                }
                arrayparent = new JSONArray(builder.toString());

                for (int i = 0; i < arrayparent.length(); i++) {
                    JSONArray arraychild = arrayparent.getJSONArray(i);
                    for (int j = 0; j < arraychild.length(); j++)
                    {
                        JSONObject jsonObject = arraychild.getJSONObject(j);
                        standardNames.add(jsonObject.getString("StandardName"));
                        noOfStudents.add(jsonObject.getInt("NoOfStudent"));
                        if (jsonObject.getDouble("TotalFee")==0)
                        {
                            totalFees.add(0D);
                        }else
                            totalFees.add(jsonObject.getDouble("TotalFee"));

                        divisionNames.add(jsonObject.getString("DivisionName"));
                        standardDivIds.add(jsonObject.getString("StandardDivId"));
                    }

                }

            } catch (URISyntaxException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } catch (JSONException e)
            {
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
            return arrayparent == null ? null : arrayparent.toString();
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            clearPaidData();
            PaidStandardName.addAll(standardNames);
            PaidNoOfStudent.addAll(noOfStudents);
            PaidTotalFee.addAll(totalFees);
            PaidDivisionName.addAll(divisionNames);
            PaidStandardDivId.addAll(standardDivIds);

        }
    }
    /**
     * Downloads the overall summary for one month with a blocking progress dialog; its result goes
     * to getFeesDetails.
     */
    class GetFeesDetails extends AsyncTask<String, Void, String>
    {
        /**
         * This field shadows the fragment's picker field named dialog, so inside this class dialog
         * means the progress dialog.
         */
        private Dialog dialog = new SchoolStuffDialog(getActivity());

        protected void onPreExecute() {
            dialog.show();
            // Any dismissal, including the one in onPostExecute, calls cancel(true); before
            // completion this interrupts the request and skips onPostExecute, and after completion
            // it has no effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        /**
         * Recomputes month from the device month name using the same last-match rule as
         * getCurrentMonth; the request itself only uses urls[0].
         */
        protected String doInBackground(String... urls) {

            int searchlist = MonthName.size();
            for (int j = 0; j < searchlist; j++) {
                if (MonthName.get(j).contains(currentmonth)) {
                    month = MonthNumber.get(j).toString();
                }
            }

            // The return in finally overrides the earlier return and any exception, so the method
            // hands back whatever was read, an empty string if nothing, and never null.
            StringBuffer sb = new StringBuffer("");

            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);

                in = new BufferedReader
                        (new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
                return sb.toString();
            }
            catch (Exception e)
            {
                // Only the exception's cause is printed, which may be null.
                System.out.println(e.getCause());
            }
            finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                client.getConnectionManager().shutdown();
                return sb.toString();
            }
        }

        protected void onPostExecute(String result_s)
        {
            super.onPostExecute(result_s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            if (result_s != null)
            {
                // An empty or malformed body makes getFeesDetails throw and log a JSONException,
                // so the summary keeps its previous values.
                getFeesDetails(result_s);
            }
            dialog.dismiss();
        }
    }
    /**
     * This adapter lists the month names for the picker. openPopup sends the picked row's
     * MonthNumber as the month id.
     */
    class SelectStandard extends BaseAdapter
    {
        /**
         * The inflater comes from the Context passed in, the activity in openPopup.
         */
        Context context;
        public LayoutInflater layoutInflater = null;

        public SelectStandard(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount()/* Number of fields */ {
            return MonthName.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the month name; callers that need the name read
            // MonthName directly.
            return position;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call without reusing convertView; the row count comes from
         * MonthName.size() at call time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = layoutInflater.inflate(R.layout.fragment_principal_fees_popup_list_text, null);
            TextView month_tv = (TextView) itemView.findViewById(R.id.txtsection);

            month_tv.setText(MonthName.get(position));

            return itemView;
        }

    }
    /**
     * Stores the device's full month name and shows it on the picker label.
     */
    public void getCurrentMonthTime()
    {
        // "MMMM" formats the full month name in the device's default locale, such as "October" in
        // English; a device set to another language finds no match among the server's names.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM");
        Date date = new Date();
        currentmonth = simpleDateFormat.format(date);
        Log.d("Month" , ""+simpleDateFormat.format(date));
        select_sec_std.setText(currentmonth);

    }
    /**
     * Clears the five total lists together so they stay the same length; the total dialog reads
     * them by shared index.
     */
    public void clearData()
    {
        StandardName.clear();
        NoOfStudent.clear();
        TotalFee.clear();
        DivisionName.clear();
        FinalFee.clear();
    }
    /**
     * Clears all five pending lists together so the click listener's index stays valid.
     */
    public void clearPendingData()
    {
        PendingStandardName.clear();
        PendingDivisionName.clear();
        PendingTotalFee.clear();
        PendingNoOfStudent.clear();
        PendingStandardDivId.clear();

    }
    /**
     * Clears all five paid lists together, for the same index reason.
     */
    public void clearPaidData()
    {
        PaidStandardName.clear();
        PaidDivisionName.clear();
        PaidNoOfStudent.clear();
        PaidTotalFee.clear();
        PaidStandardDivId.clear();

    }
    /**
     * Loads the month list once per view creation, picks the id matching the device month and
     * launches the summary and three list tasks.
     */
    public class getCurrentMonth extends AsyncTask<String,String,String>
    {
        /**
         * Shown in onPreExecute; dismissing it early cancels this task, so the follow-up requests
         * never start.
         */
        private Dialog dialog = new SchoolStuffDialog(getActivity());

        HttpClient client = null;
        HttpGet get = null;
        /**
         * Built when the task is constructed, so PrincipalApiPath must already be set at that
         * point.
         */
        String url = PrincipalApiPath +"/Fee/GetMonthList";
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        StringBuilder builder = new StringBuilder();
        String line = null;
        JSONArray arraymonth;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
                get.setURI(URI.create(url));
                response = client.execute(get);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while ((line = bufferedReader.readLine()) != null)
                {
                    builder.append(line);
                }
                arraymonth = new JSONArray(builder.toString());
                for (int i = 0; i < arraymonth.length(); i++)
                {
                    JSONObject jsonObject = arraymonth.getJSONObject(i);
                    // Appends straight to the fragment's month lists, which are not cleared first,
                    // so each run adds to what earlier runs left.
                    MonthName.add(jsonObject.getString("MonthName"));
                    MonthNumber.add(jsonObject.getString("MonthNumber"));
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
            // Null on failure; onPostExecute does not read s, only the month lists.
            return arraymonth == null ? null : arraymonth.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)

            // Picks the month id whose server name contains the device's month name. If several
            // names match, the last one wins. If none match, month keeps its earlier value, and
            // if it is still unset, the follow-up requests are skipped.
            int searchlist = MonthName.size();
            for (int j = 0; j < searchlist; j++) {
                if (MonthName.get(j).contains(currentmonth)) {
                    month = MonthNumber.get(j).toString();

                }
            }
            // With no match the summary stays hidden until a month is picked from the popup.
            if (month == null)
            {
                dialog.dismiss();
                return;
            }
            // Hands the month id to StudentsListItem, then reads
            // StudentsListItem.getCurrentMonth() into test for the log line.
            StudentsListItem.setCurrentMonth(month.toString());
            // parseInt throws if the server's MonthNumber is not a plain integer, which would stop
            // the remaining requests.
            currentMonth = Integer.parseInt(month);
            test = StudentsListItem.getCurrentMonth();
            Log.e("monthT", "" + test);

            dialog.dismiss();

            mainurl = PrincipalApiPath  + "/Fee/GetFeeDetails";
            // The summary URL carries the same fixed StandardId and SectionId values that
            // openPopup sends.
            temp = mainurl + "?MonthListId=" + month.toString() + "&StandardId=11&SectionId=3";
            new GetFeesDetails().execute(temp);

            totalurl = PrincipalApiPath +"/fee/GetStandardTotalFeeStat";
            String temp_total = totalurl + "?monthId=" + month.toString();
            // Each list group is cleared just before its task starts, and again when the task
            // fills it on completion.
            clearData();
            // The four tasks run independently, so the summary, totals, pending and paid data can
            // arrive in any order.
            new GetTotalStudents().execute(temp_total);

            pendingurl = PrincipalApiPath +"/fee/GetStandardPendingFeeStat";
            String temp_pending = pendingurl + "?monthId=" + month.toString();
            clearPendingData();
            new GetPendingStudents().execute(temp_pending);

            paidurl = PrincipalApiPath +"/fee/GetStandardPaidFeeStat";
            String temp_paid = paidurl + "?monthId=" + month.toString();
            clearPaidData();
            new GetPaidStudents().execute(temp_paid);

        }
    }
}
