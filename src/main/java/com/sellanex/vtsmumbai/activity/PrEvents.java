package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.EventsAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.EventsData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrEvents extends Activity {

    //Events Variable
    private String[] events_status_array;
    private Button past_btn, ongoing_btn, upcoming_btn;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private ArrayList<EventsData> eventsDatas;
    private View past_bar, ongoing_bar, upcoming_bar;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_events);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_all_events));
            initToolbar();
            int tab_no = getIntent().getExtras().getInt("tab_no");
            past_btn = (Button) findViewById(R.id.past_btn);
            ongoing_btn = (Button) findViewById(R.id.ongoing_btn);
            upcoming_btn = (Button) findViewById(R.id.upcoming_btn);
            past_bar = findViewById(R.id.past_bar);
            ongoing_bar = findViewById(R.id.ongoing_bar);
            upcoming_bar = findViewById(R.id.upcoming_bar);

            url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_events_url) + getResources().getString(R.string.events_get_all_events_url);
            events_status_array = getResources().getStringArray(R.array.events_status_options);
            past_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadEvent(1);
                }
            });

            ongoing_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadEvent(2);
                }
            });

            upcoming_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadEvent(3);
                }
            });


            recyclerView = (RecyclerView) findViewById(R.id.events_rcv);
            recyclerView.setHasFixedSize(true);

            //Looking for LinearLayout Manager Type for RecyclerView
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            try {
                if (!NetworkDetails.isNetworkAvailable(this)) {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
                loadEvent(tab_no);
            } catch (Exception ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    //AsyncTask
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog;

        public ResponseHandler() {
            dialog = new SchoolStuffDialog(PrEvents.this);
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
                uri[0] = uri[0] + "?" + EventsData.event_status_params + "=" + uri[1];
                httpGet.setURI(new URI(uri[0]));
                httpResponse = httpClient.execute(httpGet);
                bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }


                bufferedReader.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception ignored) {
                    }
                }
                httpClient.getConnectionManager().shutdown();
                return stringBuffer.toString();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();

            //Display Data
            displayData(result);
        }

    }


    //Loading event
    private void loadEvent(int tab_no) {

        if (tab_no == 1) {
            //Text and Back Color to default
            SetTextBackColor(events_status_array[0]);

            //EventsData Array List
            eventsDatas = new ArrayList<>();
            try {
                if (!NetworkDetails.isNetworkAvailable(PrEvents.this)) {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
                new ResponseHandler().execute(url, events_status_array[0]);
            } catch (Exception ex) {
                Toast.makeText(PrEvents.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (tab_no == 2) {
            //Text and Back Color to default
            SetTextBackColor(events_status_array[1]);

            //EventsData Array List
            eventsDatas = new ArrayList<>();
            try {
                if (!NetworkDetails.isNetworkAvailable(PrEvents.this)) {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
                new ResponseHandler().execute(url, events_status_array[1]);
            } catch (Exception ex) {
                Toast.makeText(PrEvents.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else if (tab_no == 3) {
            //Text and Back Color to default
            SetTextBackColor(events_status_array[2]);

            //EventsData Array List
            eventsDatas = new ArrayList<>();
            try {
                if (!NetworkDetails.isNetworkAvailable(PrEvents.this)) {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
                new ResponseHandler().execute(url, events_status_array[2]);
            } catch (Exception ex) {
                Toast.makeText(PrEvents.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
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
            Toast.makeText(PrEvents.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.optJSONArray("events");
            eventsDatas = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo_inside = jsonArray.getJSONObject(i);
                    EventsData events_data = new EventsData();
                    events_data.setEventsDescription(jo_inside.optString("EventsDescription").toString());
                    events_data.setCategoryName(jo_inside.optString("CategoryName").toString());
                    events_data.setStartDate(jo_inside.optString("StartDate").toString());
                    events_data.setEndDate(jo_inside.optString("EndDate").toString());
                    events_data.setStandardName(jo_inside.optString("StandardName"));

                    JSONArray jsonArray_image = jo_inside.optJSONArray("EventImages");
                    ArrayList<String> images = new ArrayList<>();
                    for(int j=0;jsonArray_image != null && j<jsonArray_image.length();j++)
                    {
                        JSONObject jo_image = jsonArray_image.getJSONObject(j);
                        images.add(jo_image.optString("ImageName").toString());
                    }
                    events_data.setImages(images);
                    eventsDatas.add(events_data);


                }
            } else {
                Toast.makeText(this, "No event found", Toast.LENGTH_SHORT).show();
            }

            adapter = new EventsAdapter(PrEvents.this, eventsDatas);
            recyclerView.setAdapter(adapter);

        } catch (JSONException e) {
            Toast.makeText(PrEvents.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    //Highlight the selected tab: past, ongoing or upcoming
    public void SetTextBackColor(String strEvents) {
        try {
            past_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            ongoing_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            upcoming_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            past_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            ongoing_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            upcoming_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            past_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
            ongoing_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
            upcoming_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));

            if (strEvents.equalsIgnoreCase(events_status_array[0])) {
                past_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
                past_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
                past_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            } else if (strEvents.equalsIgnoreCase(events_status_array[1])) {
                ongoing_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
                ongoing_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
                ongoing_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            } else {
                upcoming_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
                upcoming_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
                upcoming_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            }
        } catch (Exception e) {
            Toast.makeText(PrEvents.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
