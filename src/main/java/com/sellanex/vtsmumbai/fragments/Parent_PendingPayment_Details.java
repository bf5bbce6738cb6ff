/*
 * Lists the unpaid fees passed in the fragment arguments, lets each one be paid, and offers a
 * camera-based attachment dialog. onCreateView resets the static attachment list and calls
 * findComponents. findComponents binds the list and the dialog's buttons into static fields and
 * starts GetDataFee, whose onPostExecute gives the ListView a PaymentData adapter built from the
 * "unpaid" argument. A row's Pay button saves that fee's id and amount to preferences and opens
 * FtcashPendingPayment. The camera button captures a photo into imageFile; onActivityResult adds
 * it as an Image attachment and refreshes the dialog through displayAttachmentLink.
 */
package com.sellanex.vtsmumbai.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.FtcashPendingPayment;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.Model;
import com.sellanex.vtsmumbai.dlogic.ParentFeeData;
import com.sellanex.vtsmumbai.fileManager.FileManager;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.ProductSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Parent_PendingPayment_Details extends Fragment {

    View v;
    private TextView toolbar_title;

    List<com.sellanex.vtsmumbai.dlogic.Model> list = new ArrayList<>();
    /**
     * The dialog and its buttons are static so the static displayAttachmentLink can reach them.
     * onDestroyView dismisses the dialog and nulls these fields, so they are valid only while this
     * fragment has a view.
     */
    static Dialog dialog_payment;
    static Button camera_btn;
    static TextView done_btn;
    private TextView ok_btn;
    /**
     * Request code for a file pick result; REQUEST_CAMERA is used for the capture result and
     * CAMERA_PERMISSION for the run-time permission request.
     */
    private final int SELECT_FILE = 2;
    String[] file_extensions;
    static Button attachment_view_btn;

    /**
     * Shared across instances and replaced with an empty list on each onCreateView, so attachments
     * gathered for an earlier view are dropped.
     */
    public static ArrayList<AttachmentData> attachments;
    private static final int REQUEST_CAMERA = 0;
    static ListView listview_payment;
    private static final int CAMERA_PERMISSION = 6;
    /**
     * Target file of the current capture. It is static so it outlives this fragment instance, and
     * it is saved as a path in onSaveInstanceState for when the process itself is recreated.
     */
    private static File imageFile;

    public static CheckBox multiple_select;
    ArrayAdapter<Model> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path only when the static copy is gone, as after the process was killed
        // while the camera app was in front. Within one process the static value is kept as is.
        if (savedInstanceState != null && imageFile == null) {
            String path = savedInstanceState.getString("image_file_path");
            if (path != null) imageFile = new File(path);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFile != null) outState.putString("image_file_path", imageFile.getPath());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed before its fields are nulled so its window does not outlive the
        // view; the null listview_payment is what GetDataFee checks for.
        if (dialog_payment != null) dialog_payment.dismiss();
        dialog_payment = null;
        camera_btn = null;
        done_btn = null;
        attachment_view_btn = null;
        listview_payment = null;
        multiple_select = null;
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.parent_pendingpayment_details,container,false);

        try {


            GoogleAnalytics.sendScreenView(getResources().getString(R.string.students_fees));

            toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            // Must run before findComponents, which reads this list to choose the camera icon and
            // the attachment button state.
            attachments = new ArrayList<>();
            findComponents(v);
        }
        catch (Exception e)
        {
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    private void findComponents(View v) {

        multiple_select = (CheckBox) v.findViewById(R.id.multiple_click);
        listview_payment = (ListView) v.findViewById(R.id.listview_payment);


        // Built here but not shown. Its layout comes from popup_payment_options, and its buttons
        // are looked up on the dialog, not on the fragment view.
        dialog_payment = new Dialog(v.getContext());

        dialog_payment.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_payment.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_payment.setContentView(R.layout.popup_payment_options);

        done_btn = (TextView) dialog_payment.findViewById(R.id.done_btn);

        camera_btn = (Button) dialog_payment.findViewById(R.id.camera_btn);

        done_btn = (TextView) dialog_payment.findViewById(R.id.done_btn);

        ok_btn = (TextView) dialog_payment.findViewById(R.id.ok_btn);
        attachment_view_btn = (Button) dialog_payment.findViewById(R.id.attachment_view_btn);


        // Any attachment of type "Image" sets the done icon, and any attachment at all enables
        // View Attachments; an empty list resets both.
        if(attachments.size() != 0) {
            for (int i = 0; i < attachments.size(); i++) {
                if (attachments.get(i).getAttachment_type().equals("Image"))
                    camera_btn.setBackgroundResource(R.drawable.hw_camera_done);
            }
            attachment_view_btn.setEnabled(true);
            attachment_view_btn.setText("View Attachments");
        }
        else {
            camera_btn.setBackgroundResource(R.drawable.camera_icon);
            attachment_view_btn.setEnabled(false);
            attachment_view_btn.setText("");
        }


            camera_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // From Android M, both camera and storage permissions must be granted at
                        // run time; on older versions the capture starts at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                captureImage();
                                // Runs before the camera returns, so it reflects only attachments
                                // already in the list; onActivityResult refreshes again after
                                // adding the photo.
                                displayAttachmentLink();

                            } else {
                                // The request goes through the activity, so its result is
                                // delivered to the activity's callback, and this click starts no
                                // capture.
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        CAMERA_PERMISSION);
                            }
                        } else {
                            captureImage();
                            displayAttachmentLink();
                        }
                    } catch (Exception e) {

                        Toast.makeText(Parent_PendingPayment_Details.this.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });


        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            dialog_payment.dismiss();

            }
        });

        // The adapter is attached in GetDataFee's onPostExecute, after a background step that does
        // no work.
        GetDataFee getDataFee = new GetDataFee();
        getDataFee.execute();

    }

    /**
     * Asks a camera app to write a photo to the external storage root, named with the current time
     * in milliseconds, for example IMG_1500000000000.jpg. The file is recorded in imageFile before
     * launching, because onActivityResult reads the path from there rather than from the returned
     * intent. Calling startActivityForResult on the fragment routes the reply to this fragment
     * with REQUEST_CAMERA.
     */
    private void captureImage() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


            imageFile = Environment.getExternalStorageDirectory();

            imageFile = new File(imageFile, "IMG_" + (new Date()).getTime() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));

            startActivityForResult(intent, REQUEST_CAMERA);

        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recomputes the dialog buttons from attachments. It first resets them to the empty state;
     * then any entry of type "Image" sets the done icon, and any entry at all enables View
     * Attachments. It needs the static views from findComponents, which are null after
     * onDestroyView.
     */
    private static void displayAttachmentLink() {
        if (ProductSelector.isProductSelected()) {

        }

        camera_btn.setBackgroundResource(R.drawable.camera_icon);
        attachment_view_btn.setEnabled(false);
        attachment_view_btn.setText("");

        if(attachments.size() != 0) {
            for (int i = 0; i < attachments.size(); i++) {
                if (attachments.get(i).getAttachment_type().equals("Image"))
                    camera_btn.setBackgroundResource(R.drawable.hw_camera_done);
            }
            attachment_view_btn.setEnabled(true);
            attachment_view_btn.setText("View Attachments");
        }
        else {
            camera_btn.setBackgroundResource(R.drawable.camera_icon);
            attachment_view_btn.setEnabled(false);
            attachment_view_btn.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            AttachmentData attachment = new AttachmentData();



            super.onActivityResult(requestCode, resultCode, data);
            // Cancelled results are ignored, so nothing is added when the user backs out of the
            // camera.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CAMERA: {
                        // imageFile comes from captureImage or, after process recreation, from
                        // onCreate; the attachment keeps only the path, not the file.
                        String file_path = imageFile.getPath();

                        attachment.setAttachment_type("Image");
                        attachment.setAttachment_path(file_path);
                        attachments.add(attachment);
                        displayAttachmentLink();

                        Toast.makeText(getActivity(), "Image attached successfully.", Toast.LENGTH_SHORT).show();
                        GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_homework), getResources().getString(R.string.eve_homework_img_captured));
                        break;

                    }
                    case SELECT_FILE: {

                        file_extensions = getResources().getStringArray(R.array.file_extensions);
                        Uri fileUri = data.getData();
                        FileManager.getPath(getActivity(), fileUri);
                        break;

                    }

                }
            }
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Adapter over the ParentFeeData list the caller put in the fragment arguments under "unpaid".
     * The constructor expects that key to hold an ArrayList of ParentFeeData.
     */
    class PaymentData extends BaseAdapter {

        ArrayList<ParentFeeData> parentFeeData = new ArrayList<>();

        public LayoutInflater layoutInflater = null;
        Context context;

        public PaymentData(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);

            parentFeeData = (ArrayList<ParentFeeData>) getArguments().getSerializable("unpaid");
            Log.e("amount", "" + parentFeeData.size());
        }

        @Override
        public int getCount() {
            return parentFeeData.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the fee object; rows read their data straight from
            // parentFeeData.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            // A new row is inflated on every call, so each row has its own Pay button and listener
            // bound to position i.
            View view1 = layoutInflater.inflate(R.layout.custom_parent_student_fee,null);


            TextView month = (TextView) view1.findViewById(R.id.month);
            TextView view = (TextView) view1.findViewById(R.id.rupee);
            TextView fee_amount = (TextView) view1.findViewById(R.id.fee_amount);


            Button btnpay = (Button) view1.findViewById(R.id.pay_btn);


                month.setText(parentFeeData.get(i).getScheduleFeeName());
                fee_amount.setText(""+parentFeeData.get(i).getAmountSum() );

            btnpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The row's fee and amount go to the payment screen through the prefs it reads.
                    getActivity().getSharedPreferences(getString(R.string.spref_name), Context.MODE_PRIVATE).edit().putInt("schedulefeeidv", parentFeeData.get(i).getScheduleFeeId())
                            .putFloat("amountv", parentFeeData.get(i).getAmountSum()).commit();
                    Intent intent = new Intent(getActivity(), FtcashPendingPayment.class);
                    startActivity(intent);

                }
            });

            return view1;
        }
    }

    /**
     * doInBackground returns null at once, so the only effect of running this task is that
     * onPostExecute attaches the adapter on the main thread.
     */
    public class GetDataFee extends AsyncTask<String , String ,String >{

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The fragment may have been detached, or its view destroyed, before this runs; in
            // that case there is no list to fill.
            if (getContext() == null || listview_payment == null) return;
            listview_payment.setAdapter(new PaymentData(getContext()));
        }
    }

}
