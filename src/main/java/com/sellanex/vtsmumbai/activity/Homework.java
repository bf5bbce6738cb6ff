/*
 * Builds a homework assignment for one class, subject and lecture, and sends it. onCreate reads
 * the class and subject ids from the intent, then either takes the lecture passed in or picks the
 * latest of this week's lectures up to today from the local timetable. That lecture's date is the
 * homework date and the earliest allowed submission date. Files from the camera and the file
 * picker collect in the static attachments list, and required material collects in the static
 * ProductSelector; other screens edit both. Send validates the form, then PostHomework uploads the
 * files, posts the JSON, and on success records the homework locally, resets the shared state and
 * closes.
 */
package com.sellanex.vtsmumbai.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.SelectLectureAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.HomeworkDataSqlite;
import com.sellanex.vtsmumbai.dlogic.ProductItemsData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.FileUploader;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.AttachmentHelper;
import com.sellanex.vtsmumbai.support.DateUtility;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.ProductSelector;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The teacher assigns homework to a class and subject, for one lecture: the one tapped in the
 * timetable (extra lecture_detail), or one picked from this week's lectures of the class and
 * subject when opened from My Class. Photos and files go by FTP to the teacher's folder before the
 * homework is posted; a posted homework is kept locally so the timetable slot shows its star.
 */
public class Homework extends Activity {

    /**
     * Request codes: CAMERA_PERMISSION matches the runtime permission answer, and REQUEST_CAMERA
     * and SELECT_FILE tell the two kinds of results apart in onActivityResult.
     */
    private final int CAMERA_PERMISSION = 6, REQUEST_CAMERA = 0, SELECT_FILE = 2;
    /**
     * Files of the homework being written; Attachments ("homework") shows and removes them.
     */
    public static ArrayList<AttachmentData> attachments = new ArrayList<>();

