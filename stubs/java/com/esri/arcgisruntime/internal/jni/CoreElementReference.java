// Stand-in for the ArcGIS Runtime SDK's map core (its Java side, not served): a slot in which a
// callback hands an element back to the core.
package com.esri.arcgisruntime.internal.jni;

public class CoreElementReference {

    private CoreElement element;

    /** Receives the element the callback produced. */
    public void a(CoreElement element) {
        this.element = element;
    }

    public CoreElement getElement() {
        return element;
    }

    /** Releases the Java side's hold on the slot; the core still reads what it received. */
    public void b() {
    }
}
