// Stand-in for the ArcGIS Runtime SDK (map engine): an axis-aligned rectangle.
package com.esri.arcgisruntime.geometry;

/**
 * Kept as a JTS shape; getters read its bounding box.
 */
public class Envelope extends Geometry {

    public Envelope(double xMin, double yMin, double xMax, double yMax, SpatialReference spatialReference) {
        super(Point.FACTORY.toGeometry(new org.locationtech.jts.geom.Envelope(xMin, xMax, yMin, yMax)), spatialReference);
    }

    public double getXMin() {
        return shape.getEnvelopeInternal().getMinX();
    }

    public double getYMin() {
        return shape.getEnvelopeInternal().getMinY();
    }

    public double getXMax() {
        return shape.getEnvelopeInternal().getMaxX();
    }

    public double getYMax() {
        return shape.getEnvelopeInternal().getMaxY();
    }
}
