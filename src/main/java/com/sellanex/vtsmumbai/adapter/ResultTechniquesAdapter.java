/*
 * Renders one list row per evaluation category, showing the category name and the mark for it. The
 * mark text is chosen from the obtained value: "A" shows Absent, "Ex" shows Exempted, and anything
 * else shows obtained/max in black. Tapping a graded row shows a toast that also names the group.
 * A new row is inflated on every call. An exception while building a row is shown as a toast, and
 * whatever row was built so far is returned, which may be null.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.MarksEvaluationCategory;

import java.util.ArrayList;

public class ResultTechniquesAdapter extends ArrayAdapter<MarksEvaluationCategory> {
    public Context context;
    public ArrayList<MarksEvaluationCategory> marksEvaluationCategories;

    public ResultTechniquesAdapter(Context context, int resourceId,
                               ArrayList<MarksEvaluationCategory> MarksEvaluationCategories) {
        // The resourceId argument is ignored and 0 is passed, which works only because getView
        // inflates its own layout; the superclass and the field hold the same list.
        super(context, 0, MarksEvaluationCategories);
        this.marksEvaluationCategories = MarksEvaluationCategories;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This starts as null so that a failure during inflation returns null instead of a row.
        View rowView = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is never reused, so each call builds a fresh view.
            rowView = inflater.inflate(R.layout.result_technique_name, parent, false);

            TextView technique_name = (TextView) rowView.findViewById(R.id.technique_name);
            TextView marks_tv = (TextView) rowView.findViewById(R.id.marks_tv);

            technique_name.setText(marksEvaluationCategories.get(position).getCategoryName());

            // The check ignores case, so "a" and "ex" match too; a null obtained value throws here
            // and ends up in the catch.
            if(marksEvaluationCategories.get(position).getMarksObtained().equalsIgnoreCase("A")){
                marks_tv.setText("Absent");
                marks_tv.setTextColor(context.getResources().getColor(R.color.color_failed));
            }
            else if(marksEvaluationCategories.get(position).getMarksObtained().equalsIgnoreCase("Ex")){
                marks_tv.setText("Exempted");
                marks_tv.setTextColor(context.getResources().getColor(R.color.color_atten_halfday));
            }
            else {
                // For example, obtained "18" and max "25" display as "18/25".
                marks_tv.setText(marksEvaluationCategories.get(position).getMarksObtained()+"/"+
                        marksEvaluationCategories.get(position).getMaxMarks());
                marks_tv.setTextColor(context.getResources().getColor(R.color.colorBlack));
            }


            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Absent and Exempted rows still get this listener, but a tap on them does
                    // nothing.
                    if(!marksEvaluationCategories.get(position).getMarksObtained().equalsIgnoreCase("A") &&
                            !marksEvaluationCategories.get(position).getMarksObtained().equalsIgnoreCase("Ex")){
                        // For example: "18 out of 25 in Reading (Languages)".
                        Toast.makeText(context, marksEvaluationCategories.get(position).getMarksObtained()+
                                " out of " +marksEvaluationCategories.get(position).getMaxMarks()+" in "+
                                marksEvaluationCategories.get(position).getCategoryName()+" (" +
                                marksEvaluationCategories.get(position).getGroupName()+")",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return rowView;
    }

}
