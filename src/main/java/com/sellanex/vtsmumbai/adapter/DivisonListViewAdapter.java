/*
 * Shows each division of the selected standard as a numbered row. The row label includes the
 * standard name, read from MySchoolAdapter's static section list at its selected section and
 * standard indices, so those must point at valid entries before the list is drawn.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.SchoolDivisonData;

import java.util.ArrayList;

class  DivisonListViewAdapter extends ArrayAdapter<SchoolDivisonData> {
    private Context context;

    private ArrayList<SchoolDivisonData> schoolDivisonDatas;


    public DivisonListViewAdapter(Context context, int resource,
                                  ArrayList<SchoolDivisonData> objects) {
        // The base class gets 0 as its layout id because getView inflates school_divison_layout
        // itself.
        super(context, 0, objects);
        this.context = context;
        schoolDivisonDatas = objects;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in, and the context must be an
        // Activity for its layout inflater.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.school_divison_layout, parent, false);
        }


        TextView divison_name = (TextView) convertView.findViewById(R.id.divison_name);
        ImageView div_chat_icon = (ImageView) convertView.findViewById(R.id.div_chat_icon);

        // Numbering is one-based: position 2 becomes "3. ", followed by the standard name, a space
        // and the division name.
        divison_name.setText(
                        (position +1)  
                        + ". "
                        + MySchoolAdapter.schoolSectionsDatas.get(MySchoolAdapter.selected_sec)
                        .getSchoolStandardDatas().get(MySchoolAdapter.selected_std).getStandardName()
                        +" "
                        +schoolDivisonDatas.get(position).getDivisonName()
        );




        div_chat_icon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return this.schoolDivisonDatas.size();
    }

}
