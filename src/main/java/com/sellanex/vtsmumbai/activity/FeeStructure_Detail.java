/*
 * Shows one fee schedule as a list of particulars with its total and name, all taken from intent
 * extras, and lets the user attach camera photos. onCreate checks the network and parses the
 * "fees" JSON array into ParentFeeData rows. If the selected child's std id is 11, 12 or 13, it
 * also reads the subject ids from the "map" extra and marks matching particulars with optional
 * code 2. findComponents then wires the views, and FeeStructureAdapter renders each row by its
 * optional code. Captured photos are appended to the public static attachments list, which the
 * camera and attachment buttons reflect.
 */
package com.sellanex.vtsmumbai.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.dlogic.ParentFeeData;
import com.sellanex.vtsmumbai.fileManager.FileManager;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeStructure_Detail extends Activity {

    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;

    ParentFeeData parentFeeData;
    TextView toolbar_title, total_fee, schedule_name;
    Button back_btn, camera_btn, attachment_view_btn,final_pay;
    LinearLayout pay_option;
    ListView particulars;
    JSONArray feestructure;
    TextView ok_btn;
    /**
     * Holds only the Boolean of the last map entry read in onCreate, because each key overwrites
     * it.
     */
    Boolean value;
    /**
     * CAMERA_PERMISSION is the request code given to requestPermissions. REQUEST_CAMERA and
     * SELECT_FILE tell the two result kinds apart in onActivityResult.
     */
    private final int CAMERA_PERMISSION = 6, REQUEST_CAMERA = 0, SELECT_FILE = 2;
    Dialog dialog_payment;
    /**
     * Target file for the camera. It is set in captureImage, kept across recreation under the
     * "image_file_path" state key, and read back in onActivityResult.
     */
    private File imageFile;
    String[] file_extensions;
    String feesData, totalamount, schedule_feename;
    /**
     * Reset to a new empty list on each successful onCreate, so photos attached on an earlier
     * visit to this screen are dropped.
     */
    public static ArrayList<AttachmentData> attachments;
    /**
     * One entry per JSON object, in array order. It backs the list adapter, and
     * markSelectedOptionals edits its entries in place.
     */
    ArrayList<ParentFeeData> feedetails = new ArrayList<ParentFeeData>();
    /**
     * Keys of the "map" extra. It is filled only for std ids 11, 12 and 13, so otherwise no row is
     * marked with code 2.
     */
    ArrayList<Integer> subjectid = new ArrayList<Integer>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feestructure_detail_layout);
        // Restores the capture path so a camera result that arrives after the activity was
        // recreated can still find its file.
        if (savedInstanceState != null && savedInstanceState.getString("image_file_path") != null) {
            imageFile = new File(savedInstanceState.getString("image_file_path"));
        }

        sPref = getSharedPreferences(getResources().getString(R.string.spref_name),
                MODE_PRIVATE);
        editor = sPref.edit();

        try {
            // Offline, this throws straight to the catch below. Parsing and findComponents are
            // then skipped, so no list, listeners or buttons get set up.
            if (!NetworkDetails.isNetworkAvailable(FeeStructure_Detail.this))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            attachments = new ArrayList<AttachmentData>();
            Bundle data = getIntent().getExtras();
            // Each extra defaults to "" when its key is absent. An empty feesData makes the
            // JSONArray constructor throw, which ends up in the same toast.
            feesData = data.getString("fees", "");
            totalamount = data.getString("totalamount", "");
            schedule_feename = data.getString("schedulename", "");

            // Reads the selected child from ParentDetails' static state; std id strings "11", "12"
            // and "13" take the subject-map path.
            if (ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id().equals("11") ||
                    ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id().equals("12")
                    || ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id().equals("13")
                    ) {

                // getSerializableExtra returns null when "map" is missing, so keySet then throws a
                // NullPointerException, which the outer catch turns into a toast.
                HashMap myHashMap = (HashMap) getIntent().getSerializableExtra("map");
                Log.e("HashMapTest", "" + myHashMap);
                Set set = myHashMap.keySet();
                Iterator myVeryOwnIterator = set.iterator();
                while (myVeryOwnIterator.hasNext()) {
                    // The cast unboxes the key as an Integer, and any other key type throws
                    // ClassCastException.
                    int key = (int) myVeryOwnIterator.next();
                    // The Boolean is not used as a filter: every key is added to subjectid,
                    // whether its value is true or false.
                    value = (Boolean) myHashMap.get(key);
                    subjectid.add(key);
                    Log.e("key", "" + key);
                    Log.e("value", "" + value);
                }
                for (int j = 0; j < subjectid.size(); j++) {
                    Log.e("id", "" + String.valueOf(subjectid.get(j)));
                }

            }

            feestructure = new JSONArray(feesData.toString());
            for (int l = 0; l < feestructure.length(); l++) {

                JSONObject jsonfeeObject = feestructure.getJSONObject(l);
                // Runs exactly once per JSON object, so each object yields one ParentFeeData.
                for (int m = 0; m < 1; m++) {
                    parentFeeData = new ParentFeeData();
                    // optString returns "" for a missing field, so a row without "id" or
                    // "Optional" makes parseInt throw. That aborts parsing of the remaining rows.
                    parentFeeData.setId(Integer.parseInt(jsonfeeObject.optString("id").toString()));
                    parentFeeData.setParticularName(jsonfeeObject.optString("ParticularName").toString());
                    parentFeeData.setFeeAmount(jsonfeeObject.optString("FeeAmount").toString());
                    // 0 marks a required particular and 1 an optional one; code 2 is only ever set
                    // by markSelectedOptionals.
                    parentFeeData.setOptional(Integer.parseInt(jsonfeeObject.optString("Optional").toString()));

                    feedetails.add(parentFeeData);
                }
                // Called inside the outer loop, so it rescans every row added so far. With 3
                // objects it scans 1, 2, then 3 rows, and the end result is the same as one call
                // after the loop.
                markSelectedOptionals();
            }
            // Runs only after every row parsed, because any earlier exception jumps to the catch.
            findComponents();
        } catch (Exception e) {
            Toast.makeText(FeeStructure_Detail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // imageFile is only set once a capture has started, so before that nothing is saved.
        if (imageFile != null) {
            outState.putString("image_file_path", imageFile.getPath());
        }
    }

    public void findComponents() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        back_btn = (Button) findViewById(R.id.back_btn);
        particulars = (ListView) findViewById(R.id.particulars);
        final_pay = (Button) findViewById(R.id.final_pay);
        pay_option = (LinearLayout) findViewById(R.id.pay_option);
        total_fee = (TextView) findViewById(R.id.total_fee);
        schedule_name = (TextView) findViewById(R.id.schedule_name);
        schedule_name.setText(schedule_feename);
        // camera_btn, ok_btn and attachment_view_btn are found in this dialog's content, not in
        // the activity layout.
        dialog_payment = new Dialog(FeeStructure_Detail.this);
        dialog_payment.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_payment.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_payment.setContentView(R.layout.popup_payment_options);

        camera_btn = (Button) dialog_payment.findViewById(R.id.camera_btn);
        ok_btn = (TextView) dialog_payment.findViewById(R.id.ok_btn);
        attachment_view_btn = (Button) dialog_payment.findViewById(R.id.attachment_view_btn);

        total_fee.setText(totalamount.toString());
        //init attachments view
        if (attachments.size() != 0) {
            for (int i = 0; i < attachments.size(); i++) {
                if (attachments.get(i).getAttachment_type().equals("Image")) {
                    camera_btn.setBackgroundResource(R.drawable.hw_camera_done);
                }
            }
            attachment_view_btn.setEnabled(true);
            attachment_view_btn.setText("View Attachments");
        } else {
            camera_btn.setBackgroundResource(R.drawable.camera_icon);
            attachment_view_btn.setEnabled(false);
            attachment_view_btn.setText("");
        }
        //set title
        toolbar_title.setText("Fee Structure");

        //font awesome typeface for pay button

        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        final_pay.setTypeface(font);

        //online payment is not offered for standards 11, 12 and 13
        if(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id().equals("11") ||
                ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id().equals("12") ||
                ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id().equals("13")
                ){
            // For these standards the pay option is hidden and gets no click listener.
            pay_option.setVisibility(View.GONE);
        }
        else{
        pay_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FeeStructure_Detail.this,FtcashPayment.class);
                startActivity(intent);


            }
        });


        }

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dismiss popup
                dialog_payment.dismiss();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //close current
                finish();
            }
        });

        //display fee list
        particulars.setAdapter(new FeeStructureAdapter(getApplicationContext()));

        //view attachment click event
        attachment_view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //goto attachments page
                Intent i = new Intent(FeeStructure_Detail.this, Attachments.class);
                i.putExtra("operation", "feestructure");
                startActivity(i);
            }
        });

        //camera button click event
        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //check and request permission
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //ask permission

                        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            //call captureImage
                            captureImage();

                            //camera button display change
                            displayAttachmentLink();

                        } else {
                            //request access
                            ActivityCompat.requestPermissions(FeeStructure_Detail.this,
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    CAMERA_PERMISSION);
                        }
                    } else {
                        //call captureImage
                        captureImage();

                        //camera button display change
                        displayAttachmentLink();
                    }
                } catch (Exception e) {
                    Toast.makeText(FeeStructure_Detail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void captureImage() {
        try {
            //capture actual image
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file goes in the external storage root and is named with the current millisecond
            // time, so each capture gets a distinct name.
            imageFile = Environment.getExternalStorageDirectory();
            imageFile = new File(imageFile, "IMG_" + new Date().getTime() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the buttons to their empty state and then recomputes them from attachments, so the
     * result depends only on the list's current contents.
     */
    private void displayAttachmentLink() {
        camera_btn.setBackgroundResource(R.drawable.camera_icon);
        attachment_view_btn.setEnabled(false);
        attachment_view_btn.setText("");
        //init attachments view
        if (attachments.size() != 0) {
            for (int i = 0; i < attachments.size(); i++) {
                if (attachments.get(i).getAttachment_type().equals("Image")) {
                    camera_btn.setBackgroundResource(R.drawable.hw_camera_done);
                }
            }
            attachment_view_btn.setEnabled(true);
            attachment_view_btn.setText("View Attachments");
        } else {
            camera_btn.setBackgroundResource(R.drawable.camera_icon);
            attachment_view_btn.setEnabled(false);
            attachment_view_btn.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Created before the result checks, but added to the list only on a successful camera
            // result.
            AttachmentData attachment = new AttachmentData();

            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled or failed capture adds nothing and leaves the buttons unchanged.
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CAMERA) {
                    // imageFile is saved in instance state, so it survives the activity being
                    // recreated while the camera was open.
                    String file_path = imageFile.getPath();

                    attachment.setAttachment_type("Image");
                    attachment.setAttachment_path(file_path);
                    // Appended to the static list, which the attachment button's enabled state is
                    // derived from.
                    attachments.add(attachment);

                    displayAttachmentLink();

                    Toast.makeText(FeeStructure_Detail.this, "Image attached successfully.",
                            Toast.LENGTH_SHORT).show();

                    //send ga
                    GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_homework),
                            getResources().getString(R.string.eve_homework_img_captured));

                } else if (requestCode == SELECT_FILE) {
                    //from selected file
                    file_extensions = getResources().getStringArray(R.array.file_extensions);

                    Uri fileUri = data.getData();
                    FileManager.getPath(this, fileUri);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //mark selected subjects as chosen optional particulars
    public void markSelectedOptionals() {
        for (int i = 0; i < feedetails.size(); i++) {
            ParentFeeData ParentFeeData1 = feedetails.get(i);
            for (int j = 0; j < subjectid.size(); j++) {
                int subId = subjectid.get(j);
                if (ParentFeeData1.getId() == subId) {
                    ParentFeeData1.setOptional(2);
                }
            }
        }
    }

    public class FeeStructureAdapter extends BaseAdapter {
        Context context;
        public LayoutInflater layoutInflater = null;

        public FeeStructureAdapter(Context context) {
            this.context = context;
            this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return feedetails.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the row's ParentFeeData, and getItemId does
            // the same.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call and ignores the recycled view, so each scroll
            // step costs a new inflation.
            View row_item = layoutInflater.inflate(R.layout.feestructure_layout, null);

            TextView particular_item = (TextView) row_item.findViewById(R.id.particular_item);
            TextView particular_fee = (TextView) row_item.findViewById(R.id.particular_fee);


            // Only code 1 gets the suffix here; code 2 rows get it in the check further down.
            if ((feedetails.get(i)).getOptional() == 1) {
                particular_item.setText(feedetails.get(i).getParticularName() + " ( Optional )");
            } else {
                particular_item.setText(feedetails.get(i).getParticularName());
            }
            // A code 1 row shows "0" because it is not charged, while code 0 shows the real
            // amount.
            if ((feedetails.get(i)).getOptional() == 0) {
                particular_fee.setText(feedetails.get(i).getFeeAmount());
            } else if ((feedetails.get(i)).getOptional() == 1) {
                particular_fee.setText("0");
            }
            // A row with any other code, such as 3, shows its plain name and leaves the fee text
            // as the layout sets it.
            if ((feedetails.get(i)).getOptional() == 2) {

                particular_item.setText(feedetails.get(i).getParticularName() + " ( Optional )");
                particular_fee.setText(feedetails.get(i).getFeeAmount());


            }

            return row_item;
        }
    }
}
