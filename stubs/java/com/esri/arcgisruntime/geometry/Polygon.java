// Stand-in for the ArcGIS Runtime SDK (map engine): an area bounded by rings.
package com.esri.arcgisruntime.geometry;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LineString;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Geometry {

    Polygon(org.locationtech.jts.geom.Geometry shape, SpatialReference spatialReference) {
        super(shape, spatialReference);
    }

    /** A polygon of one ring through the given points, in order. */
    public Polygon(List<Point> ring, SpatialReference spatialReference) {
        super(Point.FACTORY.createPolygon(closed(ring)), spatialReference);
    }

    private static Coordinate[] closed(List<Point> ring) {
        Coordinate[] coordinates = new Coordinate[ring.size() + 1];
        for (int i = 0; i < ring.size(); i++) {
            coordinates[i] = new Coordinate(ring.get(i).getX(), ring.get(i).getY());
        }
        coordinates[ring.size()] = coordinates[0];
        return coordinates;
    }

    /** Every ring, outer and inner, of every part, each as its list of points. */
    public List<List<Point>> getParts() {
        List<List<Point>> parts = new ArrayList<>();
        for (int i = 0; i < shape.getNumGeometries(); i++) {
            org.locationtech.jts.geom.Polygon part = (org.locationtech.jts.geom.Polygon) shape.getGeometryN(i);
            parts.add(points(part.getExteriorRing()));
            for (int j = 0; j < part.getNumInteriorRing(); j++) {
                parts.add(points(part.getInteriorRingN(j)));
            }
        }
        return parts;
    }

    private List<Point> points(LineString ring) {
        List<Point> points = new ArrayList<>();
        for (Coordinate c : ring.getCoordinates()) {
            points.add(new Point(c.x, c.y, getSpatialReference()));
        }
        return points;
    }
}
