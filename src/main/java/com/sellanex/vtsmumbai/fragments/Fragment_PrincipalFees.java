/*
 * Hosts the principal's fee screen, where a radio group switches the child fragment in the
 * principal_fees_data container between an overall view and a standard-wise view. The overall view
 * is placed as soon as the layout is inflated, before the network check, so it appears even
 * offline, and the check only adds a toast. Switching goes through the activity's framework
 * FragmentManager, and a fresh child instance is created on each switch.
 */
package com.sellanex.vtsmumbai.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;

public class Fragment_PrincipalFees extends Fragment {

    RadioButton overAll,standard,section;
    RadioGroup options;
    /**
     * This field holds the layout of this instance.
     */
    RelativeLayout principal_fees_data;
    TextView principal_fees_heading;
    LinearLayout principal_fees_overall;
    FragmentManager manager;
    FragmentTransaction transaction;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_principal_fees, container, false);
        overAll = (RadioButton)v.findViewById(R.id.overAll);
        standard = (RadioButton)v.findViewById(R.id.standard);
        options = (RadioGroup)v.findViewById(R.id.options);
        principal_fees_data = (RelativeLayout)v.findViewById(R.id.principal_fees_data);
        principal_fees_heading = (TextView)v.findViewById(R.id.principal_fees_heading);
        principal_fees_overall = (LinearLayout)v.findViewById(R.id.principal_fees_overall);


        // This is the activity's android.app FragmentManager, not this support Fragment's own
        // manager, so the children must be framework fragments, and they are held by the activity.
        manager = getActivity().getFragmentManager();
        // A transaction can be committed only once, so each switch begins a new one and stores it
        // in this shared field.
        transaction = manager.beginTransaction();
        transaction.replace(R.id.principal_fees_data,new Fragment_Principal_Fees_Overall());
        transaction.commit();
        try
        {
            findComponents(v);
            addListenerToOptions();
            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
        }
        catch (Exception e)
        {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    private void findComponents(View v) {
        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
    }

    public void addListenerToOptions()
    {
        // Only the overAll and standard ids are handled; any other checked id leaves the current
        // child in place.
        options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.overAll:
                        // The container's views are removed at once, while the replace only takes
                        // effect when the asynchronous commit runs.
                        principal_fees_data.removeAllViews();
                        transaction = manager.beginTransaction();
                        // The tag names the current child so it can be found with
                        // findFragmentByTag; the standard case uses the tag standard.
                        transaction.replace(R.id.principal_fees_data, new Fragment_Principal_Fees_Overall(),"Overall");
                        transaction.commit();

                        break;
                    case R.id.standard:

                        principal_fees_data.removeAllViews();
                        transaction = manager.beginTransaction();
                        transaction.replace(R.id.principal_fees_data, new Fragment_Principal_Fees_SecStd(),"standard");
                        transaction.commit();


                        break;

                }
            }
        });

    }

}
