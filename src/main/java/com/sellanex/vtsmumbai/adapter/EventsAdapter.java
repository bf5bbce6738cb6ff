/*
 * Shows school events in a RecyclerView, one row per EventsData with its category name,
 * description and dates. Tapping a row opens the Events activity with that EventsData put in the
 * intent under "event_obj". A failure while binding a row is shown as a toast rather than thrown.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Events;
import com.sellanex.vtsmumbai.dlogic.EventsData;

import java.util.ArrayList;

public class EventsAdapter  extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title_tv;
        public TextView desc_tv;
        public TextView date_tv;


        public ViewHolder(View itemView) {
            super(itemView);

            title_tv=(TextView)itemView.findViewById(R.id.title_tv);
            desc_tv=(TextView)itemView.findViewById(R.id.desc_tv);
            date_tv=(TextView)itemView.findViewById(R.id.date_tv);

        }
    }

    Context context;
    ArrayList<EventsData> eventsDatas;

    public EventsAdapter(Context context, ArrayList<EventsData> dataArgs) {
        this.eventsDatas=dataArgs;
        this.context=context;
    }

    @Override
    public EventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_events_item, parent, false);
        EventsAdapter.ViewHolder viewHolder = new EventsAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final EventsAdapter.ViewHolder holder, final int position) {
        try {
            holder.title_tv.setText(eventsDatas.get(position).getCategoryName());
            holder.desc_tv.setText(eventsDatas.get(position).getEventsDescription());
            // Start and end dates are compared ignoring case. Equal dates show a single "Date : "
            // line; otherwise both appear, so a start S and an end E give "Start Date: S - End
            // Date: E".
            if(eventsDatas.get(position).getStartDate().equalsIgnoreCase(eventsDatas.get(position).getEndDate())) {
                holder.date_tv.setText("Date : " + eventsDatas.get(position).getStartDate());
            }else{
                holder.date_tv.setText("Start Date: "+eventsDatas.get(position).getStartDate()+" - End Date: "+eventsDatas.get(position).getEndDate());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(context, Events.class);
                    // The EventsData object itself travels as an intent extra, so it must be a
                    // type an Intent can carry, such as Serializable or Parcelable.
                    i.putExtra("event_obj", eventsDatas.get(position));
                    context.startActivity(i);
                }
            });

        } catch(Exception e){
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list handed to the constructor, which is kept by reference.
        return eventsDatas.size();
    }
}
