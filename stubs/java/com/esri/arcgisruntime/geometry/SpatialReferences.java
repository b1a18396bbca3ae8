// Stand-in for the ArcGIS Runtime SDK (map engine): the two coordinate systems the stand-in knows.
package com.esri.arcgisruntime.geometry;

public final class SpatialReferences {

    private static final SpatialReference WGS84 = new SpatialReference(4326);
    private static final SpatialReference WEB_MERCATOR = new SpatialReference(3857);

    private SpatialReferences() {
    }

    /** Longitude and latitude in degrees. */
    public static SpatialReference getWgs84() {
        return WGS84;
    }

    /** Metres on the Web Mercator plane: the system of the basemaps and so of the map view. */
    public static SpatialReference getWebMercator() {
        return WEB_MERCATOR;
    }
}
