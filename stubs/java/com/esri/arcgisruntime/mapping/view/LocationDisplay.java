// Stand-in for the ArcGIS Runtime SDK (map engine): the device's position on the map, taken from
// Android's GPS provider.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

public class LocationDisplay {

    /** COMPASS_NAVIGATION keeps the map centred on the device. */
    public enum AutoPanMode { COMPASS_NAVIGATION }

    private final MapView mapView;
    private boolean showLocation;
    private AutoPanMode autoPanMode;
    private boolean started;
    Point mapLocation;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            moveTo(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    LocationDisplay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
        mapView.invalidate();
    }

    public boolean isShowLocation() {
        return showLocation;
    }

    public void setAutoPanMode(AutoPanMode autoPanMode) {
        this.autoPanMode = autoPanMode;
    }

    /** Takes the last known GPS position at once and follows the provider's updates from then on. */
    public ListenableFuture<Void> startAsync() {
        LocationManager locationManager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                moveTo(last);
            }
            if (!started) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener, Looper.getMainLooper());
                started = true;
            }
            return new ListenableFuture<>(null);
        } catch (SecurityException e) {
            return new ListenableFuture<>(null, e);
        }
    }

    /** Stops following the provider's updates. */
    public void stop() {
        ((LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
        started = false;
    }

    /** The device's position in the map's spatial reference; null before the first fix. */
    public Point getMapLocation() {
        return mapLocation;
    }

    private void moveTo(Location location) {
        mapLocation = (Point) GeometryEngine.project(new Point(location.getLongitude(), location.getLatitude(),
                SpatialReferences.getWgs84()), SpatialReferences.getWebMercator());
        if (autoPanMode != null) {
            mapView.setViewpointCenterAsync(mapLocation);
        }
        mapView.invalidate();
    }
}
