// Stand-in for the ArcGIS Runtime SDK's map core (its Java side, not served): converts between
// Java values and core elements.
package com.esri.arcgisruntime.internal.n;

import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.av;

public final class h {

    private h() {
    }

    /** An element of the given type holding the value; numbers are converted to that type. */
    public static CoreElement a(Object value, av type) {
        switch (type) {
            case INT32:
                return new CoreElement(((Number) value).intValue());
            case FLOAT64:
                return new CoreElement(((Number) value).doubleValue());
            default:
                return new CoreElement(value == null ? null : value.toString());
        }
    }

    /** The Java value an element holds. */
    public static Object a(CoreElement element) {
        return element.getValue();
    }
}
