// Stand-in for the ArcGIS Runtime SDK (map engine): where a resource stands in loading.
package com.esri.arcgisruntime.loadable;

public enum LoadStatus { NOT_LOADED, LOADING, LOADED, FAILED_TO_LOAD }
