/*
 * Shows each school group as a radio button labelled with the group name, checked according to the
 * item's selected flag. Recycled rows are reused, and both branches rebind the label and the
 * checked state, so a reused row never keeps the previous item's values. No listener here writes
 * taps back to the data; the flag is display only.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.SchoolGroupData;

import java.util.List;

public class SchoolGroupAdapter extends ArrayAdapter<SchoolGroupData> {
    List<SchoolGroupData> schoolGroupDatas;
    Context context;

    public SchoolGroupAdapter(Context context, int textView, List<SchoolGroupData> list) {
        // The textView argument is ignored; 0 is safe because getView supplies the layout itself.
        super(context, 0, list);
        this.schoolGroupDatas = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            if (v == null) {
                // The cast requires an Activity context; any other context throws, a toast is
                // shown and null is returned.
                LayoutInflater vi = ((Activity) context).getLayoutInflater();
                v = vi.inflate(R.layout.radio_btn_layout, parent, false);

                final RadioButton radioButton = (RadioButton) v.findViewById(R.id.radio_btn);

                radioButton.setText(schoolGroupDatas.get(position).getGroupName());
                radioButton.setChecked(schoolGroupDatas.get(position).isSelected());

            } else {

                // On a recycled row only the lookup and the rebinding are needed; the layout is
                // already inflated.
                RadioButton radioButton = (RadioButton) v.findViewById(R.id.radio_btn);
                radioButton.setText(schoolGroupDatas.get(position).getGroupName());
                radioButton.setChecked(schoolGroupDatas.get(position).isSelected());

            }
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }



}
