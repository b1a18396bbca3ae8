// Stand-in for the ArcGIS Runtime SDK (map engine): the map view has turned the map.
package com.esri.arcgisruntime.mapping.view;

public class MapRotationChangedEvent {

    private final MapView source;

    MapRotationChangedEvent(MapView source) {
        this.source = source;
    }

    public MapView getSource() {
        return source;
    }
}
