/*
 * Lists the notices and circulars for the principal. onCreateView builds the notice endpoint,
 * checks the network and starts MyNoticeService. That task adds the principal's staff id, reads
 * the response body on a background thread and passes it to displayDataPrincipal.
 * displayDataPrincipal turns each JSON object into a NoticeData, splits a comma-separated
 * Attachment value into paths, and binds the noticeDatas list to a new Principal_NoticeAdapter.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.Principal_NoticeAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.NoticeData;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class Fragment_PrincipalNotice extends Fragment {
    private RecyclerView noticerv;
    /**
     * Filled by displayDataPrincipal, which appends without clearing; one load runs per created
     * view.
     */
    private ArrayList<NoticeData> noticeDatas;
    private SharedPreferences sPref;
    private String url;
    @Override
    public View onCreateView(LayoutInflater li, ViewGroup container, Bundle savedInstanceState) {
        View v = li.inflate(R.layout.fragment_notice,container,false);
        try
        {
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_notice_circular));
        noticerv = (RecyclerView)v.findViewById(R.id.noticerv);
        // A LinearLayoutManager built from only a context lays rows out vertically.
        noticerv.setLayoutManager(new LinearLayoutManager(getContext()));
        noticeDatas = new ArrayList<>();
        ((TextView)getActivity().findViewById(R.id.toolbar_title)).setText("Notices / Circulars");

        sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
        url= SchoolHelper.principal_api_path+getResources().getString(R.string.api_notice_url)+getResources().getString(R.string.principal_get_notice_url);

            // Without a network the thrown message becomes a toast and no load starts, so the list
            // stays empty.
            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
            // url stays the bare endpoint, because the task reassigns only an element of its own
            // varargs array.
            new MyNoticeService().execute(url);

        }
        catch (Exception e)
        {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    /**
     * Shows a progress dialog, fetches the notice list with one GET, and on the UI thread hands
     * the body to displayDataPrincipal; dismissing the dialog cancels the task, so onPostExecute
     * is skipped.
     */
    private class MyNoticeService extends AsyncTask<String,Void,String>
    {
        private Dialog dialog  = new SchoolStuffDialog(getContext());
        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            HttpClient httpClient = new DefaultHttpClient();
            BufferedReader bufferedReader = null;
            try
            {
                HttpGet httpGet = new HttpGet();
                // The only query parameter is staffId, taken from PrincipalData when the task
                // runs; for an id of 7 the request ends in ?staffId=7.
                params[0] = params[0] +"?staffId="+PrincipalData.getPrincipal_id();
                // URI.create throws IllegalArgumentException on a malformed address, and the catch
                // below turns it into text in the result.
                httpGet.setURI(URI.create(params[0]));
                Log.e("notice",""+params[0]);
                HttpResponse httpResponse= httpClient.execute(httpGet);
                bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String responseData = "";
                // Lines are concatenated with no separator, so a JSON body spread over several
                // lines is still parsed as one string.
                while ((responseData = bufferedReader.readLine())!=null)
                {
                    stringBuilder.append(responseData);
                }
            }
            catch (Exception e)
            {
                // The exception's text is appended to whatever was read, so the result is no
                // longer a valid JSON array and displayDataPrincipal falls back to the no-internet
                // toast.
                stringBuilder.append(e);
            }
            finally
            {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception ignored) {
                    }
                }
                // Runs whether or not the request failed, closing the reader first and then
                // releasing the client's connections.
                httpClient.getConnectionManager().shutdown();
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            displayDataPrincipal(s);
        }
    }

    private void displayDataPrincipal(String responseData)
    {
        try{


        // A top-level JSON array is required; any other reply throws and ends in the toast in the
        // catch.
        JSONArray jsonArray = new JSONArray(responseData);
        if (jsonArray.length()>0)
        {
            for (int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                NoticeData noticeData =new NoticeData();
                // School_NoticeBoardId, SenderName and RoleName are optional and become empty
                // strings. The other five fields are required, and a missing one stops the loop,
                // shows the toast and leaves the list without an adapter.
                noticeData.setNoticeId(jsonObject.optString("School_NoticeBoardId"));
                noticeData.setCreateDate(jsonObject.getString("CreatedDate"));
                noticeData.setNoticeDescription(jsonObject.getString("School_NoticeBoardDescription"));
                noticeData.setRefNo(jsonObject.getString("ReferenceNumber"));
                noticeData.setNoticeSubject(jsonObject.getString("School_NoticeBoardSubject"));
                noticeData.setNoticeDate(jsonObject.getString("NoticeDate"));
                noticeData.setSenderName(jsonObject.optString("SenderName"));
                noticeData.setRoleName(jsonObject.optString("RoleName"));
                // optString renders a JSON null as the text null, so such notices are added with
                // no images set.
                if (!jsonObject.optString("Attachment").equals("null")) {
                    String NoticeImages = jsonObject.getString("Attachment");
                    // The value is split on commas into paths, so a.jpg,b.pdf gives two entries.
                    ArrayList<String> aList = new ArrayList<String>(Arrays.asList(NoticeImages.split(",")));
                    ArrayList<String> imagelist = new ArrayList<>();
                    if (aList.size() > 0) {
                        String image_path;
                        // Each path is copied into a second list, which becomes the notice's
                        // images.
                        for (int n = 0; n < aList.size(); n++) {
                            image_path = String.valueOf(aList.get(n));
                            imagelist.add(image_path);
                        }
                        noticeData.setImages(imagelist);
                        noticeDatas.add(noticeData);
                    }
                }
                else
                {
                    noticeDatas.add(noticeData);
                }
            }
            // The adapter gets the activity and the full list, built only after every notice has
            // been parsed.
            Principal_NoticeAdapter noticeAdapter = new Principal_NoticeAdapter(getActivity(),noticeDatas);
            noticerv.setAdapter(noticeAdapter);
        }
        else
        {

            // For an empty array no adapter is set, so the list stays blank apart from this toast.
            Toast.makeText(getContext(), "No notice found", Toast.LENGTH_SHORT).show();
        }
        }
        catch (Exception e)
        {
            // Any parse failure, including a reply carrying exception text, is reported with the
            // no-internet message.
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
