/*
 * Connects LotFragment's two survey text views and its search box to their layout ids, and clears
 * them again on unbind.
 */
package org.ixrobex.com.fragmentinggis;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;

public class LotFragment_ViewBinding implements Unbinder {
  private LotFragment target;

  @UiThread
  public LotFragment_ViewBinding(LotFragment target, View source) {
    this.target = target;

    // The quoted field name appears only in the error raised when the id is missing or holds a
    // view of another type.
    target.survey_number = Utils.findRequiredViewAsType(source, R.id.survey_no_with_lots, "field 'survey_number'", TextView.class);
    target.survey_t1 = Utils.findRequiredViewAsType(source, R.id.survey_no_t1, "field 'survey_t1'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_lots, "field 'searchView'", FloatingSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LotFragment target = this.target;
    // The first unbind sets target to null, so a second call lands here and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.survey_number = null;
    target.survey_t1 = null;
    target.searchView = null;
  }
}
