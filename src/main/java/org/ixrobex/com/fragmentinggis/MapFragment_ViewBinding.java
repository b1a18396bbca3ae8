/*
 * Connects the five views MapFragment uses (map, location button, compass, menu button and search
 * box) to their layout ids, and clears them again. The constructor stores each lookup from source
 * in the target's field; unbind sets them back to null.
 */
package org.ixrobex.com.fragmentinggis;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.cunoraz.gifview.library.GifView;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.nightonke.boommenu.BoomMenuButton;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  @UiThread
  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    // Each lookup requires the id to be present in source and of the given type, and names the
    // field in the error otherwise.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.btn_location = Utils.findRequiredViewAsType(source, R.id.btn_location, "field 'btn_location'", GifView.class);
    target.gis_compass = Utils.findRequiredViewAsType(source, R.id.compass_gis, "field 'gis_compass'", ImageView.class);
    target.bmb = Utils.findRequiredViewAsType(source, R.id.bmb, "field 'bmb'", BoomMenuButton.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", FloatingSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.btn_location = null;
    target.gis_compass = null;
    target.bmb = null;
    target.searchView = null;
  }
}
