/*
 * Loads gallery entries for the signed-in user and shows them in a ListView. onCreateView picks a
 * base URL by the role stored in shared preferences and, when a network is available, starts
 * ResponseHandler. Its background step appends a role-specific query parameter and reads the
 * response body into one string. onPostExecute hands that string to displayData for parents or to
 * displayTeacherData for any other role. Both parsers turn a JSON array into GalleryData objects
 * (title, description, date, weekday name, image paths) and install a new GalleryAdapter, while a
 * missing network or malformed JSON is reported with a short Toast.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.adapter.GalleryAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.GalleryData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Gallery extends Fragment {

    private ListView list_view;
    private ArrayList<GalleryData> galleryDatas;
    private GalleryAdapter myArrayAdapter;
    /**
     * Read in onCreateView and again by ResponseHandler, which checks role_name both in its
     * background step and in onPostExecute.
     */
    private SharedPreferences sPref;
    String temp[];
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery, container, false);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_school_gallery));
            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());
            list_view = (ListView) v.findViewById(R.id.list_view);
            sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            // role_name is compared case-insensitively, and a missing key reads as empty, which
            // matches neither role and leaves url null. The request then cannot build a URI, the
            // empty result fails JSON parsing, and displayTeacherData shows its Toast.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                url = SchoolHelper.parent_api_path + getResources()
                        .getString(R.string.api_calendar_url) + getResources().getString(R.string.events_get_gallery_data_url);
            } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_events_url) + getResources().getString(R.string.events_get_gallery_new_url);
            }
            // Throwing sends the no-network message to the same catch as any other setup failure,
            // which shows it as a Toast; the inflated layout is still returned, with an empty
            // list.
            if (NetworkDetails.isNetworkAvailable(getContext())) {
                new ResponseHandler().execute(url);
            } else {
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {
        /**
         * Built from the fragment's context when the task object is created in onCreateView, while
         * the fragment is attached.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with Back, cancels the task; a cancelled
            // AsyncTask skips onPostExecute, so nothing is parsed or displayed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... param) {
            StringBuffer sb = new StringBuffer("");
            BufferedReader in = null;
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet();
                // Parents send StdDivId of the child at ParentDetails' selected index, and
                // teachers send their tchrId. Any other role requests the base URL unchanged.
                if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                    param[0] += "?StdDivId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();
                } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                    param[0] += "?tchrId=" + Teacher.getTeacher_id();
                }
                SchoolStuff.log("gallery", "" + param[0]);
                request.setURI(new URI(param[0]));
                HttpResponse response = client.execute(request);
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                // readLine drops line terminators, so a body spread over several lines is joined
                // into one string before parsing.
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                // Closing again in finally releases the reader when reading stopped early; a
                // second close on an already closed BufferedReader does nothing. Shutting down the
                // connection manager frees the connections this one-shot client opened.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        System.out.println(e.getCause());
                    }
                }
                client.getConnectionManager().shutdown();
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) return; // the page was replaced while it loaded (a rotation also took the dialog's window)
            dialog.dismiss();
            // Only the parent role uses the comma-separated image format; every other role is
            // parsed as the teacher response.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                displayData(result);
            } else {
                displayTeacherData(result);
            }
        }
    }
    
    /**
     * Parses the parent response: each array element becomes one GalleryData. An empty array shows
     * "No data available.", and a JSONException, including one from a missing galleryImage key,
     * abandons the whole list and shows the exception's cause in a Toast.
     */
    private void displayData(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                galleryDatas = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);
                    GalleryData galleryData = new GalleryData();
                    galleryData.setTitle(object.optString("Title"));
                    galleryData.setDescription(object.optString("School_GalleryDescription"));
                    galleryData.setDate(object.optString("Date"));
                    // The date is read as day/month/year separated by slashes. The Date
                    // constructor takes years since 1900 and a zero-based month, hence the
                    // offsets: a month part of 3 becomes 2, and a year part of 2000 becomes 100.
                    String[] date_part = galleryData.getDate().split("/");
                    Date d = new Date(Integer.parseInt(date_part[2]) - 1900,
                            Integer.parseInt(date_part[1]) - 1,
                            Integer.parseInt(date_part[0]));
                    // The weekday label is taken from the tab_bar string array at the index
                    // DateUtility.getDayNo returns for this date.
                    String[] weekday_arr = getResources().getStringArray(R.array.tab_bar);
                    galleryData.setWeekday_name(weekday_arr[DateUtility.getDayNo(d)]);

                    String Gallery = object.getString("galleryImage");
                    // Each comma-separated piece of the galleryImage string becomes one image
                    // path.
                    List aList = new ArrayList(
                            Arrays.asList(Gallery.split(",")));
                    ArrayList<String> imagelist = new ArrayList<String>();
                    if (aList.size() > 0) {
                    for (int n = 0; n < aList.size(); n++) {

                        String image_path = String.valueOf(aList.get(n));
                        // Spaces inside a piece are turned into slashes before the path is stored.
                        image_path = image_path.replace(" ", "/");
                        imagelist.add(image_path);
                    }
                    galleryData.setImage_list(imagelist);
                    galleryDatas.add(galleryData);
                }
            }
                // A new adapter replaces any earlier one each time data loads.
                myArrayAdapter = new GalleryAdapter(getContext(), 0, galleryDatas);
                    list_view.setAdapter(myArrayAdapter);
            } else {
                Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), "" + e.getCause(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Parses the teacher response, whose shape differs from the parent one: the description comes
     * from Description, and galleryImage is a JSON array. Entries with an empty image array are
     * dropped. Any JSONException, including the one from an empty body left by a failed request,
     * shows the no-internet message.
     */
    private void displayTeacherData(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                galleryDatas = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);
                    GalleryData galleryData = new GalleryData();

                    // optString returns an empty string for an absent key, so the standard is
                    // prefixed only when present. For example, StandardName "5" and Title "Sports"
                    // give "5 - Sports".
                    if (!object.optString("StandardName").equalsIgnoreCase("")) {
                        galleryData.setTitle(object.optString("StandardName") + " - " + object.optString("Title"));
                    } else {
                        galleryData.setTitle(object.optString("Title"));
                    }
                    galleryData.setDescription(object.optString("Description"));
                    galleryData.setDate(object.optString("Date"));
                    String[] date_part = galleryData.getDate().split("/");
                    Date d = new Date(Integer.parseInt(date_part[2]) - 1900,
                            Integer.parseInt(date_part[1]) - 1,
                            Integer.parseInt(date_part[0]));
                    String[] weekday_arr = getResources().getStringArray(R.array.tab_bar);
                    galleryData.setWeekday_name(weekday_arr[DateUtility.getDayNo(d)]);

                    JSONArray image_array = object.getJSONArray("galleryImage");
                    ArrayList<String> imageList = new ArrayList<>();
                    if (image_array.length() > 0) {
                        for (int n = 0; n < image_array.length(); n++) {
                            // Spaces become %20, the URL encoding of a space; other characters are
                            // kept as they are.
                            String image_path = image_array.getString(n).replace(" ", "%20");
                            imageList.add(image_path);
                        }
                        galleryData.setImage_list(imageList);
                        galleryDatas.add(galleryData);
                    }
                }
                myArrayAdapter = new GalleryAdapter(getContext(), 0, galleryDatas);
                list_view.setAdapter(myArrayAdapter);
            } else {
                Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

}
