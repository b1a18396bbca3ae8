/*
 * Shows the cities as a scrollable list and, when a row is tapped, replaces the main frame with a
 * TownFragment for that city. onCreateViewHolder inflates a row, and onBindViewHolder fills it and
 * sets the tap handler. filterList swaps in a new list and redraws. The fragment manager,
 * transaction and town fragment fields are filled only inside the click handler, so they always
 * hold whatever the latest tap created.
 */
package org.ixrobex.com.fragmentinggis.adapters;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.ixrobex.com.fragmentinggis.R;
import org.ixrobex.com.fragmentinggis.TownFragment;
import org.ixrobex.com.fragmentinggis.models.CityModel;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private ArrayList<CityModel> cityList;
    private FragmentActivity context;
    private TownFragment townFragment;
    Typeface purisaFace;

    /**
     * Loads the font once per adapter, not once per row. The activity is kept because its support
     * fragment manager performs the navigation on tap.
     */
    public CityAdapter(ArrayList<CityModel> cityList,FragmentActivity context){
        purisaFace = Typeface.createFromAsset(context.getAssets(),"fonts/Purisa.ttf");
        this.cityList = cityList;
        this.context = context;
    }

    @NonNull
    @Override
    public CityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_item, parent, false);
        return new CityAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityAdapter.ViewHolder holder, int position) {

        final CityModel cityModel = cityList.get(position);

        holder.tv_city.setTypeface(purisaFace);

        holder.tv_city.setText(cityModel.getCity());

        // The listener is set again on every bind because rows are recycled. It captures the final
        // cityModel, so a tap opens the city this row was last bound to.
        holder.relative_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManager = context.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                townFragment = new TownFragment();
                // The city id goes onto the new fragment before the commit, so it is in place when
                // the fragment is shown.
                townFragment.city_id = cityModel.getCity_id();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                // Adding the replace to the back stack lets Back return to the city list. The last
                // two animations given above play on that return.
                fragmentTransaction.replace(R.id.frame_layout,townFragment,"TownFrag").addToBackStack("CityFrag").commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row. An empty list leaves no
     * rows.
     */
    public void filterList(ArrayList<CityModel> cityList){
        this.cityList = cityList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_city;
        RelativeLayout relative_city;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_city = itemView.findViewById(R.id.tv_city);
            relative_city= itemView.findViewById(R.id.relative_city);
        }
    }
}
