// Stand-in for the ArcGIS Runtime SDK (map engine): a basemap, the operational layers over it and
// the viewpoint a map view starts from.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;

import java.util.ArrayList;
import java.util.List;

public class ArcGISMap {

    private Basemap basemap;
    private final Point initialCenter;
    private final int initialLevelOfDetail;

    /** A layer starts loading as soon as it is added. */
    private final List<FeatureLayer> operationalLayers = new ArrayList<FeatureLayer>() {
        @Override
        public boolean add(FeatureLayer layer) {
            super.add(layer);
            layer.loadAsync();
            return true;
        }
    };

    public ArcGISMap(Basemap.Type basemapType, double latitude, double longitude, int levelOfDetail) {
        basemap = new Basemap(basemapType);
        initialCenter = new Point(longitude, latitude, SpatialReferences.getWgs84());
        initialLevelOfDetail = levelOfDetail;
    }

    public Basemap getBasemap() {
        return basemap;
    }

    public void setBasemap(Basemap basemap) {
        this.basemap = basemap;
    }

    public List<FeatureLayer> getOperationalLayers() {
        return operationalLayers;
    }

    public Point getInitialCenter() {
        return initialCenter;
    }

    public int getInitialLevelOfDetail() {
        return initialLevelOfDetail;
    }
}
