/*
 * Shows the parent-teacher messages received by the signed-in user, loaded from a web API as a
 * JSON array and listed in a RecyclerView. onCreateView picks the endpoint from the role saved in
 * shared preferences and starts ReceivedMessagesLoader. The loader adds that role's query string
 * on a background thread and hands the raw body to loadPastMessages. loadPastMessages turns each
 * JSON object into a PTCReceivedMsgData and binds the shared ptcReceivedMsgDatas list to a new
 * adapter. For parents, the month title opens a picker; choosing a month clears the list and
 * reruns the loader with the new month, which only the parent query sends.
 */
package com.sellanex.vtsmumbai.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.PTCReceivedMsgAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.PTCReceivedMsgData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.PrincipalMessageData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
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
import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class Fragment_PTC_ReceivedMsg extends Fragment {

    private RecyclerView.Adapter adapter;
    private RecyclerView messages_rcv;
    private RecyclerView.LayoutManager layoutManager;
    private TextView att_month_title;
    /**
     * Owned by this fragment and handed to each adapter built in loadPastMessages; every load
     * appends to it, so a reload must clear it first, as the month picker does.
     */
    private ArrayList<PTCReceivedMsgData> ptcReceivedMsgDatas;
    private SharedPreferences sPref;
    /**
     * url is the base endpoint without any query, picked by role in onCreateView; std_div_roll_id
     * is set only for parents, from the selected child.
     */
    String url,std_div_roll_id;
    private String[] month_array;
    /**
     * Month number from 1 to 12, sent as the month query value for parents; month_array is indexed
     * by month - 1.
     */
    private int month;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ptc_received_msg, container, false);
        try
        {

        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_pt_connect_received_msg));
        findComponents(v);
        setText();
        ptcReceivedMsgDatas = new ArrayList<>();
        sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
        // The role is matched case-insensitively against resource strings. Teachers get the
        // teacher endpoint and no month filter, so the month title is hidden and the picker can't
        // be opened.
        if(sPref.getString("role_name","").equalsIgnoreCase(getString(R.string.role_teacher)))
        {
            url= SchoolHelper.teacher_api_path+getResources().getString(R.string.api_parent_ptconnect_url) + getResources().getString(R.string.principal_msg_get_teachers_msg_url);
            att_month_title.setVisibility(View.GONE);
        }
        else if(sPref.getString("role_name","").equalsIgnoreCase(getString(R.string.role_parents)))
        {
            url=SchoolHelper.parent_api_path+getResources().getString(R.string.api_parent_ptconnect_url) + getResources().getString(R.string.principal_msg_get_parent_ptconnect_url);
            // Captured once here, so every load from this view uses the child that was selected
            // when the view was created.
            std_div_roll_id = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
        }
            // Without a network this exception skips both the permission request and the load, and
            // the catch below shows its message as a toast.
            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }

            // From API 23 storage write access is a runtime permission; the request is only made
            // here, and the load goes ahead without waiting for the answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
            // execute wraps url in a new varargs array, so the loader's reassignment of urls[0]
            // leaves this field as the bare base endpoint for later reloads.
            new ReceivedMessagesLoader().execute(url);
        }
        catch (Exception e)
        {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    private void findComponents(View v)
    {
        try {
            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());
            messages_rcv = (RecyclerView) v.findViewById(R.id.messages_rcv);
            att_month_title =(TextView) v.findViewById(R.id.att_month_title);
            // Date.getMonth is zero-based, so adding one gives 1 to 12. In March getMonth returns
            // 2, month becomes 3 and the title shows month_array[2].
            month=new Date().getMonth() + 1;
            month_array=getResources().getStringArray(R.array.month_array);
            att_month_title.setText("Select Month : "+ month_array[month-1]);
            messages_rcv.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            messages_rcv.setLayoutManager(layoutManager);

            att_month_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // custom dialog
                    final Dialog d = new Dialog(getActivity());
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.dialog_month_picker);
                    ListView month_lv= (ListView)d.findViewById(R.id.month_lv);
                    month_lv.setAdapter(new ArrayAdapter(getActivity(),R.layout.dialog_month_picker_text, month_array));
                    d.show();
                    d.setTitle("Select Month");
                    month_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try
                            {
                                // The network is checked before anything changes, so a failed pick
                                // leaves month, the title and the list as they were and keeps the
                                // dialog open.
                                if (!NetworkDetails.isNetworkAvailable(getActivity())) {
                                    throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                                }
                                // List positions 0 to 11 map to months 1 to 12 in month_array
                                // order; picking the fifth row sets month to 5.
                                month=position+1;
                                att_month_title.setText("Selected Month : "+month_array[month-1]);
                                // Cleared before reloading because loadPastMessages appends to
                                // this list rather than replacing it.
                                ptcReceivedMsgDatas.clear();
                                new ReceivedMessagesLoader().execute(url);
                                d.dismiss();
                            }
                            catch (Exception e)
                            {

                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    d.setCancelable(true);
                }
            });
        }
        catch (Exception e)
        {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void setText() {

    }

    /**
     * Runs one GET for the message list. onPreExecute shows a progress dialog, doInBackground
     * reads the whole body as one string, and onPostExecute passes it to loadPastMessages on the
     * UI thread.
     */
    private class ReceivedMessagesLoader extends AsyncTask<String,Void,String>
    {
        private Dialog dialog = new SchoolStuffDialog(getActivity());
        @Override
        protected void onPreExecute() {
            dialog.show();

            // Dismissing the progress dialog cancels the task; a cancelled AsyncTask skips
            // onPostExecute, so no list is built.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            HttpClient client = new DefaultHttpClient();
            BufferedReader in = null;
            try
            {
                HttpGet request = new HttpGet();

                // Uses the same role check as onCreateView. Teachers send only their id; parents
                // send the child's id and the chosen month, ending in &month=3 for March.
                if(sPref.getString("role_name","").equalsIgnoreCase(getString(R.string.role_teacher)))
                {

                    urls[0]= urls[0] +"?teacherId="+ Teacher.getTeacher_id();
                }
                else if(sPref.getString("role_name","").equalsIgnoreCase(getString(R.string.role_parents)))
                {

                    urls[0]= urls[0] +"?StudDivRollId="+ std_div_roll_id+"&month="+month;

                }
                request.setURI(new URI(urls[0]));
                SchoolStuff.log("pastpt",""+urls[0]);
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                // Lines are joined with no separator, which keeps a JSON body intact but drops any
                // line breaks.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            }
            catch (Exception e)
            {
                // On any failure the text read so far is kept; an empty or partial body then fails
                // JSON parsing in loadPastMessages, which shows the no-internet toast.
                System.out.println(e.getCause());
            }
            finally
            {
                try
                {
                    if (in != null) in.close();
                }
                catch (Exception ignored)
                {
                }
                client.getConnectionManager().shutdown();
                // Returning from finally hands back whatever was read, even after an exception,
                // once the reader is closed and the client's connections are shut down.
                return sb.toString();
            }

        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            loadPastMessages(s);
        }
    }

    private void loadPastMessages(String response) {
        try{


        // A top-level JSON array is required; anything else, including an empty body, throws and
        // ends in the no-internet toast.
        JSONArray jsonArray  = new JSONArray(response);
        if (jsonArray.length()>0)
        {
            for (int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObjectMsg=jsonArray.getJSONObject(i);

                PTCReceivedMsgData ptcReceivedMsgData = new PTCReceivedMsgData();
                // MessageId and Ack are optional and become an empty string and false when absent.
                // Sender, Role, Dates, Message, Subjects, Days and Attachments are required, and a
                // missing one aborts the whole parse in the catch.
                ptcReceivedMsgData.setMessage_id(jsonObjectMsg.optString("MessageId"));
                ptcReceivedMsgData.setSeen(jsonObjectMsg.optBoolean("Ack"));
                ptcReceivedMsgData.setSender_name(jsonObjectMsg.getString("Sender"));
                String user_role = jsonObjectMsg.getString("Role");

                // Role text maps case-insensitively to a sender code: Principal is 1, Teacher is
                // 2, and any other value is 3.
                if(user_role.equalsIgnoreCase("Teacher"))
                    ptcReceivedMsgData.setSender_type(2);
                else if(user_role.equalsIgnoreCase("Principal"))
                    ptcReceivedMsgData.setSender_type(1);
                else
                    ptcReceivedMsgData.setSender_type(3);

                // The message body, date, subject, weekday and attachments go into a
                // PrincipalMessageData nested inside the received-message record.
                PrincipalMessageData principalMessageData = new PrincipalMessageData();
                principalMessageData.setDate(jsonObjectMsg.getString("Dates"));
                principalMessageData.setMessage(jsonObjectMsg.getString("Message"));
                principalMessageData.setSubject(jsonObjectMsg.getString("Subjects"));
                principalMessageData.setWeekdayName(jsonObjectMsg.getString("Days"));
                JSONArray jsonArrayAttachment = jsonObjectMsg.getJSONArray("Attachments");
                ArrayList<AttachmentData> attachmentDatas = new ArrayList<>();
                // Each attachment keeps only its FileName; an empty Attachments array gives an
                // empty list.
                for (int j=0;j<jsonArrayAttachment.length();j++)
                {
                    AttachmentData attachmentData =new AttachmentData();
                    attachmentData.setAttachment_path(jsonArrayAttachment.getJSONObject(j).getString("FileName"));
                    attachmentDatas.add(attachmentData);
                }
                principalMessageData.setAttachmentDatas(attachmentDatas);
                ptcReceivedMsgData.setPrincipalMessageData(principalMessageData);

                ptcReceivedMsgDatas.add(ptcReceivedMsgData);

            }
            // A new adapter is set only after every row has been added, rather than the old
            // adapter being notified of the changes.
            adapter = new PTCReceivedMsgAdapter(getContext(),ptcReceivedMsgDatas);
            messages_rcv.setAdapter(adapter);
        }
        else
        {
			// An empty array still sets an adapter over the cleared list, so messages from a
			// previous month disappear before the toast is shown.
			adapter = new PTCReceivedMsgAdapter(getContext(),ptcReceivedMsgDatas);
            messages_rcv.setAdapter(adapter);
            Toast.makeText(getContext(), "There is no message.", Toast.LENGTH_SHORT).show();
        }
        }catch (Exception e)
        {
            // Every parse failure, including a non-JSON reply, is reported with the no-internet
            // message rather than the exception text.
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
