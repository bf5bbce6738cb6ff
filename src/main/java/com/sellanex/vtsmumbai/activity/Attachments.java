/*
 * Lists the files attached to a homework, parent-teacher message or fee record, chosen by the
 * intent's operation extra, and opens a file when its row is tapped. The adapter is built over a
 * static attachments list owned by the screen that started this one, and an observer closes this
 * screen once that adapter reports no items left.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.AttachmentAdapter;
import com.sellanex.vtsmumbai.fileManager.FileManager;
import com.sellanex.vtsmumbai.fragments.Fragment_PTC_ClassTeacher;
import com.sellanex.vtsmumbai.fragments.Fragment_PTC_Principal;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.support.Helper;

import java.io.File;

public class Attachments extends Activity {
    private TextView toolbar_title, hw_class;
    private Button back_btn;
    private ListView attachment_rcv;
    AttachmentAdapter attachmentsAdapter;
    public static boolean flag = false;
    private Button done_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments);
        // Every setup failure, including a missing extras bundle, ends as a toast with the
        // exception message.
        try {
            // Screen view section
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_attached_files));
            back_btn = (Button) findViewById(R.id.back_btn);
            hw_class = (TextView) findViewById(R.id.hw_class);
            hw_class.setText(Helper.getMy_Class());
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText("Attachments");
            attachment_rcv = (ListView) findViewById(R.id.attachment_rcv);
            // Operation is matched ignoring case, and a missing value reads as an empty string; an
            // unmatched value leaves attachmentsAdapter null, and registering the observer below
            // then fails into the outer catch.
            if (getIntent().getExtras().getString("operation", "").equalsIgnoreCase("homework")) {
                attachmentsAdapter = new AttachmentAdapter(Attachments.this, R.layout.attachment_items, Homework.attachments);
            } else if (getIntent().getExtras().getString("operation", "").equalsIgnoreCase("ptconnect_principal")) {
                attachmentsAdapter = new AttachmentAdapter(Attachments.this, R.layout.attachment_items, Fragment_PTC_Principal.attachments);
            } else if (getIntent().getExtras().getString("operation", "").equalsIgnoreCase("ptconnect_teacher")) {
                attachmentsAdapter = new AttachmentAdapter(Attachments.this, R.layout.attachment_items, Fragment_PTC_ClassTeacher.attachments);
            } else if (getIntent().getExtras().getString("operation", "").equalsIgnoreCase("feestructure")) {
                // Sent by FeeStructure_Detail and Fee_Details: the list of the one that holds files.
                attachmentsAdapter = new AttachmentAdapter(Attachments.this, R.layout.attachment_items, FeeStructure_Detail.attachments != null
                        && !FeeStructure_Detail.attachments.isEmpty() ? FeeStructure_Detail.attachments : Fee_Details.attachments);
            }
            attachment_rcv.setAdapter(attachmentsAdapter);

            //setting observer to attachment adapter
            attachmentsAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (attachmentsAdapter.getCount() == 0) {
                        Toast.makeText(getApplicationContext(), "All files are removed", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });

            // Makes rows respond to taps for the click listener below.
            attachment_rcv.setClickable(true);
            // listview item click
            attachment_rcv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        // The stored attachment path is opened through FileManager; a bad position
                        // or unusable path shows as a toast rather than ending the app.
                        String file_path = attachmentsAdapter.getItem(position).getAttachment_path();
                        File file = new File(file_path);
                        FileManager.openFile(Attachments.this, file);
                    } catch (Exception ex) {
                        Toast.makeText(Attachments.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Font Awesome font so the back button's text is drawn with its glyphs.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
