package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.GalleryAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.GalleryData;
import com.sellanex.vtsmumbai.dlogic.PrincipalData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.DateUtility;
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
import org.json.JSONException;
import org.json.JSONObject;

public class PrGallery extends Activity {
    private GalleryAdapter myArrayAdapter;
    private ArrayList<GalleryData> galleryDatas;
    private String url;
    private ListView list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_gallery);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_school_gallery));
            initToolbar();
            list_view=(ListView) findViewById(R.id.list_view);

            if(!NetworkDetails.isNetworkAvailable(getApplicationContext()))
            {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }

            url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_events_url)
                    + getResources().getString(R.string.events_get_gallery_new_url);
            new ResponseHandler().execute(url);
        } catch (Exception e) {
            Toast.makeText(PrGallery.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //Set Up the Toolbar Text from Helper
    private void initToolbar() {
        try {
            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            Button back_btn = (Button) findViewById(R.id.back_btn);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
        } catch (Exception e) {
            Toast.makeText(PrGallery.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //Display the data
    private void displayData(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                galleryDatas = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo_inside = jsonArray.getJSONObject(i);
                    GalleryData data = new GalleryData();
                    if(!jo_inside.optString("StandardName").equalsIgnoreCase(""))
                    {
                        data.setTitle(jo_inside.optString("StandardName")+" - "+jo_inside.optString("Title"));
                    }
                    else
                    {
                        data.setTitle(jo_inside.optString("Title"));
                    }

                    data.setDescription(jo_inside.optString("Description"));
                    data.setDate(jo_inside.optString("Date"));

                    //Setting Weekday Name
                    String[] date_part = data.getDate().split("/");
                    Date d = new Date(Integer.parseInt(date_part[2])-1900,Integer.parseInt(date_part[1])-1,Integer.parseInt(date_part[0]));
                    String []weekday_arr = getResources().getStringArray(R.array.tab_bar);
                    data.setWeekday_name(weekday_arr[DateUtility.getDayNo(d)]);

                    JSONArray jsonArray_images = jo_inside.getJSONArray("galleryImage");
                    ArrayList<String> imageList = new ArrayList<>();
                    if (jsonArray_images.length() > 0) {
                        for (int n = 0; n < jsonArray_images.length(); n++) {
                            String image_path = jsonArray_images.getString(n);
                            image_path = image_path.replace(" ","%20");
                            imageList.add(image_path);
                        }
                        data.setImage_list(imageList);
                        galleryDatas.add(data);
                    }
                }
                myArrayAdapter = new GalleryAdapter(PrGallery.this, 0, galleryDatas);
                list_view.setAdapter(myArrayAdapter);
            } else {
                Toast.makeText(PrGallery.this, "No data available.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(PrGallery.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    //AsyncTask
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog;

        public ResponseHandler() {
            dialog = new SchoolStuffDialog(PrGallery.this);
        }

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
        protected String doInBackground(String... uri) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet;
            HttpResponse httpResponse;
            BufferedReader bufferedReader = null;
            StringBuffer stringBuffer = new StringBuffer("");
            try {

                httpGet = new HttpGet();
                uri[0] = uri[0] + "?" + "staffId" + "=" + PrincipalData.getPrincipal_id();
                httpGet.setURI(new URI(uri[0]));
                Log.e("gallery", "" + uri[0]);
                httpResponse = httpClient.execute(httpGet);
                bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                System.out.println(stringBuffer.toString());
                bufferedReader.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                try {
                    if (bufferedReader != null) bufferedReader.close();
                } catch (Exception ignored) {
                }
                httpClient.getConnectionManager().shutdown();
                return stringBuffer.toString();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            //Display Data
            displayData(result);
        }
    }
}
