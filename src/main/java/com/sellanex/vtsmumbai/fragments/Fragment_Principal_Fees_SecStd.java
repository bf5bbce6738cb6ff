/*
 * Shows a principal's fee summary for one standard: money totals, student counts and a
 * paid-versus-pending pie chart. When the view is created, one background task fetches the list of
 * standards from a URL kept in string resources, and another fetches fee details for a default
 * standard from the principal API path stored in the local database. The standards reply fills a
 * sorted id-to-name map, which is turned into the list behind the selection popup. Picking an
 * entry there starts a new fee request for that standard. Each fee reply goes through
 * getFeesDetails, which writes the text fields, stores the two percentages and redraws the chart.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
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
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.SchoolSectionsData;
import com.sellanex.vtsmumbai.dlogic.StudentsListItem;
import com.sellanex.vtsmumbai.network.NetworkDetails;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Principal_Fees_SecStd extends Fragment {

    TextView select_sec_std,total_no_student,fee_pending_student,no_student_paid,total_fee_amount,pending_fee_amount,collected_amount;
    LinearLayout fees_sections,fragment_fees_principal_secstd;
    Button select_sec_std_btn;
    Dialog dialog;
    private ArrayList<SchoolSectionsData> schoolSectionsDatas;
    protected Typeface mTfRegular;
    protected Typeface mTfLight;
    /**
     * Paid and unpaid percentages, in that order, as read by getFeesDetails; setData reads one
     * element per slice, so this must be filled before setData runs.
     */
    double [] pieChartData;
    String PrincipalApiPath;
    private PieChart mChart;
    /**
     * Slice labels matched by index to pieChartData, so index 0 is paid and 1 is pending; setData
     * cycles through them with a modulo.
     */
    String[] mParties = new String[] {
            "Paid", "Pending",
    };

    private String myStandard;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fees_principal_secstd, container, false);
        DbHandler dbHandler = new DbHandler(v.getContext());
        // The fee URLs are built on this stored base path, while the standards URL below comes
        // from a string resource instead.
        PrincipalApiPath = dbHandler.getPrincipalApiPath();
        myStandard = getResources().getString(R.string.fee_standards_url);

        mChart = (PieChart) v.findViewById(R.id.principal_fees_piechart);
        fragment_fees_principal_secstd = (LinearLayout) v.findViewById(R.id.fragment_fees_principal_secstd);
        fees_sections = (LinearLayout) v.findViewById(R.id.fees_sections);

        // Kept hidden until a fee reply is parsed, so empty fields and an empty chart are not
        // shown first.
        fragment_fees_principal_secstd.setVisibility(View.INVISIBLE);

        total_fee_amount = (TextView)v.findViewById(R.id.total_fee_amount);
        pending_fee_amount = (TextView)v.findViewById(R.id.pending_fee_amount);
        collected_amount = (TextView)v.findViewById(R.id.collected_amount);
        total_no_student = (TextView)v.findViewById(R.id.total_no_student);
        fee_pending_student = (TextView)v.findViewById(R.id.fee_pending_student);
        no_student_paid = (TextView)v.findViewById(R.id.no_student_paid);
        select_sec_std = (TextView)v.findViewById(R.id.select_sec_std);
        select_sec_std_btn = (Button) v.findViewById(R.id.select_sec_std_btn);

        // One popup dialog is built here and reused; openPopup fills its list each time it opens.
        dialog = new Dialog(v.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_principal_fees);


        try{
            if(NetworkDetails.isNetworkAvailable(v.getContext())){
                new MySchoolStandards().execute(myStandard);

                // Until a standard is picked, the fee summary is loaded with a fixed StandardId
                // and SectionId.
                String s = PrincipalApiPath + "/Fee/GetFeeDetails?MonthListId="+StudentsListItem.getCurrentMonth()+"&StandardId=11&SectionId=3";
                new GetFeesDetails().execute(s);
            } else {
                // Thrown only to reach the catch below, which shows the no-internet message as a
                // toast; no task is started in that case.
                throw new Exception(v.getContext().getResources().getString(R.string.no_working_internet_msg));
            }
        }catch (Exception e){
            Toast.makeText(v.getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }



        // Both the button and the section row open the same popup.
        select_sec_std_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopup();
            }
        });

        fees_sections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopup();
            }
        });

        return v;
    }

    /**
     * This needs schoolSectionsDatas to be filled by MySchoolStandards first. Until then it is
     * null, and the list is shown empty.
     */
    public void openPopup(){
        ListView lv = (ListView) dialog.findViewById(R.id.listitem);
        // A new adapter is set on each opening, so the list shows the current schoolSectionsDatas
        // even if the standards reply arrived after an earlier opening.
        lv.setAdapter(new SelectStandard(getActivity()));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes schoolSectionsDatas directly, which lines up
                // because the adapter shows that list in the same order.
                SchoolSectionsData data1 = schoolSectionsDatas.get(i);
                // The label above the chart is copied from the row's own text, the same name
                // getView put there.
                TextView standard = (TextView) view.findViewById(R.id.txtsection);
                String standardName = standard.getText().toString();
                select_sec_std.setText(standardName);

                dialog.dismiss();

                String standardurl = PrincipalApiPath +
                        "/Fee/GetFeeDetails?MonthListId="+StudentsListItem.getCurrentMonth()+"&StandardId=";
                // The entry's getSectionId value is sent as the StandardId parameter, while
                // SectionId stays at 3 as in the first request.
                new GetFeesDetails().execute(standardurl + data1.getSectionId() + "&SectionId=3");
            }
        });

        dialog.show();
    }

    public void getFeesDetails(String s){
        // Unicode code point for the Indian rupee sign, put before each amount.
        String indianRupeeSign = "\u20B9";

        try {
            JSONObject overallFees = new JSONObject(s);
            // getLong drops any fraction, so an amount of 1500.75 shows as 1500; the three counts
            // below are shown as the strings received.
            total_fee_amount.setText(indianRupeeSign + " " + overallFees.getLong("TotalFees"));
            pending_fee_amount.setText(indianRupeeSign + " " + overallFees.getLong("UnPaidFees"));
            collected_amount.setText(indianRupeeSign + " " + overallFees.getLong("PaidFees"));
            total_no_student.setText(overallFees.getString("TotalStudents"));
            fee_pending_student.setText(overallFees.getString("Feependingstudents"));
            no_student_paid.setText(overallFees.getString("PaidStudents"));
            // Stored before setData runs, because setData reads these two values into the slices.
            pieChartData = new double[]{
                    overallFees.getDouble("PaidPercentage"),
                    overallFees.getDouble("UnPaidPercentage")
            };

            // setData runs here and again inside drawPiChartData after the typefaces are loaded;
            // on the first reply mTfLight is still unset at this call, so the second call is the
            // one that applies it to the value text.
            setData(2,0);
            drawPiChartData();
            // Reached only when every key parsed; a JSONException skips this, leaving the fields
            // set before the failing key with their new text and the visibility as it was.
            fragment_fees_principal_secstd.setVisibility(View.VISIBLE);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void drawPiChartData(){
        // Typefaces are loaded from assets on every redraw, before setData reads mTfLight.
        mTfRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");

        //Pie Chart Start Here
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

        mChart.setHoleRadius(42f);
        mChart.setTransparentCircleRadius(50f);

        mChart.setDrawCenterText(true);

        // A rotation angle of 270 degrees starts the first slice, Paid, at the top of the circle.
        mChart.setRotationAngle(270);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);


        // Rebuilds the slices now that the typefaces exist, before the animation starts.
        setData(2, 100);

        // Animates the slices in over 1400 milliseconds.
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);


        // The legend sits at the top right, outside the chart area, with one label per line.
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

    private SpannableString generateCenterSpannableText() {
        // The centre text is a single space, so the hole shows no visible words.
        SpannableString s = new SpannableString(" ");
        s.setSpan(new RelativeSizeSpan(1.7f), 0, 0, 0);
        return s;
    }

    private void setData(int count, float range) {

        // Builds one slice per index up to count, so count must not exceed the length of
        // pieChartData, which getFeesDetails makes 2.
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        for (int i = 0; i < count ; i++) {
            entries.add(new PieEntry((float) pieChartData[i], mParties[i % mParties.length]));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(0.1f);
        dataSet.setSelectionShift(5f);

        // Green for the first slice, Paid, and red for the second, Pending, applied in entry
        // order.
        final int[] CUSTOM_COLORS  = {
                Color.parseColor("#8BC34A"),
                Color.parseColor("#FF5F5F")

        };

        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : CUSTOM_COLORS)
            colors.add(c);

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // With percent values on, the chart shows each slice as its share of the total: 60 and 40
        // show as 60 % and 40 %, while 30 and 10 would show as 75 % and 25 %.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(mTfLight);
        mChart.setData(data);

        // Clears any slice selected by a tap on the earlier data before redrawing.
        mChart.highlightValues(null);

        mChart.invalidate();
    }

    /**
     * Maps standard id to standard name. Keys are strings, so the TreeMap orders them as text: ids
     * 2, 10 and 9 come out as 10, 2, 9. A repeated id keeps the last name read, and the map is not
     * cleared between calls.
     */
    TreeMap<String, String> stdDivMapping = new TreeMap<String,String>();

    /**
     * Reads only the first object of the top-level array and, within it, only the first entry of
     * Sections; each of that entry's StandardNames adds one id-to-name pair, then the popup list
     * is rebuilt. A missing key or empty array raises JSONException, which is logged and leaves
     * schoolSectionsDatas as it was, null before the first success.
     */
    public void addSectionsStandard(String s){
        JSONArray mySchoolStandardArray;
        JSONArray sectionsArray;
        JSONArray standardNames;

        try {
            mySchoolStandardArray = new JSONArray(s);

            JSONObject mySchoolStandardObject = mySchoolStandardArray.getJSONObject(0);
            sectionsArray = mySchoolStandardObject.getJSONArray("Sections");

            for(int i=0;i<1;i++){

                //Single Division
                JSONObject SectionObject = sectionsArray.getJSONObject(i);
                standardNames = SectionObject.getJSONArray("StandardNames");

                for (int j=0;j<standardNames.length();j++){
                    JSONObject StandardNames = standardNames.getJSONObject(j);
                    stdDivMapping.put(StandardNames.getString("Standardid"),StandardNames.getString("StandardName"));
                }
            }

            stdDivMapping();

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one SchoolSectionsData per map entry, in key order.
     */
    public void stdDivMapping(){

        // The list is rebuilt from the whole map each time, not appended to.
        schoolSectionsDatas = new ArrayList<SchoolSectionsData>();
        SchoolSectionsData data = null;

        Set set = stdDivMapping.entrySet();
        Iterator iterator = set.iterator();

        while (iterator.hasNext()){
            data = new SchoolSectionsData();
            Map.Entry entry = (Map.Entry)iterator.next();
            // The key is the standard id and the value its name, as put by addSectionsStandard.
            data.setSectionIdName(entry.getKey().toString(),entry.getValue().toString());
            schoolSectionsDatas.add(data);
        }

    }

    /**
     * Fetches the standards list in the background and hands the raw body to addSectionsStandard
     * on the UI thread.
     */
    class MySchoolStandards extends AsyncTask<String,Void,String> {

        /**
         * Set when the request or read throws, so onPostExecute can show the no-internet toast
         * after the parse attempt.
         */
        private boolean failed;

        @Override
        protected String doInBackground(String... strings) {

            // On any failure the result is whatever was read before the error, often "".
            // addSectionsStandard then fails to parse it and logs the error, and the user is told.
            String result = "";
            StringBuffer sb = new StringBuffer("");
            String line = "";

            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try{
                HttpGet request = new HttpGet();

                request.setURI(new URI(strings[0]));
                HttpResponse response = client.execute(request);

                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                // Lines are joined without separators, which does not change how the JSON parses.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();

            } catch(Exception ex) {
                ex.printStackTrace();
                failed = true;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                // Releases the client's connections whether or not the request worked.
                client.getConnectionManager().shutdown();
                result = sb.toString();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) return; // the page was replaced while it loaded
            addSectionsStandard(s);
            if (failed) {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lists schoolSectionsDatas by name for the popup, reading the field on each call so it
     * reflects the latest list.
     */
    class SelectStandard extends BaseAdapter{

        Context context = null; public LayoutInflater layoutInflater = null;

        public  SelectStandard(Context context) {
            super();
            this.context = context; layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // Returns 0 while the standards list has not been built, so the popup opens empty
            // instead of failing.
            return schoolSectionsDatas == null ? 0 : schoolSectionsDatas.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the data; the click handler reads schoolSectionsDatas
            // itself.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a fresh row; its txtsection text is what the click handler copies
            // to the label.
            View v = layoutInflater.inflate(R.layout.fragment_principal_fees_popup_list_text,null);
            TextView setStandard = (TextView) v.findViewById(R.id.txtsection);
            SchoolSectionsData setData = schoolSectionsDatas.get(i);
            setStandard.setText(setData.getSectionName());
            return v;
        }
    }

    /**
     * Fetches one fee summary for the given URL while a progress dialog is shown, then renders it
     * through getFeesDetails.
     */
    class GetFeesDetails extends AsyncTask<String,Void,String> {

        /**
         * This progress dialog shadows the fragment's popup field; it is built from getActivity()
         * when the task object is created, so the task must be created while the fragment is
         * attached.
         */
        private Dialog dialog = new SchoolStuffDialog(getActivity());

        @Override
        protected void onPreExecute() {

            dialog.show();

            // Dismissing the dialog cancels the task. If the user closes it early, onPostExecute
            // does not run and the summary is not updated; when onPostExecute dismisses it, the
            // task has already finished and cancel has no effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GetFeesDetails.this.cancel(true);
                }
            });

        }

        @Override
        protected String doInBackground(String... strings) {

            String result = "";
            StringBuffer sb = new StringBuffer("");
            String line = "";

            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try{
                HttpGet request = new HttpGet();

                request.setURI(new URI(strings[0]));
                HttpResponse response = client.execute(request);

                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();

            } catch(Exception ex) {
                // On failure only the cause is printed and the text read so far, usually empty, is
                // returned; getFeesDetails then fails to parse it and logs that.
                System.out.println(ex.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                client.getConnectionManager().shutdown();
                result = sb.toString();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String overallFeesData) {
            super.onPostExecute(overallFeesData);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Dismissed before parsing, so the progress dialog closes even when the reply cannot
            // be parsed.
            dialog.dismiss();
            getFeesDetails(overallFeesData);
        }
    }
}
