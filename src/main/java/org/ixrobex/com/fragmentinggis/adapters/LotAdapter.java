/*
 * Lists a survey's lots by number and, on tap, replaces the main frame with a
 * LineAndBearingsFragment for the chosen lot. It does not set the lot on the new instance. It
 * writes the lot number to a static field of LineAndBearingsFragment just before creating the
 * fragment, and it adds that fragment without a tag. filterList swaps the shown list and redraws.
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

import org.ixrobex.com.fragmentinggis.LineAndBearingsFragment;
import org.ixrobex.com.fragmentinggis.R;
import org.ixrobex.com.fragmentinggis.models.LotModel;

public class LotAdapter extends RecyclerView.Adapter<LotAdapter.ViewHolder> {

    private ArrayList<LotModel> lotModel;
    private FragmentActivity ctx;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    Typeface purisaFace;

    /**
     * The font is loaded from assets once, and the activity is kept for its support fragment
     * manager.
     */
    public LotAdapter(ArrayList<LotModel> lotModel, FragmentActivity ctx) {
        purisaFace = Typeface.createFromAsset(ctx.getAssets(),"fonts/Purisa.ttf");
        this.lotModel = lotModel;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public LotAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_survey_lots_item, parent, false);
        return new LotAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LotAdapter.ViewHolder holder, int position) {

        final LotModel newLot = lotModel.get(position);

        holder.lot_no_lot.setTypeface(purisaFace);
        holder.lot_no_lot.setText(newLot.getLot_no());

        // Set on every bind because rows are recycled. The captured newLot is the lot this row was
        // last bound to.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lotNo is static, so it must be written before the fragment is committed. It is
                // shared by every LineAndBearingsFragment instance and holds the lot from the
                // latest tap.
                LineAndBearingsFragment.lotNo = newLot.getLot_no();

                fragmentManager = ctx.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                // The back-stack entry lets Back return to this lot list, playing the last two
                // animations given above.
                fragmentTransaction.replace(R.id.frame_layout,new LineAndBearingsFragment()).addToBackStack("SurveyFrag").commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return lotModel.size();
    }

    /**
     * Keeps the caller's list itself and redraws all rows. An empty list leaves no rows.
     */
    public void filterList(ArrayList<LotModel> lotModel){
        this.lotModel = lotModel;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView lot_no_lot;
        RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            lot_no_lot = itemView.findViewById(R.id.lot_no_lots);
            relativeLayout = itemView.findViewById(R.id.relative_layout_lots);
        }
    }
}
