/*
 * Shows one fee schedule's particulars in a list, along with its name and total, all taken from
 * the launching intent, and lets the user photograph an attachment or open the payment screen.
 * onCreate parses the "fees" JSON array into ParentFeeData rows in feedetails, which the inner
 * adapter reads by position, and then findComponents wires the views and a payment-options dialog.
 * A camera capture writes a timestamped JPEG to external storage. onActivityResult adds that file
 * to the static attachments list, and displayAttachmentLink refreshes the camera icon and the
 * "View Attachments" button. imageFile is kept in the saved instance state, so a recreated
 * activity can still find the captured file's path.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Fee_Details extends Activity{
    /**
     * Request code passed to requestPermissions when the camera or storage permission is missing.
     */
    private final int CAMERA_PERMISSION = 6;
    /**
     * REQUEST_CAMERA and SELECT_FILE are the request codes that onActivityResult switches on.
     */
    private final int REQUEST_CAMERA = 0;
    private final int SELECT_FILE = 2;
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    ParentFeeData parentFeeData;

    /**
     * Filled once in onCreate; the adapter reads its size and rows directly, so changing it later
     * also needs notifyDataSetChanged.
     */
    ArrayList<ParentFeeData> feedetails = new ArrayList<>();
    TextView schedule_name;
    TextView total_fee;
    TextView toolbar_title;
    Button final_pay;
    Button back_btn;
    Button camera_btn;
    ListView particulars;
    Dialog dialog_payment;
    Button attachment_view_btn;
    TextView ok_btn;
    LinearLayout pay_option;
    JSONArray feestructure;
    String[] file_extensions;
    String totalamount;
    ArrayList<Integer> subjectid = new ArrayList<>();
    String feesData;
    Boolean value;
    String schedule_feename;
    /**
     * Public static, so it is reachable without an instance; onCreate replaces it with an empty
     * list each time, dropping earlier attachments.
     */
    public static ArrayList<AttachmentData> attachments;
    /**
     * Target file of the pending camera capture; it is set before the camera starts and read when
     * the result comes back.
     */
    private File imageFile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feestructure_detail_layout);
        sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
        editor = sPref.edit();
        // The activity may be destroyed while the camera app is in front, so without this restore
        // onActivityResult would find imageFile null.
        if (savedInstanceState != null && savedInstanceState.getString("imageFile") != null) {
            imageFile = new File(savedInstanceState.getString("imageFile"));
        }
        try {
            // Throwing here skips the parsing and findComponents, so the catch only toasts and the
            // screen keeps its layout with no text or listeners.
            if (!NetworkDetails.isNetworkAvailable(this)) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            attachments = new ArrayList<>();
            Bundle data = getIntent().getExtras();
            // Missing extras fall back to empty strings; a "fees" value that is not a JSON array
            // makes the parse below throw into the catch.
            feesData = data.getString("fees","");
            totalamount = data.getString("totalamount","");
            schedule_feename = data.getString("schedulename","");

            //check fees data from api
            feestructure = new JSONArray(feesData.toString());
            // Each element needs "id" and "Optional" as integer strings, or parseInt throws and
            // aborts the whole setup. For example,
            // {"id":"5","ParticularName":"Tuition","FeeAmount":"1200","Optional":"0"} becomes one
            // row showing Tuition and 1200.
            for (int l = 0; l < feestructure.length(); l++) {
                JSONObject jsonfeeObject = feestructure.getJSONObject(l);
                // Runs exactly once, so each JSON element yields exactly one ParentFeeData.
                for (int m = 0; m < 1; m++) {
                    parentFeeData = new ParentFeeData();
                    parentFeeData.setId(Integer.parseInt(jsonfeeObject.optString("id").toString()));
                    parentFeeData.setParticularName(jsonfeeObject.optString("ParticularName").toString());
                    parentFeeData.setFeeAmount(jsonfeeObject.optString("FeeAmount").toString());
                    parentFeeData.setOptional(Integer.parseInt(jsonfeeObject.optString("Optional").toString()));
                    // The parentFeeData field is overwritten on each pass, so after the loop it
                    // holds the last element.
                    feedetails.add(parentFeeData);
                }
            }
            //calling find component function
            findComponents();
        } catch (Exception ex) {
            Toast.makeText(Fee_Details.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after setContentView and after totalamount, schedule_feename and attachments are
     * set, because it dereferences all of them.
     */
    public void findComponents() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        back_btn = (Button) findViewById(R.id.back_btn);
        particulars = (ListView) findViewById(R.id.particulars);
        final_pay = (Button) findViewById(R.id.final_pay);
        pay_option = (LinearLayout) findViewById(R.id.pay_option);
        total_fee = (TextView) findViewById(R.id.total_fee);
        schedule_name = (TextView) findViewById(R.id.schedule_name);
        schedule_name.setText(schedule_feename);

        // The camera, OK and attachment buttons live in the dialog's own layout, so they are
        // looked up on the dialog rather than the activity.
        dialog_payment = new Dialog(this);
        dialog_payment.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_payment.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_payment.setContentView(R.layout.popup_payment_options);
        camera_btn = (Button) dialog_payment.findViewById(R.id.camera_btn);
        ok_btn = (TextView) dialog_payment.findViewById(R.id.ok_btn);
        attachment_view_btn = (Button) dialog_payment.findViewById(R.id.attachment_view_btn);

        total_fee.setText(totalamount.toString());
        // The camera icon switches to its done state only if some attachment has type "Image",
        // while any attachment at all enables the view button; displayAttachmentLink repeats this
        // logic.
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

        toolbar_title.setText("Fee Structure");
        // The final_pay label relies on glyphs from this asset font.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        final_pay.setTypeface(font);

        // Standards 11, 12 and 13 get no online payment option here
        if (ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id().equals("11") ||
                ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id().equals("12") ||
                ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_id().equals("13")) {
            pay_option.setVisibility(View.GONE);
        }else {
            // Other standards open FtcashPayment without extras; that screen builds its request
            // from shared preferences.
            pay_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Fee_Details.this,FtcashPayment.class);
                    startActivity(intent);
                }
            });
        }

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_payment.dismiss();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The adapter is built with the application context and reads feedetails straight from
        // this activity.
        particulars.setAdapter(new FeeStructureAdapter(getApplicationContext()));

        attachment_view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Fee_Details.this, Attachments.class);
                // The "operation" extra tells Attachments which screen opened it.
                i.putExtra("operation", "feestructure");
                startActivity(i);
            }
        });

        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Runtime permission checks apply only on API 23 and above. Storage permission
                    // is needed too, because the photo is written to the external storage root.
                    // When either is missing, this tap only requests them and does not capture.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            captureImage();
                            // This runs right after the camera is launched, before any result
                            // arrives, so it reflects the list without the new photo;
                            // onActivityResult refreshes again after adding it.
                            displayAttachmentLink();
                        } else {

                            ActivityCompat.requestPermissions(Fee_Details.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION);

                        }
                    } else {
                        captureImage();
                        displayAttachmentLink();
                    }
                } catch (Exception e) {
                    Toast.makeText(Fee_Details.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Names the file from the current millisecond time, for example 1234 gives IMG_1234.jpg, and
     * passes its file Uri as EXTRA_OUTPUT so the camera app writes the full image there.
     */
    private void captureImage() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageFile = Environment.getExternalStorageDirectory();
            imageFile = new File(imageFile, "IMG_" + new Date().getTime() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(Fee_Details.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets to the empty state first, then re-applies the attachment state, matching the block in
     * findComponents.
     */
    private void displayAttachmentLink() {
        camera_btn.setBackgroundResource(R.drawable.camera_icon);
        attachment_view_btn.setEnabled(false);
        attachment_view_btn.setText("");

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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFile != null) {
            // Stored under the same "imageFile" key that onCreate reads back.
            outState.putString("imageFile", imageFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            AttachmentData attachment = new AttachmentData();
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {

                if (requestCode == REQUEST_CAMERA) {
                    // imageFile is the path chosen in captureImage or restored in onCreate; the
                    // returned data intent is not used for camera results.
                    String file_path = imageFile.getPath();
                    attachment.setAttachment_type("Image");
                    attachment.setAttachment_path(file_path);
                    attachments.add(attachment);
                    displayAttachmentLink();
                    Toast.makeText(this, "Image attached successfully.", Toast.LENGTH_SHORT).show();
                    // Logs an event using the homework category and image-captured event strings.
                    GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_homework), getResources().getString(R.string.eve_homework_img_captured));
                } else if (requestCode == SELECT_FILE) {

                    file_extensions = getResources().getStringArray(R.array.file_extensions);
                    Uri fileUri = data.getData();
                    FileManager.getPath(this, fileUri);
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each row shows a particular's name and its amount text exactly as the JSON gave them.
     */
    public class FeeStructureAdapter extends BaseAdapter {
        Context context;
        public LayoutInflater layoutInflater = null;

        public FeeStructureAdapter(Context context) {
            this.context = context;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return feedetails.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the ParentFeeData.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; the recycled view is not reused.
            View view1 = layoutInflater.inflate(R.layout.feestructure_layout, null);
            TextView particular_item = (TextView) view1.findViewById(R.id.particular_item);
            TextView particular_fee = (TextView) view1.findViewById(R.id.particular_fee);

            particular_item.setText(feedetails.get(i).getParticularName());
            particular_fee.setText(feedetails.get(i).getFeeAmount());

            return view1;
        }
    }
}
