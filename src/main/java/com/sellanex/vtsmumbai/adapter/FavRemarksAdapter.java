/*
 * Lists the saved favourite remarks, each with a delete icon. Deleting removes the remark from the
 * database through DbHandler and from the shown list, then refreshes the list. The delete icon is
 * hidden while the list holds exactly one remark.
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
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;

import java.util.List;

public class FavRemarksAdapter extends ArrayAdapter<String> {
    List<String> favRemarks;
    Context context;

    public FavRemarksAdapter(Context context, int resource, List<String> objects) {
        // The resource argument is not passed on; 0 works because getView inflates its own layout.
        super(context, 0,objects);
        this.favRemarks = objects;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        try{
            if (v == null) {
                // The context must be an Activity; any other context makes this cast throw, and
                // the catch below turns that into a toast.
                LayoutInflater vi = ((Activity) context).getLayoutInflater();
                v = vi.inflate(R.layout.fav_remarks_item, parent, false);
            }

            TextView remark_tv = (TextView) v.findViewById(R.id.remark_tv);
            ImageView delete = (ImageView) v.findViewById(R.id.delete);
            if(favRemarks.size()==1){
                delete.setVisibility(View.GONE);
            }

            remark_tv.setText(favRemarks.get(position));
            delete.setBackground(context.getResources().getDrawable(R.drawable.delete));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the remark from the database first, then from the list, then calls
                    // notifyDataSetChanged so rows rebind with shifted positions. The remark text
                    // is read before remove(position) shifts the list.
                    new DbHandler(context).clearFavRemarks(favRemarks.get(position));
                    favRemarks.remove(position);
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e){
            Toast.makeText(context.getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        return v;
    }
}
