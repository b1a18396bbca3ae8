// Stand-in for the ArcGIS Runtime SDK's map core (its Java side, not served): the callback the
// core calls when it needs a number formatted as text.
package com.esri.arcgisruntime.internal.jni;

public interface x {
    void a(double number, short digitCount, CoreElementReference result);
}