    private TextView toolbar_title, hw_class, lecture_tv, submission_date_tv;
    private EditText hw_title_et, hw_desc_et;
    private Button back_btn, camera_btn, attach_btn, attachment_view_btn, req_mat_btn, send_btn;
    private String std_div_id, subject_id;
    /**
     * The chosen lecture, its date "d/M/yyyy" set; null when the class has no lecture this week.
     */
    private TimeTableData lecture;
    private ArrayList<TimeTableData> lectures = new ArrayList<>();
    /**
     * Stays "" until a valid date is picked, and send refuses while it is empty. It is built as
     * day/month/year without leading zeros, so day 5 of month index 2 gives "5/3/" followed by the
     * year.
     */
    private String submission_date = "";
    /**
     * Target of the camera intent's EXTRA_OUTPUT. onActivityResult reads its path, so it must hold
     * the same file between captureImage and the result.
     */
    private File imageFile;
    private SharedPreferences sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_assign_homework));
            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
            // The list and ProductSelector are static, so they are reset here to keep leftovers of
            // an earlier, unsent homework out of this one.
            attachments = new ArrayList<>();
            ProductSelector.setIsProductSelected(false);
            ProductSelector.setSelectedProductCategories(null);

            // The extras bundle must be present: a null bundle throws here, the exception is
            // caught below, and its message is shown as a toast.
            Bundle bundle = getIntent().getExtras();
            std_div_id = bundle.getString("std_div_id");
            subject_id = bundle.getString("subject_id");
            lecture = (TimeTableData) bundle.getSerializable("lecture_detail");

            findComponents();

            if (lecture == null) {
                // This week's lectures of the class and subject up to today, as My Class counts them
                ArrayList<TimeTableData> timeTableDatas = new DbHandler(getApplicationContext()).getLectures(std_div_id, subject_id);
                for (TimeTableData t : timeTableDatas) {
                    // Compares weekday numbers from DateUtility.getDayNo, so a lecture on a day
                    // later in this week than today is skipped, and today's lectures are kept.
                    if (DateUtility.getDayNo(t.getWeekdayName()) <= DateUtility.getDayNo(new Date())) {
                        // Each kept lecture gets the date of its weekday in the current week, in
                        // d/M/yyyy form, which later serves as the homework date.
                        t.setDate(DateUtility.getDateStringDMYYYY(DateUtility.getDateFromWeekdayName(t.getWeekdayName())));
                        lectures.add(t);
                    }
                }
                // The last kept lecture becomes the default. Which one that is depends on the
                // order getLectures returns, and the teacher can change it through lecture_tv.
                if (lectures.size() > 0)
                    lecture = lectures.get(lectures.size() - 1);
            }
            // With no lecture at all, the label shows today's date, which getHomeworkDate also
            // falls back to.
            showLecture();

            // The teacher's FTP folder must exist before the first upload
            if (!sPref.getString("folder_created", "").equals(getResources().getString(R.string.bool_true)))
                new FileUploader(this).createDirectory(sPref.getString("user_name", ""));
        } catch (Exception e) {
            // A setup failure only shows its message, and the screen stays open with whatever
            // fields were set before the exception.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run before showLecture and displayAttachmentLink, which write to the views found here.
     */
    private void findComponents() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        hw_class = (TextView) findViewById(R.id.hw_class);
        lecture_tv = (TextView) findViewById(R.id.lecture_tv);
        submission_date_tv = (TextView) findViewById(R.id.submission_date_tv);
        hw_title_et = (EditText) findViewById(R.id.hw_title_et);
        hw_desc_et = (EditText) findViewById(R.id.hw_desc_et);
        back_btn = (Button) findViewById(R.id.back_btn);
        camera_btn = (Button) findViewById(R.id.camera_btn);
        attach_btn = (Button) findViewById(R.id.attach_btn);
        attachment_view_btn = (Button) findViewById(R.id.attachment_view_btn);
        req_mat_btn = (Button) findViewById(R.id.req_mat_btn);
        send_btn = (Button) findViewById(R.id.send_btn);

        toolbar_title.setText(getResources().getString(R.string.toolbar_title_hw));
        hw_class.setText(Helper.getMy_Class());
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);
        // First refresh of the attachment and material buttons. onResume repeats it after the
        // other screens return.
        displayAttachmentLink();

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lecture_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only offered when no lecture came from the timetable
                if (lectures.size() > 1) {
                    new AlertDialog.Builder(Homework.this)
                            .setAdapter(new SelectLectureAdapter(Homework.this, 0, lectures), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which indexes the same lectures list the adapter shows, so
                                    // the tapped row becomes the lecture, and the label is redrawn
                                    // with it.
                                    lecture = lectures.get(which);
                                    showLecture();
                                }
                            }).show();
                }
            }
        });

        submission_date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(Homework.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // Set to the last second of the picked day so that picking the homework
                        // date itself passes the check, as long as the parsed homework date falls
                        // within that day.
                        picked.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                        if (picked.getTime().before(DateUtility.getDateFromString(getHomeworkDate(), "/"))) {
                            Toast.makeText(Homework.this, "Submission date can't be before the homework date.", Toast.LENGTH_SHORT).show();
                        } else {
                            submission_date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            submission_date_tv.setText("Submission date: " + submission_date);
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dpd.show();
            }
        });

        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // From API 23 on, camera and storage are runtime permissions. If either is
                    // missing, both are requested, and onRequestPermissionsResult starts the
                    // capture once both are granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(Homework.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                CAMERA_PERMISSION);
                    } else {
                        captureImage();
                    }
                } catch (Exception e) {
                    Toast.makeText(Homework.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        attach_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, SELECT_FILE);
            }
        });

        attachment_view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Homework.this, Attachments.class);
                i.putExtra("operation", "homework");
                startActivity(i);
            }
        });

        req_mat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Homework.this, Homework_ReqMat.class));
            }
        });

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The checks run in order, and only the first failing one's message is shown.
                    if (hw_title_et.getText().toString().trim().equals(""))
                        throw new Exception("Please enter the homework title.");
                    if (submission_date.equals(""))
                        throw new Exception("Please select the submission date.");
                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                    // The JSON is built here on the UI thread from the current fields, passed as a
                    // string because the task takes Strings, and parsed again in doInBackground.
                    new PostHomework().execute(prepareHomework().toString());
                } catch (Exception e) {
                    Toast.makeText(Homework.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attachments and Homework_ReqMat change the shared lists while this screen is hidden
        if (attachment_view_btn != null)
            displayAttachmentLink();
    }

    /**
     * "d/M/yyyy" of the lecture, or today when there is none.
     */
    private String getHomeworkDate() {
        // Both branches give d/M/yyyy, which the date picker check and prepareHomework parse with
        // "/" as the separator.
        return lecture != null ? lecture.getDate() : DateUtility.getDateStringDMYYYY(new Date());
    }

    private void showLecture() {
        // For example, the label reads the date, the weekday name, then the start and end times in
        // brackets with a dash between them.
        if (lecture != null)
            lecture_tv.setText(lecture.getDate() + " " + lecture.getWeekdayName() + " ( " + lecture.getStartTime() + "-" + lecture.getEndTime() + " )");
        else
            lecture_tv.setText(getHomeworkDate());
    }

    private void captureImage() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo goes into the root of external storage, named after the current time in
            // milliseconds, for example IMG_ followed by the millisecond count and .jpg.
            imageFile = Environment.getExternalStorageDirectory();
            imageFile = new File(imageFile, "IMG_" + new Date().getTime() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the button states from the shared lists every time. The camera icon turns to "done"
     * if any attachment is of type Image, the view button is enabled only when the list is not
     * empty, and the material button shows the number of selected items.
     */
    private void displayAttachmentLink() {
        camera_btn.setBackgroundResource(R.drawable.camera_icon);
        attachment_view_btn.setEnabled(false);
        attachment_view_btn.setText("");
        if (attachments.size() != 0) {
            for (int i = 0; i < attachments.size(); i++) {
                if (attachments.get(i).getAttachment_type().equals("Image"))
                    camera_btn.setBackgroundResource(R.drawable.hw_camera_done);
            }
            attachment_view_btn.setEnabled(true);
            attachment_view_btn.setText("View Attachments");
        }
        if (ProductSelector.isProductSelected())
            req_mat_btn.setText("Required Material (" + ProductSelector.getSelectedProductCategories().getProductItemsDatas().size() + ")");
        else
            req_mat_btn.setText("Required Material");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A dismissed prompt can return an empty array, so the length is checked first. Both
        // results must be granted, in the order they were requested.
        if (requestCode == CAMERA_PERMISSION && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            captureImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Cancelled or failed results add nothing.
            if (resultCode == RESULT_OK) {
                AttachmentData attachment = new AttachmentData();
                if (requestCode == REQUEST_CAMERA) {
                    attachment.setAttachment_type("Image");
                    // The camera wrote the photo to the EXTRA_OUTPUT file, so the path comes from
                    // imageFile, not from data.
                    attachment.setAttachment_path(imageFile.getPath());
                    attachments.add(attachment);
                    Toast.makeText(this, "Image attached successfully.", Toast.LENGTH_SHORT).show();
                    GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_homework), getResources().getString(R.string.eve_homework_img_captured));
                } else if (requestCode == SELECT_FILE) {
                    // Turns the content URI returned by the picker into a file path for the
                    // upload.
                    String path = AttachmentHelper.getPickedPath(this, data.getData());
                    attachment.setAttachment_type("File");
                    attachment.setAttachment_path(path);
                    attachments.add(attachment);
                    Toast.makeText(this, "File attached successfully.", Toast.LENGTH_SHORT).show();
                }
                displayAttachmentLink();
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The homework without its files; PostHomework adds their names once they are uploaded.
     */
    private JSONObject prepareHomework() throws Exception {
        JSONObject homework = new JSONObject();
        homework.put("Teacher_RegistrationId", Teacher.getTeacher_id());
        homework.put("UserName", sPref.getString("user_name", ""));
        homework.put("Standard_Mapping_DivisionId", std_div_id);
        homework.put("SubjectId", subject_id);
        // Sent as "" when no lecture was found for this week.
        homework.put("LectureNumbersId", lecture != null ? lecture.getLecture_no() : "");
        homework.put("AssignmentTitle", hw_title_et.getText().toString().trim());
        homework.put("Assignment", hw_desc_et.getText().toString().trim());
        // Both dates go from d/M/yyyy to the server's SQL form through DateUtility.getDateForSQL,
        // with "/" as the separator.
        homework.put("AssignmentDate", DateUtility.getDateForSQL(getHomeworkDate(), "/"));
        homework.put("SubmittingDate", DateUtility.getDateForSQL(submission_date, "/"));
        // The key is always sent; it holds an empty array when no material was chosen.
        JSONArray products = new JSONArray();
        if (ProductSelector.isProductSelected()) {
            for (ProductItemsData item : ProductSelector.getSelectedProductCategories().getProductItemsDatas())
                products.put(new JSONObject().put("ProductId", item.getProduct_id()).put("Quantity", item.getQuantity()));
        }
        homework.put("Products", products);
        return homework;
    }

    /**
     * Uploads the attachments, then posts the homework with their names.
     */
    private class PostHomework extends AsyncTask<String, Void, String> {
        /**
         * Created together with the task, on the UI thread, since send_btn's handler constructs
         * it.
         */
        private Dialog dialog = new SchoolStuffDialog(Homework.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String msg;
            HttpClient httpclient = new DefaultHttpClient();
            BufferedReader reader = null;
            try {
                JSONObject homework = new JSONObject(params[0]);
                try {
                    // The files are uploaded before the post. If an upload fails, nothing is
                    // posted and the fixed message becomes the toast.
                    homework.put("files", AttachmentHelper.upload(Homework.this, attachments));
                } catch (Exception e) {
                    return "Error in uploading attachments";
                }

                String url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_homework_url) + getResources().getString(R.string.homework_post_homework_url);
                HttpPost httppost = new HttpPost(url);
                httppost.setEntity(new StringEntity(homework.toString(), "UTF-8"));
                httppost.addHeader("content-type", "application/json;charset=UTF-8");
                httppost.setHeader("accept", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Only the first line is read, and the first and last characters are cut off, so a
                // body of "Success" in quotes becomes Success.
                msg = reader.readLine();
                msg = msg.substring(1, msg.length() - 1);
                if (response.getStatusLine().getStatusCode() != 200)
                    msg = ""; // a server failure's text is not for the user
            } catch (Exception e) {
                // Any failure becomes "", which onPostExecute shows as the no-internet message.
                msg = "";
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
                httpclient.getConnectionManager().shutdown();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // Only the exact text Success counts as assigned. Any other non-empty text is shown to
            // the user as it is.
            if ("Success".equals(s)) {
                if (lecture != null) {
                    // Keyed as TeacherTimeTableAdapter looks it up: date, start and end of the slot
                    HomeworkDataSqlite homeworkDataSqlite = new HomeworkDataSqlite();
                    homeworkDataSqlite.setHomework_title(hw_title_et.getText().toString().trim());
                    homeworkDataSqlite.setHomework_date(lecture.getDate());
                    homeworkDataSqlite.setWeekday_name(lecture.getWeekdayName());
                    homeworkDataSqlite.setStd_div_id(std_div_id);
                    homeworkDataSqlite.setStd_div_name(lecture.getStandardName() + " " + lecture.getStandardDiv());
                    homeworkDataSqlite.setSubject_id(subject_id);
                    homeworkDataSqlite.setSubject_name(lecture.getSubjectName());
                    homeworkDataSqlite.setStart_time(lecture.getStartTime());
                    homeworkDataSqlite.setEnd_time(lecture.getEndTime());
                    new DbHandler(getApplicationContext()).addHomework(homeworkDataSqlite);
                    Helper.need_to_refresh = true;
                }
                // The static lists outlive this activity, so they are emptied here for the next
                // homework.
                attachments.clear();
                ProductSelector.setIsProductSelected(false);
                ProductSelector.setSelectedProductCategories(null);
                Toast.makeText(getApplicationContext(), "Homework assigned successfully.", Toast.LENGTH_SHORT).show();
                GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_homework), getResources().getString(R.string.eve_homework_assigned));
                // Closing here returns to the screen that opened this one, which can read
                // need_to_refresh.
                finish();
            } else {
                // An empty message, from a failed call or a non-200 status, is replaced by the
                // no-internet text.
                Toast.makeText(getApplicationContext(), s.length() != 0 ? s : getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
