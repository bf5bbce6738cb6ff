/*
 * Lists saved reminders from the local database in an expandable list that keeps one group open at
 * a time. onCreateView calls FindComponents first, which sets context and the list view, then
 * loads all notes through DbHandler and attaches a MyNotesAdapter, or shows a toast when there are
 * none.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.MyNotesAdapter;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;
import com.sellanex.vtsmumbai.dlogic.NotesData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.support.Helper;

import java.util.ArrayList;

public class Fragment_My_Reminders extends Fragment {

    private Context context;
    private ExpandableListView my_notes_elv;

    private DbHandler dbHandler;
    private ArrayList<NotesData> notesDatas;
    private MyNotesAdapter myNotesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_reminders, container, false);
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_reminder_list));
        // Must run before DbHandler is created, because it assigns context.
        FindComponents(v);

        dbHandler=new DbHandler(context);

        notesDatas=dbHandler.getAllNotes();
        if(notesDatas.size()>0){
            // The adapter takes an Activity, so the context is cast; this holds while the fragment
            // is hosted by an activity.
            myNotesAdapter=new MyNotesAdapter((Activity)context,notesDatas);
            my_notes_elv.setAdapter(myNotesAdapter);
        }else{
            // The list gets no adapter in this case and shows nothing.
            Toast.makeText(context,"No reminder found.",Toast.LENGTH_SHORT).show();
        }


        return v;
    }

    public void FindComponents(View v){
        TextView toolbar_title=(TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());

        context = getContext();

        my_notes_elv=(ExpandableListView)v.findViewById(R.id.my_notes_elv);

        // keep only one group expanded at a time
        my_notes_elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // -1 means no group has been expanded yet; the value lives in this listener for as
            // long as the list keeps it.
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding a different group collapses the group opened last and records the new
                // one.
                if (groupPosition != previousItem){
                    my_notes_elv.collapseGroup(previousItem);
                    previousItem = groupPosition;
                }
                // The same group expanded again after being collapsed stays open and tracked.
            }
        });
    }
}
