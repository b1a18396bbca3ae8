// Stand-in for the ArcGIS Runtime SDK's map core (its Java side, not served): the type of the
// elements a core vector holds.
package com.esri.arcgisruntime.internal.jni;

public enum av { STRING, INT32, FLOAT64 }
