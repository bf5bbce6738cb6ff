/*
 * Shows twelve month tiles on the fee screen, each opening the fee detail activity for its month.
 * When the view is created, a screen view is sent to analytics and the activity's toolbar shows
 * the title stored in Helper. The month views are found in onCreateView, and registerEvents then
 * gives each one a click listener. Each listener starts FeeDetail with the English month name in
 * the "month_name" extra. The tiles run from June through May.
 */
package com.sellanex.vtsmumbai.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.FeeDetail;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.support.Helper;

public class Fragment_Fee extends Fragment {
    /**
     * One tile per month, filled from the inflated layout. Each tile must exist in fragment_fee,
     * or registerEvents fails on a null view.
     */
    private LinearLayout june, july, aug, sep, oct, nov, dec, jan, feb, mar, april, may;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fee, container, false);
        // The screen name sent to analytics comes from a string resource, so it stays the same
        // whatever title is shown.
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_fee_detail));
        TextView toolbar_title = getActivity().findViewById(R.id.toolbar_title);
        // The toolbar title view belongs to the host activity, so this fragment only sets its text
        // from the title stored in Helper.
        toolbar_title.setText(Helper.getPri_title());
        june = v.findViewById(R.id.june);
        july = v.findViewById(R.id.july);
        aug = v.findViewById(R.id.august);
        sep = v.findViewById(R.id.september);
        oct = v.findViewById(R.id.october);
        nov = v.findViewById(R.id.november);
        dec = v.findViewById(R.id.december);
        jan = v.findViewById(R.id.january);
        feb = v.findViewById(R.id.february);
        mar = v.findViewById(R.id.march);
        april = v.findViewById(R.id.april);
        may = v.findViewById(R.id.may);
        // This must run after every findViewById above, because each listener is attached to a
        // view found there.
        registerEvents();

        return v;
    }

    /**
     * Gives each of the twelve tiles its own listener. The listeners differ only in the
     * "month_name" value, which is the capitalised English name, for example "September" for the
     * sep tile.
     */
    private void registerEvents() {
        june.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent's context comes from this fragment, and the fragment starts the
                // activity, so the click must happen while the fragment is attached.
                Intent i = new Intent(Fragment_Fee.this.getContext(), FeeDetail.class);
                // FeeDetail receives the month only as this string, so the spelling here must
                // match whatever the detail screen expects.
                i.putExtra("month_name", "June");
                Fragment_Fee.this.startActivity(i);
            }
        });

        july.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Fragment_Fee.this.getContext(), FeeDetail.class);
                i.putExtra("month_name", "July");
                Fragment_Fee.this.startActivity(i);
            }
        });

        aug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Fragment_Fee.this.getContext(), FeeDetail.class);
                i.putExtra("month_name", "August");
                Fragment_Fee.this.startActivity(i);
            }
        });

        sep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Fragment_Fee.this.getContext(), FeeDetail.class);
                i.putExtra("month_name", "September");
                Fragment_Fee.this.startActivity(i);
            }
        });

        oct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Fragment_Fee.this.getContext(), FeeDetail.class);
                i.putExtra("month_name", "October");
                Fragment_Fee.this.startActivity(i);
            }
        });

        nov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Fragment_Fee.this.getContext(), FeeDetail.class);
                i.putExtra("month_name", "November");
                Fragment_Fee.this.startActivity(i);
            }
        });

        dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Fragment_Fee.this.getContext(), FeeDetail.class);
                i.putExtra("month_name", "December");
                Fragment_Fee.this.startActivity(i);
            }
        });

        jan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Fragment_Fee.this.getContext(), FeeDetail.class);
                i.putExtra("month_name", "January");
                Fragment_Fee.this.startActivity(i);
            }
        });

        feb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Fragment_Fee.this.getContext(), FeeDetail.class);
                i.putExtra("month_name", "February");
                Fragment_Fee.this.startActivity(i);
            }
        });

        mar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Fragment_Fee.this.getContext(), FeeDetail.class);
                i.putExtra("month_name", "March");
                Fragment_Fee.this.startActivity(i);
            }
        });

        april.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Fragment_Fee.this.getContext(), FeeDetail.class);
                i.putExtra("month_name", "April");
                Fragment_Fee.this.startActivity(i);
            }
        });

        // The May tile closes the June-to-May order used by these listeners.
        may.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Fragment_Fee.this.getContext(), FeeDetail.class);
                i.putExtra("month_name", "May");
                Fragment_Fee.this.startActivity(i);
            }
        });
    }

}
