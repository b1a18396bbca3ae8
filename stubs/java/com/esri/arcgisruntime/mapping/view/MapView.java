// Stand-in for the ArcGIS Runtime SDK (map engine): the view that shows a map. It keeps a
// viewpoint (centre in Web Mercator metres, scale and rotation), converts between screen and map,
// and draws the basemap as a plain colour with its name, the lots of the operational layers as
// outlines (selected ones in the layer's selection colour), the device position, and callouts.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the viewpoint in plain fields and redraws on each change, but it has no touch handling of
 * its own. Drags, pinches and twists therefore move nothing here, while the SDK's map view pans,
 * zooms and rotates under its default gestures.
 */
public class MapView extends FrameLayout {

    /** Map scale at level of detail 0 of the usual Web Mercator tiling, halved at each level. */
    private static final double SCALE_AT_LEVEL_0 = 591657527.591555;
    /** Metres per inch of screen at scale 1, over density-independent pixels per inch. */
    private static final double METRES_PER_DIP_AT_SCALE_1 = 0.0254 / 160;

    private final List<MapRotationChangedListener> rotationListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Callout callout;
    private final LocationDisplay locationDisplay;
    private ArcGISMap map;
    private double centerX;
    private double centerY;
    private double unitsPerDip = 1;
    private double rotation;
    private Geometry pendingGeometry;
    private double pendingPadding;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        callout = new Callout(this);
        locationDisplay = new LocationDisplay(this);
    }

    /** Shows the map from its initial viewpoint. */
    public void setMap(ArcGISMap map) {
        this.map = map;
        unitsPerDip = SCALE_AT_LEVEL_0 / Math.pow(2, map.getInitialLevelOfDetail()) * METRES_PER_DIP_AT_SCALE_1;
        setViewpointCenterAsync(map.getInitialCenter());
    }

    public Callout getCallout() {
        return callout;
    }

    public LocationDisplay getLocationDisplay() {
        return locationDisplay;
    }

    public double getUnitsPerDensityIndependentPixel() {
        return unitsPerDip;
    }

    /** Degrees counter-clockwise that the map is turned from north up. */
    public double getMapRotation() {
        return rotation;
    }

    public void addMapRotationChangedListener(MapRotationChangedListener listener) {
        rotationListeners.add(listener);
    }

    public ListenableFuture<Boolean> setViewpointRotationAsync(double angle) {
        // The SDK's view animates to the new rotation and completes its future when done. This
        // stub turns at once, calls the listeners synchronously before returning, and hands back a
        // future that already holds true, as the centre and geometry setters also do.
        rotation = ((angle % 360) + 360) % 360;
        for (MapRotationChangedListener listener : new ArrayList<>(rotationListeners)) {
            listener.mapRotationChanged(new MapRotationChangedEvent(this));
        }
        moved();
        return new ListenableFuture<>(true);
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center) {
        Point point = (Point) GeometryEngine.project(center, SpatialReferences.getWebMercator());
        centerX = point.getX();
        centerY = point.getY();
        moved();
        return new ListenableFuture<>(true);
    }

    /**
     * Centres the geometry's extent and scales the map so that it fits with the padding (dp)
     * around it; a view not yet laid out does so once it has its size.
     */
    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry geometry, double padding) {
        Envelope extent = GeometryEngine.project(geometry, SpatialReferences.getWebMercator()).getExtent();
        float density = getResources().getDisplayMetrics().density;
        double width = getWidth() / density;
        double height = getHeight() / density;
        boolean laidOut = width > 0 && height > 0;
        pendingGeometry = laidOut ? null : geometry;
        pendingPadding = padding;
        if (laidOut) {
            // a padding too wide for the view still leaves a quarter of it for the geometry
            double fitWidth = Math.max(width - 2 * padding, width / 4);
            double fitHeight = Math.max(height - 2 * padding, height / 4);
            unitsPerDip = Math.max((extent.getXMax() - extent.getXMin()) / fitWidth,
                    (extent.getYMax() - extent.getYMin()) / fitHeight);
        }
        return setViewpointCenterAsync(new Point((extent.getXMin() + extent.getXMax()) / 2,
                (extent.getYMin() + extent.getYMax()) / 2, SpatialReferences.getWebMercator()));
    }

    public Point screenToLocation(android.graphics.Point screenPoint) {
        double unitsPerPixel = unitsPerDip / getResources().getDisplayMetrics().density;
        double x = screenPoint.x - getWidth() / 2.0;
        double y = getHeight() / 2.0 - screenPoint.y;
        double cos = Math.cos(Math.toRadians(rotation));
        double sin = Math.sin(Math.toRadians(rotation));
        return new Point(centerX + (x * cos + y * sin) * unitsPerPixel,
                centerY + (y * cos - x * sin) * unitsPerPixel, SpatialReferences.getWebMercator());
    }

    public android.graphics.Point locationToScreen(Point location) {
        Point point = (Point) GeometryEngine.project(location, SpatialReferences.getWebMercator());
        double unitsPerPixel = unitsPerDip / getResources().getDisplayMetrics().density;
        double x = (point.getX() - centerX) / unitsPerPixel;
        double y = (point.getY() - centerY) / unitsPerPixel;
        double cos = Math.cos(Math.toRadians(rotation));
        double sin = Math.sin(Math.toRadians(rotation));
        return new android.graphics.Point((int) Math.round(getWidth() / 2.0 + x * cos - y * sin),
                (int) Math.round(getHeight() / 2.0 - (x * sin + y * cos)));
    }

    private void moved() {
        callout.place();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingGeometry != null) {
            setViewpointGeometryAsync(pendingGeometry, pendingPadding);
        }
        callout.place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (map == null) {
            return;
        }
        boolean imagery = map.getBasemap().getType() == Basemap.Type.IMAGERY_WITH_LABELS_VECTOR;
        canvas.drawColor(imagery ? Color.rgb(47, 61, 44) : Color.rgb(242, 239, 233));
        float density = getResources().getDisplayMetrics().density;
        // The SDK draws each feature with its layer's renderer, whatever the geometry type. Here
        // every feature is taken as a polygon and drawn with one fixed translucent orange fill and
        // brown outline, and a selected one only gets a thicker outline in the selection colour.
        for (FeatureLayer layer : map.getOperationalLayers()) {
            for (Feature feature : layer.getFeatureTable().getFeatures()) {
                Path path = new Path();
                for (List<Point> ring : ((Polygon) feature.getGeometry()).getParts()) {
                    for (int i = 0; i < ring.size(); i++) {
                        android.graphics.Point p = locationToScreen(ring.get(i));
                        if (i == 0) {
                            path.moveTo(p.x, p.y);
                        } else {
                            path.lineTo(p.x, p.y);
                        }
                    }
                    path.close();
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(90, 230, 126, 34));
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.STROKE);
                boolean selected = layer.isSelected(feature);
                paint.setColor(selected ? layer.getSelectionColor() : Color.rgb(160, 64, 0));
                paint.setStrokeWidth((float) (selected ? layer.getSelectionWidth() * 2 : 1) * density);
                canvas.drawPath(path, paint);
            }
        }
        Point location = locationDisplay.mapLocation;
        if (locationDisplay.isShowLocation() && location != null) {
            android.graphics.Point p = locationToScreen(location);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 9 * density, paint);
            paint.setColor(Color.rgb(41, 128, 185));
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(imagery ? Color.WHITE : Color.DKGRAY);
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(imagery ? "Imagery with labels" : "OpenStreetMap", getWidth() / 2f, getHeight() - 6 * density, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
