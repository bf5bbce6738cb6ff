/*
 * Shows the school's contact profile and turns its contact fields into actions. onCreateView
 * records a screen view, then findComponents binds the views and sets the activity's toolbar
 * title. setText fills the views from static SchoolHelper fields and loads the logo with Picasso.
 * onClick reads the text now shown in the address, email, phone and website views and opens a map,
 * mail chooser, dialer or browser with it. The actions therefore follow whatever setText
 * displayed.
 */
package com.sellanex.vtsmumbai.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.squareup.picasso.Picasso;

public class Fragment_About_School extends Fragment implements View.OnClickListener{
    private  TextView school_name;
    private TextView principal_name;
    private TextView address;
    private TextView email_id;
    private TextView contact;
    private ImageView school_logo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_school, container, false);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_about_school));
            findComponents(v);
            setText();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage() , Toast.LENGTH_SHORT).show();
        }

        return v;
    }
    /**
     * Bound in findComponents; onClick reads their text and needs them set before any click.
     */
    private TextView web_address;
    private ImageView map;
    private ImageView call;
    private ImageView mail;
    private ImageView web;
    private TextView slogan;
    private void findComponents(View v)
    {
        // The toolbar title view belongs to the host activity's layout, not this fragment's view,
        // so the activity must contain that id.
        TextView toolbar_title=(TextView)getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
        school_name=(TextView)v.findViewById(R.id.school_name);
        principal_name=(TextView)v.findViewById(R.id.principal_name);
        address=(TextView)v.findViewById(R.id.address);
        email_id=(TextView)v.findViewById(R.id.email_id);
        contact=(TextView)v.findViewById(R.id.contact);
        school_logo=(ImageView)v.findViewById(R.id.school_logo);

        web_address=(TextView)v.findViewById(R.id.web_address);
        map=(ImageView)v.findViewById(R.id.map);
        // The fragment is the listener for all four action icons, and onClick tells them apart by
        // view id.
        map.setOnClickListener(this);
        call=(ImageView)v.findViewById(R.id.call);
        call.setOnClickListener(this);
        mail=(ImageView)v.findViewById(R.id.mail);
        mail.setOnClickListener(this);
        web=(ImageView)v.findViewById(R.id.web);
        web.setOnClickListener(this);


    }
    private void setText()
    {
        try {
            // The logo URL is the resource path prefix followed by the file name held in
            // SchoolHelper.
            String url = getResources().getString(R.string.school_logo_path) + SchoolHelper.school_logo;
            // Only spaces are encoded, so "my logo.png" becomes "my%20logo.png".
            url = url.replace(" ", "%20");
            Log.e("testschool", "" + url);
            if (!url.equalsIgnoreCase("")) {
                // The school drawable is shown while the image loads.
                Picasso.with(getContext()).load(url).placeholder(R.drawable.school).into(school_logo);

            }
            school_name.setText(SchoolHelper.school_name);
            principal_name.setText(SchoolHelper.principal_name);
            address.setText(SchoolHelper.address);
            contact.setText(SchoolHelper.phone_no);
            email_id.setText(SchoolHelper.email_id);
            web_address.setText(SchoolHelper.website);
        }
        catch (Exception e)
        {
            Toast.makeText(getContext(), e.getMessage() , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.map) {
                // The displayed address is encoded and used as the map query.
                String url = "http://maps.google.com/?q=" + Uri.encode(address.getText().toString());
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                getContext().startActivity(i);
            } else if (id == R.id.mail) {
                // Builds a mailto address from the displayed email, with empty subject and body
                // extras.
                String uriText = "mailto:" + email_id.getText().toString();
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriText));
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // The chooser lets the user pick which mail app handles the SENDTO intent.
                getContext().startActivity(Intent.createChooser(intent, "Send Email"));
            } else if (id == R.id.call) {

                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + contact.getText().toString()));
                getContext().startActivity(i);
            } else if (id == R.id.web) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // getURL adds a scheme when the displayed website lacks one.
                i.setData(Uri.parse(getURL(web_address.getText().toString())));
                getContext().startActivity(i);
            }
        }
        catch (Exception e)
        {
            Toast.makeText(getContext(), e.getMessage() , Toast.LENGTH_SHORT).show();
        }
    }
    private String getURL(String URL)
    {
        if(!URL.contains("http"))
        {
            URL="http://"+URL;
        }
        return URL;
    }
}
