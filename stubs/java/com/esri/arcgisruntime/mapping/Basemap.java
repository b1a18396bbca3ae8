// Stand-in for the ArcGIS Runtime SDK (map engine): the base layer under the operational layers.
// No tiles are drawn; the map view shows each type as a plain colour with its name.
package com.esri.arcgisruntime.mapping;

public class Basemap {

    public enum Type { OPEN_STREET_MAP, IMAGERY_WITH_LABELS_VECTOR }

    private final Type type;

    public Basemap(Type type) {
        this.type = type;
    }

    public static Basemap createOpenStreetMap() {
        return new Basemap(Type.OPEN_STREET_MAP);
    }

    public static Basemap createImageryWithLabelsVector() {
        return new Basemap(Type.IMAGERY_WITH_LABELS_VECTOR);
    }

    public Type getType() {
        return type;
    }
}
