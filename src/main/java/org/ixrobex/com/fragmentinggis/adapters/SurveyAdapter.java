/*
 * Lists surveys, showing each one's survey number and square-meter value. A tap opens a
 * LotFragment for that survey. onBindViewHolder fills both text views and attaches the tap
 * handler. The handler builds a fresh LotFragment, stores the survey number on it, and commits a
 * replace of the main frame with slide animations. filterList replaces the shown list. The
 * fragment, manager and transaction fields are set only by the latest tap.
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

import org.ixrobex.com.fragmentinggis.LotFragment;
import org.ixrobex.com.fragmentinggis.R;
import org.ixrobex.com.fragmentinggis.models.SurveyModel;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.ViewHolder> {

    private ArrayList<SurveyModel> listSurveyModel;
    private FragmentActivity ctx;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LotFragment fragment;
    Typeface purisaFace;

    /**
     * Reading the font from assets here means a row bind only applies it and never reloads it.
     */
    public SurveyAdapter(ArrayList<SurveyModel> listSurveyModel, FragmentActivity ctx) {
        purisaFace = Typeface.createFromAsset(ctx.getAssets(),"fonts/Purisa.ttf");
        this.listSurveyModel = listSurveyModel;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public SurveyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item, parent, false);
        return new SurveyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Declared final so the click listener below can use this row's survey when tapped.
        final SurveyModel surveyModel = listSurveyModel.get(position);

        holder.survey_no.setTypeface(purisaFace);
        holder.sqr_meter.setTypeface(purisaFace);

        holder.survey_no.setText(surveyModel.getSurvey_no());
        // Both values are passed straight to setText, so they appear exactly as the model returns
        // them.
        holder.sqr_meter.setText(surveyModel.getSqr_meter());

        // Rebound on every bind because recycled rows would otherwise keep the listener for a
        // previous survey.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new fragment per tap gives each back-stack entry its own survey_n, set before
                // the commit.
                fragment = new LotFragment();
                fragment.survey_n = surveyModel.getSurvey_no();
                fragmentManager = ctx.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                // The fragment is tagged "SurveyFrag" and the back-stack entry is named
                // "ListFrag", so Back returns to this survey list.
                fragmentTransaction.replace(R.id.frame_layout,fragment,"SurveyFrag").addToBackStack("ListFrag").commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listSurveyModel.size();
    }

    /**
     * Holds the given list by reference and redraws every row. An empty list shows none.
     */
    public void filterList(ArrayList<SurveyModel> listSurveyModel){
        this.listSurveyModel = listSurveyModel;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;
        TextView survey_no,sqr_meter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // These ids must exist in the list_view_item layout, or findViewById returns null and
            // binding fails.
            relativeLayout = itemView.findViewById(R.id.relative_layout);
            survey_no = itemView.findViewById(R.id.survey_no);
            sqr_meter = itemView.findViewById(R.id.sqr_meter);

        }
    }


}
