/*
 * Assigns each view field of a LineAndBearingsFragment from the inflated layout and routes plot
 * button clicks to click_plot. Each required lookup throws, naming the field, if its id is missing
 * or the view has the wrong type. unbind reverses all of this by clearing the fields and the click
 * listener. A second unbind throws, because target is already null.
 */
package org.ixrobex.com.fragmentinggis;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.hoang8f.widget.FButton;

public class LineAndBearingsFragment_ViewBinding implements Unbinder {
  private LineAndBearingsFragment target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View btnGetPlotView;

  @UiThread
  public LineAndBearingsFragment_ViewBinding(final LineAndBearingsFragment target, View source) {
    this.target = target;

    View view;
    target.tv_lot_title = Utils.findRequiredViewAsType(source, R.id.tv_lot_title, "field 'tv_lot_title'", TextView.class);
    target.tv_lot_area = Utils.findRequiredViewAsType(source, R.id.tv_lot_area, "field 'tv_lot_area'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_details, "field 'recyclerView'", RecyclerView.class);
    target.t1 = Utils.findRequiredViewAsType(source, R.id.lot_details_t1, "field 't1'", TextView.class);
    target.t2 = Utils.findRequiredViewAsType(source, R.id.lot_details_t2, "field 't2'", TextView.class);
    target.t3 = Utils.findRequiredViewAsType(source, R.id.lot_details_t3, "field 't3'", TextView.class);
    target.t4 = Utils.findRequiredViewAsType(source, R.id.lot_details_t4, "field 't4'", TextView.class);
    target.t5 = Utils.findRequiredViewAsType(source, R.id.lot_details_t5, "field 't5'", TextView.class);
    // Looked up as a plain View because it serves both the get_plot field and the click handler;
    // castView then checks that it is an FButton.
    view = Utils.findRequiredView(source, R.id.btn_get_plot, "field 'get_plot' and method 'click_plot'");
    target.get_plot = Utils.castView(view, R.id.btn_get_plot, "field 'get_plot'", FButton.class);
    btnGetPlotView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run
    // click_plot twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_plot();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LineAndBearingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind fails the check above.
    this.target = null;

    target.tv_lot_title = null;
    target.tv_lot_area = null;
    target.recyclerView = null;
    target.t1 = null;
    target.t2 = null;
    target.t3 = null;
    target.t4 = null;
    target.t5 = null;
    target.get_plot = null;

    btnGetPlotView.setOnClickListener(null);
    btnGetPlotView = null;
  }
}
