/*
 * Lets a class teacher pick one or more of their classes and hand the choice to the shared
 * composer as the message's receivers. onCreateView wires the composer with this page's attachment
 * list, past-messages screen and send address, then fills a grid from Teacher's class list. Taps
 * on the grid flip a selected flag on each class item, and addReceivers reads those same flags
 * back. The flags are the only selection state, so the grid and addReceivers must share the same
 * classDatas list.
 */
package com.sellanex.vtsmumbai.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.PTCTeacherPastMsg;
import com.sellanex.vtsmumbai.adapter.ClassGridViewAdapter;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.Teacher;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class teacher writes a PT Connect message to the parents of one or more of their classes,
 * with optional attachments, and can open the past messages.
 */
public class Fragment_PTC_ClassTeacher extends PTConnectComposer {

    /**
     * Files picked for the message being written; Attachments ("ptconnect_teacher") removes from it.
     */
    public static List<AttachmentData> attachments = new ArrayList<>();

    private ClassGridViewAdapter classGridViewAdapter;
    /**
     * Set in onCreateView from Teacher.getClassTeacherClassDatas(); addReceivers reads it, so it
     * must be filled before a send is attempted.
     */
    private ArrayList<ClassTeacherClassData> classDatas;

    public Fragment_PTC_ClassTeacher() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ptc_class_teacher, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_pt_connect_class_teacher));

            TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbar_title.setText(Helper.getPri_title());

            GridView class_gv = (GridView) v.findViewById(R.id.class_gv);
            // The send address joins the teacher API path, "/PTConnect" and the string resource,
            // so changing either piece changes where every message goes.
            setUpComposer(v, attachments, "ptconnect_teacher", PTCTeacherPastMsg.class,
                    SchoolHelper.teacher_api_path + "/PTConnect" + getResources().getString(R.string.ptconnect_send_teacher_msg_url));

            classDatas = Teacher.getClassTeacherClassDatas();
            // With exactly one class there is nothing to choose, so it starts selected; with none
            // or several, the flags are left as the items carry them.
            if (classDatas.size() == 1)
                classDatas.get(0).setSelected(true);
            classGridViewAdapter = new ClassGridViewAdapter(getActivity(), classDatas);
            class_gv.setAdapter(classGridViewAdapter);
            class_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each tap flips only the tapped class, so any number can be chosen;
                    // notifyDataSetChanged redraws the grid with the new flags.
                    classDatas.get(position).setSelected(!classDatas.get(position).isSelected());
                    classGridViewAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    @Override
    protected void addReceivers(JSONObject data) throws Exception {
        // Collects the selected classes in grid order: with classes 12 and 15 selected,
        // StandardDivision becomes
        // [{"Standard_Mapping_DivisionId":12},{"Standard_Mapping_DivisionId":15}].
        JSONArray classes = new JSONArray();
        for (int i = 0; i < classDatas.size(); i++) {
            if (classDatas.get(i).isSelected())
                classes.put(new JSONObject().put("Standard_Mapping_DivisionId", classDatas.get(i).getStd_div_id()));
        }
        // With nothing selected it throws before touching data, so no receiver keys are added for
        // an empty choice.
        if (classes.length() == 0)
            throw new Exception("Please select a class.");
        data.put("Teacher_RegistrationId", Teacher.getTeacher_id());
        data.put("StandardDivision", classes);
    }
}
