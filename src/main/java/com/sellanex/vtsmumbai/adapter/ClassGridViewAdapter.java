/*
 * Feeds a grid with one checkbox per ClassTeacherClassData, labelled with its std name and div
 * name joined by a space and ticked from its isSelected flag.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;

import java.util.ArrayList;

/**
 * Adapter class for Gridview to show list of classes for selection
 */
public class ClassGridViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ClassTeacherClassData> classTeacherClassDatas;

    public ClassGridViewAdapter(Context context, ArrayList<ClassTeacherClassData> classTeacherClassDatas) {
        this.context = context;
        this.classTeacherClassDatas = classTeacherClassDatas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled views are reused. Inflation casts context to Activity to get the layout
        // inflater, so any other Context type fails with ClassCastException.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.checkbox_layout, parent, false);
        }
        CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
        checkbox.setText(classTeacherClassDatas.get(position).getStd_name()+" "+classTeacherClassDatas.get(position).getDiv_name());
        // The tick is set from the model on every bind, so a recycled checkbox does not keep the
        // previous item's state; this adapter never writes isSelected back.
        checkbox.setChecked(classTeacherClassDatas.get(position).isSelected());
        return convertView;

    }

    @Override
    public int getCount() {
        return classTeacherClassDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return classTeacherClassDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches an item only while the list order stays
        // the same.
        return position;
    }
}
