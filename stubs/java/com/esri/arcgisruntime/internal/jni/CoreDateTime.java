// Stand-in for the ArcGIS Runtime SDK's map core (its Java side, not served): a point in time.
package com.esri.arcgisruntime.internal.jni;

public class CoreDateTime {

    private final long millis;

    public CoreDateTime(long millis) {
        this.millis = millis;
    }

    /** Milliseconds since the epoch. */
    public long b() {
        return millis;
    }

    /** Releases this handle; nothing to free here. */
    public void c() {
    }
}
