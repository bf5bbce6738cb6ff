/*
 * Shows each school section as a checkbox labelled with the section name and ticked from the
 * item's selected flag, so several sections can appear selected at once. Recycled rows are reused,
 * and each branch rebinds both text and state. No listener here stores the user's ticks back into
 * the data.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.SchoolSectionsData;

import java.util.List;

public class SchoolSectionAdapter extends ArrayAdapter<SchoolSectionsData> {
    List<SchoolSectionsData> schoolSectionsDatas;
    Context context;


    public SchoolSectionAdapter(Context context, int textView, List<SchoolSectionsData> list) {
        // The textView argument is ignored; passing 0 is safe because getView inflates the
        // checkbox layout itself.
        super(context, 0, list);
        this.schoolSectionsDatas = list;
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        try {
            if (v == null) {
                // The context must be an Activity or the cast fails; the catch then toasts the
                // error and null is returned.
                LayoutInflater vi = ((Activity)context).getLayoutInflater();
                v = vi.inflate(R.layout.checkbox_layout, parent, false);

                CheckBox chk =(CheckBox)v.findViewById(R.id.checkbox);

                chk.setText(schoolSectionsDatas.get(position).getSectionName());
                chk.setChecked(schoolSectionsDatas.get(position).isSelected());

            } else {

                // A recycled view keeps its checkbox, so only the label and state are refreshed.
                CheckBox chk =(CheckBox)v.findViewById(R.id.checkbox);
                chk.setText(schoolSectionsDatas.get(position).getSectionName());
                chk.setChecked(schoolSectionsDatas.get(position).isSelected());

            }
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

}
