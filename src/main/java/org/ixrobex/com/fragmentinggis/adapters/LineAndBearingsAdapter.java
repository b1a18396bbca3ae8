/*
 * Displays line-and-bearing rows as a read-only list. Each row shows the line number, the bearing
 * in degrees and minutes, and the distance, all in the bundled font. No row has a click handler,
 * and no method swaps in a new list, so the adapter only reflects the list it was built with.
 */
package org.ixrobex.com.fragmentinggis.adapters;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.ixrobex.com.fragmentinggis.R;
import org.ixrobex.com.fragmentinggis.models.LineAndBearingModel;

public class LineAndBearingsAdapter extends RecyclerView.Adapter<LineAndBearingsAdapter.ViewHolder> {

    private ArrayList<LineAndBearingModel> lineArrayList;
    private FragmentActivity context;
    Typeface purisaFace;

    /**
     * Reads the font from assets once here and reuses it for every bound row. The list is kept as
     * passed.
     */
    public LineAndBearingsAdapter(ArrayList<LineAndBearingModel> lineArrayList, FragmentActivity context) {
        purisaFace = Typeface.createFromAsset(context.getAssets(),"fonts/Purisa.ttf");
        this.lineArrayList = lineArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public LineAndBearingsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_and_bearing_details, parent, false);
        return new LineAndBearingsAdapter.ViewHolder(view);
    }


    /**
     * The lint check is suppressed because the bearing text is built by concatenation rather than
     * from a string resource.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull LineAndBearingsAdapter.ViewHolder holder, int position) {

        LineAndBearingModel lineAndBearingModel = lineArrayList.get(position);
        holder.tv_line.setTypeface(purisaFace);
        holder.tv_bearing.setTypeface(purisaFace);
        holder.tv_distance.setTypeface(purisaFace);

        holder.tv_line.setText(lineAndBearingModel.getLine_no());
        // Joins the two bearing parts with unit words, so 12 degrees and 30 minutes shows as "12
        // deg 30 min ", with a trailing space.
        holder.tv_bearing.setText(lineAndBearingModel.getBearing_in_deg()+" deg " +
                lineAndBearingModel.getBearing_in_min()+" min ");
        holder.tv_distance.setText(lineAndBearingModel.getDistance());
    }

    @Override
    public int getItemCount() {
        // The row count follows the stored list's current size. An empty list shows nothing.
        return lineArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_line,tv_bearing,tv_distance;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_line = itemView.findViewById(R.id.tv_line);
            tv_bearing = itemView.findViewById(R.id.tv_bearing);
            tv_distance = itemView.findViewById(R.id.tv_distance);
        }
    }
}
