/*
 * Builds the fee options screen for the child selected in ParentDetails, then shows or hides its
 * payment choices based on a server reply. onCreateView checks for a network, sets the host
 * toolbar title and opens the shared preferences. It then calls findComponent, which points the
 * full, installment and receipt panels at different activities according to the child's standard
 * id. Finally it starts ResponseHandler, whose background GET for the child's roll id hands the
 * raw body to displayData on the main thread. displayData reads TermStatus, TotalFee and
 * PaidBothTerm to decide which panels stay visible, and in one case writes the fee id and amount
 * to the preferences.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Parent_Final_Payment;
import com.sellanex.vtsmumbai.activity.Parent_Full_Payment;
import com.sellanex.vtsmumbai.activity.Parent_YearlyFee_Optional;
import com.sellanex.vtsmumbai.activity.Parent_installmentFee_Optional;
import com.sellanex.vtsmumbai.activity.ReceiptReport;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.ParentFullFeeData;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_parent_payment_option extends Fragment {

    View v;
    /**
     * Editor over sPref; displayData writes schedulefeeid and amount through it. It is created in
     * onCreateView before the fetch starts, so it is set by the time the reply arrives.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sPref;
    /**
     * Three tappable panels from fee_payment_option. findComponent gives them click targets, and
     * displayData later changes only their visibility.
     */
    LinearLayout installment_pay , full_pay ,receipt_report;
    private TextView toolbar_title;
    private DbHandler dbHandler;
    String StandardId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated before the try, so the catch below can still take a context from it and the
        // view is returned even when setup fails.
        v = inflater.inflate(R.layout.fee_payment_option, container, false);

        try{
            // With no network, the exception message becomes the toast below and the view is
            // returned with no listeners and no fetch started.
            if(!NetworkDetails.isNetworkAvailable(v.getContext())){
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }

            // The title view belongs to the host activity's layout, not to this fragment's view. A
            // host without R.id.toolbar_title gives null here, and setText then throws into the
            // catch.
            toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText("Fees");

            this.dbHandler = new DbHandler(getActivity());
            sPref = getActivity().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            editor = sPref.edit();

            // Runs before the fetch is started. If it throws, for example because the selected
            // child index is out of range, the catch shows the message and no request is made.
            findComponent(v);

            // The URL ends with '?' so doInBackground can append rollId=<roll id>; a roll id of 57
            // gives .../AllFee/GetAllFee?rollId=57.
            String url = SchoolHelper.parent_api_path + "/AllFee/GetAllFee?";
            new ResponseHandler().execute(url);
        }
        catch (Exception e)
        {
            Toast.makeText(v.getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * Chooses click targets from the selected child's standard id. "11" and "13" open the optional
     * yearly and installment screens. "12" hides the installment panel and keeps only the yearly
     * one. Any other id opens the full and final payment screens. Every branch sends the receipt
     * panel to ReceiptReport. The id is compared as a string, so a value such as "011" falls into
     * the last branch.
     */
    public void findComponent(View v){

        installment_pay= (LinearLayout) v.findViewById(R.id.installment_pay);
        full_pay=(LinearLayout) v.findViewById(R.id.full_pay);
        receipt_report=(LinearLayout) v.findViewById(R.id.receipt_report);


        // The child list and index are read from ParentDetails on each test; a null std id makes
        // equals throw here, which onCreateView catches.
        if( (ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id()).equals("11")
                || (ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id()).equals("13"))
        {

            full_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent i = new Intent(getActivity(), Parent_YearlyFee_Optional.class);
                    startActivity(i);


                }
            });

            installment_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getActivity(), Parent_installmentFee_Optional.class);
                    startActivity(i);

                }
            });

            receipt_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getActivity(), ReceiptReport.class);
                    startActivity(i);

                }
            });

        }
        else if( (ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id()).equals("12") )
        {


            // Standard 12 has no installment choice, so the panel is hidden here and again in
            // displayData after the fetch.
            installment_pay.setVisibility(View.GONE);



            full_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent i = new Intent(getActivity(), Parent_YearlyFee_Optional.class);
                    startActivity(i);


                }
            });





            receipt_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getActivity(), ReceiptReport.class);
                    startActivity(i);

                }
            });


        }
        else {

            full_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent i = new Intent(getActivity(), Parent_Full_Payment.class);
                    startActivity(i);


                }
            });

            installment_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getActivity(), Parent_Final_Payment.class);
                    startActivity(i);

                }
            });

            receipt_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getActivity(), ReceiptReport.class);
                    startActivity(i);

                }
            });

        }

    }

    /**
     * Fetches the fee record off the main thread. A progress dialog is shown first, the GET runs
     * in doInBackground, and the body reaches displayData only while the fragment is still added.
     */
    public class ResponseHandler extends AsyncTask<String , Void ,String >{

        private Dialog dialog;
        @Override
        protected void onPreExecute() {

            dialog = new SchoolStuffDialog(Fragment_parent_payment_option.this.getContext());
            dialog.show();
            // Dismissing the dialog, for instance with Back, cancels the task. AsyncTask then
            // skips onPostExecute, so the panels keep the state findComponent gave them.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {

            HttpResponse response = null;
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try {
                HttpGet request = new HttpGet();
                // The roll id is appended to the passed URL in place; it comes from the same
                // selected child that findComponent used.
                urls[0] = urls[0] + "rollId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id() ;
                Log.e("fee", "" + urls[0]);
                request.setURI(new URI(urls[0]));
                // Any failure here, such as a bad URI, no connection or a missing entity, is
                // caught below and the task still returns what was read, often an empty string.
                response = client.execute(request);

                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";

                // Lines are joined without separators; for a JSON body the dropped line breaks are
                // only whitespace between tokens.
                while ((line = in.readLine()) != null)
                {
                    sb.append(line);
                }

                System.out.println(sb.toString());
                in.close();
            }
            catch(Exception e){
                System.out.println(e.getCause());

            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                // Releases the connections of the DefaultHttpClient made for this one request, on
                // success and on failure alike.
                client.getConnectionManager().shutdown();
                // whatever was read so far is returned, even on failure
                return sb.toString();
            }


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            // Dismissing also runs the listener set in onPreExecute; by now the result is already
            // being delivered, so its cancel request does not stop displayData.
            dialog.dismiss();
            displayData(s);
        }
    }

    /**
     * Parses the body as one JSON object and sets panel visibility from its fields. If TermStatus
     * and TotalFee are both JSON null, both payment panels are hidden. If TermStatus is null but
     * TotalFee is not, both are shown (installment excepted for standard 12), and the fee id and
     * amount are saved. If TermStatus is "Use Installment Options", only installment is shown
     * while PaidBothTerm is "UnPaid", and both are hidden once it is "Paid". Other combinations
     * leave the panels as findComponent set them.
     */
    private void displayData(String response) {

        try {

            // An empty or non-JSON body, as doInBackground returns after a failed request, throws
            // JSONException here and ends in the toast below.
            JSONObject jsonObject = new JSONObject(response);

                ArrayList<ParentFullFeeData> paidfull = new ArrayList<>();

                // An empty object has length 0, so no branch runs and the panels stay as
                // findComponent left them.
                for (int i = 0; i < jsonObject.length(); i++) {

                    for(int j = 0; j<1; j++) {


                        // optString turns a JSON null into the text "null" and a missing key into
                        // an empty string. These tests therefore match explicit nulls only, and a
                        // body without TermStatus falls through every branch.
                        if (jsonObject.optString("TermStatus").toString().equals("null") && jsonObject.optString("TotalFee").toString().equals("null"))
                        {
                            installment_pay.setVisibility(View.GONE);
                            full_pay.setVisibility(View.GONE);

                            ParentFullFeeData parentFullFeeData = new ParentFullFeeData();


                            parentFullFeeData.setTermStatus(jsonObject.optString("TermStatus").toString());
                            // ScheduleFeeId must be an integer string. Anything else throws
                            // NumberFormatException, which the last catch swallows after both
                            // panels above are already hidden.
                            parentFullFeeData.setScheduleFeeId(Integer.parseInt(jsonObject.optString("ScheduleFeeId").toString()));
                            parentFullFeeData.setTotalFee(null); // TotalFee is null in this branch


                            JSONObject childobject = new JSONObject();
                            if(childobject.optString("ScheduleFeeDetails") != null)
                            {
                                for(int k=0;k<1;k++)
                                {

                                    parentFullFeeData.setScheduleFeeName(childobject.optString("ScheduleFeeName").toString());
                                    parentFullFeeData.setDescriptions(childobject.optString("Descriptions").toString());
                                }


                            }

                            // optJSONObject gives null when StudentFeePaidData is missing or not
                            // an object, and the paid fields are then left unset. Inside it, Date,
                            // FTCashStatus, AdminStatus and ReceiptNo are required: a missing one
                            // throws JSONException and shows the toast.
                            JSONObject studentfeedata = jsonObject.optJSONObject("StudentFeePaidData");
                            if(studentfeedata != null)
                            {
                                for(int m=0;m<1;m++)
                                {
                                    parentFullFeeData.setPaidAmount(studentfeedata.optDouble("PaidAmount"));
                                    parentFullFeeData.setDate(studentfeedata.getString("Date").toString());
                                    parentFullFeeData.setFTCashStatus(studentfeedata.get("FTCashStatus").toString());
                                    parentFullFeeData.setAdminStatus(studentfeedata.get("AdminStatus").toString());
                                    parentFullFeeData.setReceiptNo(studentfeedata.get("ReceiptNo").toString());

                                }


                            }

                            paidfull.add(parentFullFeeData);


                        }
                        else if(jsonObject.optString("TermStatus").toString().equals("null")){

                            // Visibility is set explicitly rather than left from findComponent;
                            // the standard 12 check below then hides the installment panel again.
                            installment_pay.setVisibility(View.VISIBLE);
                            full_pay.setVisibility(View.VISIBLE);

                            if((ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id()).equals("12") )
                            {
                                installment_pay.setVisibility(View.GONE);
                            }

                            ParentFullFeeData parentFullFeeData = new ParentFullFeeData();


                            parentFullFeeData.setTermStatus(jsonObject.optString("TermStatus").toString());
                            parentFullFeeData.setScheduleFeeId(Integer.parseInt(jsonObject.optString("ScheduleFeeId").toString()));
                            // TotalFee must parse as a double, so "1500.50" gives 1500.5; a
                            // non-number throws and is swallowed by the last catch.
                            parentFullFeeData.setTotalFee(Double.valueOf(jsonObject.optString("TotalFee").toString()));


                            // ScheduleFeeDetails is required in this branch. getJSONObject throws
                            // JSONException when it is missing or not an object, so the
                            // preferences below are not written and the toast is shown.
                            JSONObject Scheduledata = jsonObject.getJSONObject("ScheduleFeeDetails");
                            if(jsonObject.optString("ScheduleFeeDetails") != null)
                            {
                                for(int k=0;k<1;k++)
                                {

                                    parentFullFeeData.setScheduleFeeName(Scheduledata.optString("ScheduleFeeName").toString());
                                    parentFullFeeData.setDescriptions(Scheduledata.optString("Descriptions").toString());

                                    // Stored under schedulefeeid and amount; with TotalFee
                                    // "1500.50" the saved float is 1500.5. commit writes
                                    // synchronously and returns once the write is done.
                                    editor.putInt("schedulefeeid",Integer.parseInt(jsonObject.optString("ScheduleFeeId").toString()));
                                    editor.putFloat("amount", Float.parseFloat(jsonObject.optString("TotalFee").toString()));

                                    editor.commit();
                                }


                            }


                            // isNull is true both for a missing key and for a JSON null, so only a
                            // present, non-null value is copied as text.
                            if (!jsonObject.isNull("StudentFeePaidData")) {
                                parentFullFeeData.setStudentFeeData(jsonObject.optString("StudentFeePaidData").toString());
                            }

                        }else if (jsonObject.optString("TermStatus").toString().equals("Use Installment Options") && jsonObject.optString("PaidBothTerm").toString().equals("UnPaid")){


                            // While installments are in use and not yet paid, only the installment
                            // panel is offered.
                            installment_pay.setVisibility(View.VISIBLE);
                            full_pay.setVisibility(View.GONE);

                            if((ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id()).equals("12") )
                            {
                                installment_pay.setVisibility(View.GONE);
                            }


                            ParentFullFeeData parentFullFeeData = new ParentFullFeeData();


                            parentFullFeeData.setTermStatus(jsonObject.optString("TermStatus").toString());
                            parentFullFeeData.setScheduleFeeId(Integer.parseInt(jsonObject.optString("ScheduleFeeId").toString()));
                            parentFullFeeData.setTotalFee(Double.valueOf(jsonObject.optString("TotalFee").toString()));


                            JSONObject Scheduledata = jsonObject.getJSONObject("ScheduleFeeDetails");
                            if(jsonObject.optString("ScheduleFeeDetails") != null)
                            {
                                for(int k=0;k<1;k++)
                                {

                                    parentFullFeeData.setScheduleFeeName(Scheduledata.optString("ScheduleFeeName").toString());
                                    parentFullFeeData.setDescriptions(Scheduledata.optString("Descriptions").toString());



                                }


                            }


                            if (!jsonObject.isNull("StudentFeePaidData")) {
                                parentFullFeeData.setStudentFeeData(jsonObject.optString("StudentFeePaidData").toString());
                            }



                        }
                        else if(jsonObject.optString("TermStatus").toString().equals("Use Installment Options") && jsonObject.optString("PaidBothTerm").toString().equals("Paid"))
                        {
                            // With both terms paid, only the receipt panel remains visible.
                            installment_pay.setVisibility(View.GONE);
                            full_pay.setVisibility(View.GONE);

                        }


                    }
                }

        }
        catch (JSONException e)
        {
            // Every JSONException is reported with the no-internet message, including a parse
            // failure from an empty reply.
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();

        }
        catch (Exception e){

        }
    }
}
