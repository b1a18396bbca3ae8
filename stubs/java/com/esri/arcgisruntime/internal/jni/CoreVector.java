// Stand-in for the ArcGIS Runtime SDK's map core (its Java side, not served): an ordered vector of
// elements of one type, held by the core.
package com.esri.arcgisruntime.internal.jni;

import java.util.ArrayList;
import java.util.List;

public class CoreVector {

    private final av elementType;
    private final List<Object> values = new ArrayList<>();

    public CoreVector(av elementType) {
        this.elementType = elementType;
    }

    /** Appends the element's value. */
    public void a(CoreElement element) {
        values.add(element.getValue());
    }

    /** Inserts the element's value at the index. */
    public void a(long index, CoreElement element) {
        values.add((int) index, element.getValue());
    }

    /** Appends every element of the other vector; returns the index of the first one added. */
    public long a(CoreVector other) {
        long first = values.size();
        values.addAll(other.values);
        return first;
    }

    /** The number of elements. */
    public long b() {
        return values.size();
    }

    /** A new handle on the element at the index. */
    public CoreElement b(long index) {
        return new CoreElement(values.get((int) index));
    }

    public av c() {
        return elementType;
    }

    /** Removes the element at the index. */
    public void c(long index) {
        values.remove((int) index);
    }

    public void d() {
        values.clear();
    }
}
