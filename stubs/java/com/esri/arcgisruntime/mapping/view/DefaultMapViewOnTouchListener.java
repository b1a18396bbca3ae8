// Stand-in for the ArcGIS Runtime SDK (map engine): turns touches on a map view into taps, which
// subclasses override, and a two-finger twist into a rotation of the map.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DefaultMapViewOnTouchListener implements View.OnTouchListener {

    protected final MapView mMapView;
    private final GestureDetector gestureDetector;
    private double lastTwistAngle = Double.NaN;

    public DefaultMapViewOnTouchListener(Context context, MapView mapView) {
        mMapView = mapView;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return DefaultMapViewOnTouchListener.this.onSingleTapUp(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return DefaultMapViewOnTouchListener.this.onSingleTapConfirmed(e);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getPointerCount() == 2 && event.getActionMasked() != MotionEvent.ACTION_POINTER_UP) {
            // The angle of the line between the fingers; on screen, y grows downwards, so a
            // clockwise twist makes it grow and turns the map clockwise, against its rotation.
            double angle = Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (!Double.isNaN(lastTwistAngle)) {
                mMapView.setViewpointRotationAsync(mMapView.getMapRotation() - (angle - lastTwistAngle));
            }
            lastTwistAngle = angle;
        } else {
            lastTwistAngle = Double.NaN;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** A tap that is not the first of a double tap. */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
