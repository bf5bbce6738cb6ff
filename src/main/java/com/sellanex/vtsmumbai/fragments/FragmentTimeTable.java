/*
 * Shows one weekday's timetable as a vertical list. newInstance stores the weekday name in the
 * fragment arguments, and onCreate reads it back. onCreateView loads that day's entries from
 * DbHandler and picks a teacher or parent adapter by the stored role_name. On today's page the
 * list scrolls to the slot after the adapter's static current_lect. A day with no entries hides
 * the list.
 */
package com.sellanex.vtsmumbai.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.ParentTimeTableAdapter;
import com.sellanex.vtsmumbai.adapter.TeacherTimeTableAdapter;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;
import com.sellanex.vtsmumbai.support.DateUtility;

import java.util.ArrayList;
import java.util.Date;

public class FragmentTimeTable extends Fragment {
    private String weekdayname;
    private DbHandler dbHandler;
    private ArrayList<TimeTableData> timeTableClasses;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Keeping the day in the arguments bundle lets the system recreate the fragment with the same
     * day.
     */
    public static FragmentTimeTable newInstance(String weekdayname ) {
        FragmentTimeTable fragment = new FragmentTimeTable();
        Bundle args = new Bundle();
        args.putString("weekdayname",weekdayname);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments weekdayname stays null and is passed to getTimeTableOfDay as null.
        if (getArguments() != null) {
            weekdayname = getArguments().getString("weekdayname");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_time_table, container, false);
        try {
            //RecyclerView
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            //FILL DATA
            dbHandler = new DbHandler(getActivity());
            timeTableClasses = dbHandler.getTimeTableOfDay(weekdayname);

            // An empty result skips adapter creation and hides the RecyclerView in the else
            // branch.
            if(timeTableClasses.size()>0) {
                SharedPreferences sPref = getActivity().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
                // A role matching neither teacher nor parents sets no adapter, so the list stays
                // visible but empty.
                if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                    adapter = new TeacherTimeTableAdapter(getContext(), timeTableClasses, weekdayname);
                    recyclerView.setAdapter(adapter);

                    // Comparing day numbers limits the auto-scroll to the tab for today. For
                    // example, a current_lect of 2 scrolls to position 3.
                    if (DateUtility.getDayNo(weekdayname) == DateUtility.getDayNo(new Date())) {
                        recyclerView.smoothScrollToPosition(TeacherTimeTableAdapter.current_lect + 1);
                    }
                } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                    adapter = new ParentTimeTableAdapter(getContext(), timeTableClasses, weekdayname);
                    recyclerView.setAdapter(adapter);
                    if (DateUtility.getDayNo(weekdayname) == DateUtility.getDayNo(new Date())) {
                        recyclerView.smoothScrollToPosition(ParentTimeTableAdapter.current_lect + 1);
                    }
                }
            }
            else
            {
                recyclerView.setVisibility(View.GONE);
            }
            // Dropping the reference after loading means each onCreateView builds a new DbHandler.
            dbHandler=null;
            getActivity().setTitle("Timetable");
        }
        catch (Exception e)
        {
            // On failure a toast shows the message and the inflated view is still returned.
            Toast.makeText(getContext(), e.getMessage() , Toast.LENGTH_SHORT).show();
        }
        return v;
    }

}
