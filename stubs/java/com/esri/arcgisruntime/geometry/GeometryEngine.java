// Stand-in for the ArcGIS Runtime SDK (map engine): geometric operations, handed on to JTS, and
// projection between WGS84 and Web Mercator.
package com.esri.arcgisruntime.geometry;

import org.locationtech.jts.geom.Coordinate;

public final class GeometryEngine {

    private static final double EARTH_RADIUS = 6378137.0;

    private GeometryEngine() {
    }

    /** The area within the given distance, in the geometry's own units, of the geometry. */
    public static Polygon buffer(Geometry geometry, double distance) {
        return new Polygon(geometry.shape.buffer(distance), geometry.getSpatialReference());
    }

    public static boolean intersects(Geometry geometry1, Geometry geometry2) {
        return geometry1.shape.intersects(geometry2.shape);
    }

    public static Geometry project(Geometry geometry, SpatialReference spatialReference) {
        if (geometry.getSpatialReference().getWkid() == spatialReference.getWkid()) {
            return geometry;
        }
        final boolean toWgs84 = spatialReference.getWkid() == 4326;
        org.locationtech.jts.geom.Geometry projected = geometry.shape.copy();
        projected.apply((Coordinate c) -> {
            double x = c.x;
            double y = c.y;
            if (toWgs84) {
                c.x = Math.toDegrees(x / EARTH_RADIUS);
                c.y = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
            } else {
                c.x = EARTH_RADIUS * Math.toRadians(x);
                c.y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(y) / 2));
            }
        });
        projected.geometryChanged();
        return Geometry.of(projected, spatialReference);
    }
}
