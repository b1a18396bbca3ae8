// Stand-in for the ArcGIS Runtime SDK (map engine): a bubble that shows a view over the map, its
// tip at a map location.
package com.esri.arcgisruntime.mapping.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.geometry.Point;

public class Callout {

    public static class ShowOptions {
        boolean animateCallout;
        boolean recenterMap;

        /** Fades the callout in when it is shown. */
        public void setAnimateCallout(boolean animateCallout) {
            this.animateCallout = animateCallout;
        }

        /** Centres the map on the callout's location when it is shown. */
        public void setRecenterMap(boolean recenterMap) {
            this.recenterMap = recenterMap;
        }
    }

    private final MapView mapView;
    private final FrameLayout bubble;
    private ShowOptions showOptions = new ShowOptions();
    private Point location;

    Callout(MapView mapView) {
        this.mapView = mapView;
        bubble = new FrameLayout(mapView.getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(2, Color.DKGRAY);
        background.setCornerRadius(8);
        bubble.setBackground(background);
        bubble.setPadding(16, 12, 16, 12);
    }

    public void setLocation(Point location) {
        this.location = location;
        place();
    }

    public void setContent(View content) {
        bubble.removeAllViews();
        bubble.addView(content);
        place();
    }

    public void setShowOptions(ShowOptions showOptions) {
        this.showOptions = showOptions;
    }

    public void show() {
        if (showOptions.recenterMap && location != null) {
            mapView.setViewpointCenterAsync(location);
        }
        if (!isShowing()) {
            mapView.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (showOptions.animateCallout) {
                bubble.setAlpha(0);
                bubble.animate().alpha(1);
            }
        }
        place();
    }

    public void dismiss() {
        mapView.removeView(bubble);
    }

    public boolean isShowing() {
        return bubble.getParent() != null;
    }

    /** Puts the bubble above its location, centred on it; called again whenever the map moves. */
    void place() {
        if (location == null || !isShowing()) {
            return;
        }
        android.graphics.Point tip = mapView.locationToScreen(location);
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bubble.getLayoutParams();
        params.leftMargin = tip.x - bubble.getMeasuredWidth() / 2;
        params.topMargin = tip.y - bubble.getMeasuredHeight();
        bubble.setLayoutParams(params);
    }
}
