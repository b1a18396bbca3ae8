// Stand-in for the ArcGIS Runtime SDK (map engine): a shape in a spatial reference. The shape
// itself is a JTS geometry, which does the geometric work.
package com.esri.arcgisruntime.geometry;

public abstract class Geometry {

    final org.locationtech.jts.geom.Geometry shape;
    private final SpatialReference spatialReference;

    Geometry(org.locationtech.jts.geom.Geometry shape, SpatialReference spatialReference) {
        this.shape = shape;
        this.spatialReference = spatialReference;
    }

    /** Wraps a JTS result: a point stays a point, every other shape becomes a polygon. */
    static Geometry of(org.locationtech.jts.geom.Geometry shape, SpatialReference spatialReference) {
        if (shape instanceof org.locationtech.jts.geom.Point) {
            return new Point(shape.getCoordinate().x, shape.getCoordinate().y, spatialReference);
        }
        return new Polygon(shape, spatialReference);
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public Envelope getExtent() {
        org.locationtech.jts.geom.Envelope e = shape.getEnvelopeInternal();
        return new Envelope(e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY(), spatialReference);
    }
}
