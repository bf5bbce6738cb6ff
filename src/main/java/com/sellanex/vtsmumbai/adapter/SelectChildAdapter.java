/*
 * Lets the user pick one child from a list. Each row shows a radio button, a photo loaded by
 * Picasso, the name, the roll number and the class. Selection is held in two places: the static
 * selectedPosition decides which radio is drawn checked, and each ChildData keeps a selected flag.
 * Checking a radio or tapping a row clears every flag, marks the chosen child and calls
 * notifyDataSetChanged, which rebuilds all rows from these values.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectChildAdapter extends ArrayAdapter {
    private Activity activity;
    private ArrayList<ChildData> selectChildDatas;
    /**
     * These view fields are overwritten on each getView call and only read within that call.
     */
    private RadioButton radio;
    private ImageView child_img;
    private TextView child_name_tv;
    private TextView child_rollno_tv;
    /**
     * Static and shared by every instance; it starts at 0, so the first child is drawn checked
     * until something changes it.
     */
    public static int selectedPosition;
    private TextView child_class_tv;

    public SelectChildAdapter(Activity activity, ArrayList<ChildData> childDatas) {
        super(activity, R.layout.select_child_item, childDatas);
        this.selectChildDatas = childDatas;
        this.activity = activity;

    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view v is ignored.
        final View view = activity.getLayoutInflater().inflate(R.layout.select_child_item, parent, false);
        radio = (RadioButton) view.findViewById(R.id.radio);
        child_img = (ImageView) view.findViewById(R.id.child_img);
        child_name_tv = (TextView) view.findViewById(R.id.child_name_tv);
        child_rollno_tv = (TextView) view.findViewById(R.id.child_rollno_tv);
        child_class_tv = (TextView) view.findViewById(R.id.child_class_tv);


        // The radio's state is set before its listener is attached, so this call does not fire
        // onCheckedChanged.
        if (position == selectedPosition)
            radio.setChecked(true);
        else
            radio.setChecked(false);

        // The URL is the backend path plus the profile-picture path plus the file name; the user
        // drawable shows until the image loads, or if loading fails.
        Picasso.with(activity)
                .load(SchoolHelper.backend_path+getContext().getResources().getString(R.string.profilepic_path)+selectChildDatas.get(position).getProfile_pic())
                .placeholder(R.drawable.user).into(child_img);
        child_name_tv.setText(selectChildDatas.get(position).getStudent_name());
        // For example, roll number 12 displays as "Roll No.12".
        child_rollno_tv.setText("Roll No." + selectChildDatas.get(position).getRoll_no());
        child_class_tv.setText(selectChildDatas.get(position).getStd_div_name());

        radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking changes no state; the redraw below runs in both cases.
                if (isChecked) {
                    for (ChildData child : selectChildDatas) {
                        child.setSelected(false);
                    }
                    selectedPosition = position;
                    selectChildDatas.get(position).setSelected(isChecked);
                }
                notifyDataSetChanged();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row toggles: if this child is already selected, only its flag is
                // cleared and selectedPosition stays the same, so after the redraw its radio is
                // still drawn checked.
                if (selectChildDatas.get(position).isSelected()) {
                    selectChildDatas.get(position).setSelected(false);
                } else {
                    for (ChildData child : selectChildDatas) {
                        child.setSelected(false);
                    }
                    selectChildDatas.get(position).setSelected(true);
                    selectedPosition = position;
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }
}
