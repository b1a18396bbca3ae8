// Stand-in for the ArcGIS Runtime SDK (map engine): what a feature query asks for.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Geometry;

public class QueryParameters {

    Geometry geometry;
    String whereClause;

    /** Only features whose geometry intersects this one match. */
    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    /** Only features whose attributes satisfy this clause match. */
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }
}
