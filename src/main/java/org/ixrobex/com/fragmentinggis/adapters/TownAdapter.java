/*
 * Lists towns by their getBrgy text. A tap opens a SurveyFragment whose brgy_id is set from the
 * tapped town. Each bind fills the row text in the bundled font and attaches a fresh listener.
 * filterList replaces the list and redraws. The survey fragment, manager and transaction fields
 * are written only inside the click handler.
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
import org.ixrobex.com.fragmentinggis.SurveyFragment;
import org.ixrobex.com.fragmentinggis.models.TownModel;

public class TownAdapter extends RecyclerView.Adapter<TownAdapter.ViewHolder> {

    private ArrayList<TownModel> listModel;
    private FragmentActivity context;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private SurveyFragment surveyFragment;
    Typeface purisaFace;

    /**
     * The font is loaded once here, and the activity is kept so a tap can reach its support
     * fragment manager.
     */
    public TownAdapter(ArrayList<TownModel> listModel, FragmentActivity context) {
        purisaFace = Typeface.createFromAsset(context.getAssets(),"fonts/Purisa.ttf");
        this.listModel = listModel;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.town_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Final so the listener uses the town this row is bound to, even after recycling rebinds
        // it.
        final TownModel townModel = listModel.get(position);

        holder.tv_town.setTypeface(purisaFace);

        holder.tv_town.setText(townModel.getBrgy());

        holder.relative_town.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // brgy_id is assigned before the commit so the new fragment has it when shown.
                surveyFragment = new SurveyFragment();
                surveyFragment.brgy_id = townModel.getBrgy_id();
                fragmentManager = context.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // No custom animations are set here, so this replace uses the default transition.
                // The fragment is tagged "ListFrag", and the back-stack entry is named "CityFrag",
                // the same name CityAdapter uses.
                fragmentTransaction.replace(R.id.frame_layout, surveyFragment, "ListFrag").addToBackStack("CityFrag").commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return listModel.size();
    }

    /**
     * Replaces the shown list with the one given and redraws all rows. An empty list shows
     * nothing.
     */
    public void filterList(ArrayList<TownModel> listModel){
        this.listModel = listModel;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_town;
        RelativeLayout relative_town;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            relative_town = itemView.findViewById(R.id.relative_town);
            tv_town = itemView.findViewById(R.id.tv_town);
        }
    }
}
