/*
 * Inflates a fixed layout, keeps the view in a field and returns it, with no listeners, data or
 * requests.
 */
package org.ixrobex.com.fragmentinggis;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment_Splash extends Fragment {

    /**
     * Holds the last inflated view; nothing else in this class reads it.
     */
    View view;

    public Fragment_Splash() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fragment__splash, container, false);


        return view;
    }

}
