// Stand-in for the ArcGIS Runtime SDK's map core (its Java side, not served): the callback the
// core calls when it needs a date formatted as text.
package com.esri.arcgisruntime.internal.jni;

public interface w {
    void a(CoreDateTime dateTime, boolean shortFormat, CoreElementReference result);
}
