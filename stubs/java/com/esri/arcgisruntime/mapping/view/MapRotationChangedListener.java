// Stand-in for the ArcGIS Runtime SDK (map engine).
package com.esri.arcgisruntime.mapping.view;

public interface MapRotationChangedListener {
    void mapRotationChanged(MapRotationChangedEvent mapRotationChangedEvent);
}
