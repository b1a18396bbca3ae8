// Stand-in for the ArcGIS Runtime SDK's map core (its Java side, not served): one typed value
// held by the core.
package com.esri.arcgisruntime.internal.jni;

public class CoreElement {

    private final Object value;

    public CoreElement(Object value) {
        this.value = value;
    }

    /** A text element. */
    public static CoreElement a(String text) {
        return new CoreElement(text);
    }

    public Object getValue() {
        return value;
    }

    /** Releases this handle; the core keeps its own copy of the value, so nothing is freed here. */
    public void bH() {
    }
}
