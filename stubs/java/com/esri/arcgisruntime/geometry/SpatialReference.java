// Stand-in for the ArcGIS Runtime SDK (map engine): a coordinate system, known by its WKID.
package com.esri.arcgisruntime.geometry;

public class SpatialReference {

    private final int wkid;

    SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public int getWkid() {
        return wkid;
    }
}
