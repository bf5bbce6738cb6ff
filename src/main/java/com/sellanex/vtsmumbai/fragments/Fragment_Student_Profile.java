/*
 * Shows the profile of the child that ParentDetails marks as selected, using the child data
 * already held in ParentDetails rather than a network call. onCreateView binds the text and image
 * views and calls displayData once. While the page is resumed, a "reload_profile" broadcast runs
 * displayData again, so the shown fields and photo are read fresh from ParentDetails. Missing
 * values are shown as "-" through value().
 */
package com.sellanex.vtsmumbai.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.controls.RoundedImageView;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ParentDetails;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.squareup.picasso.Picasso;

/**
 * Profile of the parent's selected child, from the children stored at login. Shows it again when
 * the child's photo changes ("reload_profile").
 */
public class Fragment_Student_Profile extends Fragment {

    private RoundedImageView img;
    private TextView student_name_tv, class_tv, roll_no_tv, gender_tv, blood_group_tv, mobile_no_tv, address_tv, nationality_tv;

    /**
     * Only registered between onResume and onPause, so broadcasts sent while the page is paused
     * are not seen.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            displayData();
        }
    };

    public Fragment_Student_Profile() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_student_profile, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_profile));

            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            img = (RoundedImageView) v.findViewById(R.id.imageView_round);
            student_name_tv = (TextView) v.findViewById(R.id.student_name_tv);
            class_tv = (TextView) v.findViewById(R.id.class_tv);
            roll_no_tv = (TextView) v.findViewById(R.id.roll_no_tv);
            gender_tv = (TextView) v.findViewById(R.id.gender_tv);
            blood_group_tv = (TextView) v.findViewById(R.id.blood_group_tv);
            mobile_no_tv = (TextView) v.findViewById(R.id.mobile_no_tv);
            address_tv = (TextView) v.findViewById(R.id.address_tv);
            nationality_tv = (TextView) v.findViewById(R.id.nationality_tv);

            displayData();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Android 13 and later require an export flag for receivers registered at run time;
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getActivity().registerReceiver(reloadReceiver, new IntentFilter("reload_profile"), Context.RECEIVER_NOT_EXPORTED);
            else
                getActivity().registerReceiver(reloadReceiver, new IntentFilter("reload_profile"));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException if registration failed in
            // onResume; the empty catch ignores that case.
            getActivity().unregisterReceiver(reloadReceiver);
        } catch (Exception e) {
        }
    }

    private void displayData() {
        try {
            // An index outside the child list throws here and is shown as a toast, leaving the
            // views unchanged.
            ChildData child = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index());

            student_name_tv.setText(child.getStudent_name());
            // Class and roll number are shown as they come, without the "-" substitution the later
            // fields get.
            class_tv.setText("Class : " + child.getStd_div_name());
            roll_no_tv.setText("Roll No : " + child.getRoll_no());
            gender_tv.setText("Gender : " + value(child.getGender()));
            blood_group_tv.setText("Blood Group : " + value(child.getBlood_group()));
            mobile_no_tv.setText("Mobile No : " + value(child.getMobile_no()));
            // With address "12 Park Rd", city "Mumbai", state null and country "India", the text
            // becomes "12 Park Rd, Mumbai, India": each part that value() turns into "-" is left
            // out.
            String address = value(child.getResidential_address());
            if (!value(child.getCity_name()).equals("-")) address += ", " + child.getCity_name();
            if (!value(child.getState_name()).equals("-")) address += ", " + child.getState_name();
            if (!value(child.getCountry_name()).equals("-")) address += ", " + child.getCountry_name();
            address_tv.setText("Address : " + address);
            nationality_tv.setText("Nationality : " + value(child.getNationality()));

            // Same photo address as the drawer header.
            String path = (SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + child.getProfile_pic()).replace(" ", "%20");
            // Picasso shows the user drawable while loading; the replace encodes spaces in the
            // file name as %20 so the URL stays valid.
            Picasso.with(getContext()).load(path).placeholder(R.drawable.user).into(img);
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty, null or the text "null" show as "-".
     */
    private String value(String s) {
        if (s == null || s.length() == 0 || s.equalsIgnoreCase("null"))
            return "-";
        return s;
    }
}
