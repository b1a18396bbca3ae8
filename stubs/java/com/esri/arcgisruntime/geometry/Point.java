// Stand-in for the ArcGIS Runtime SDK (map engine): a point.
package com.esri.arcgisruntime.geometry;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;

/**
 * One JTS point from the shared factory; getters read its coordinate.
 */
public class Point extends Geometry {

    static final GeometryFactory FACTORY = new GeometryFactory();

    public Point(double x, double y, SpatialReference spatialReference) {
        super(FACTORY.createPoint(new Coordinate(x, y)), spatialReference);
    }

    public double getX() {
        return shape.getCoordinate().x;
    }

    public double getY() {
        return shape.getCoordinate().y;
    }
}
