// Stand-in for the ArcGIS Runtime SDK (map engine): the layer that shows a feature table on the
// map and keeps which of its features are selected.
package com.esri.arcgisruntime.layers;

import android.os.Handler;
import android.os.Looper;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class FeatureLayer {

    /** NEW replaces the selection with what a query finds. */
    public enum SelectionMode { NEW }

    private final ServiceFeatureTable featureTable;
    private final Set<Feature> selected = Collections.newSetFromMap(new IdentityHashMap<Feature, Boolean>());
    private final List<Runnable> doneLoadingListeners = new ArrayList<>();
    private final List<LoadStatusChangedListener> loadStatusChangedListeners = new ArrayList<>();
    private int selectionColor = 0xFF00FFFF;
    private double selectionWidth = 1;

    public FeatureLayer(ServiceFeatureTable featureTable) {
        this.featureTable = featureTable;
    }

    public ServiceFeatureTable getFeatureTable() {
        return featureTable;
    }

    /** Loads the table, tells the status listeners, then runs the done-loading listeners. */
    public void loadAsync() {
        if (featureTable.getLoadStatus() == LoadStatus.LOADED) {
            return;
        }
        statusChanged(LoadStatus.LOADING);
        featureTable.loadAsync();
        statusChanged(featureTable.getLoadStatus());
        for (Runnable listener : doneLoadingListeners) {
            new Handler(Looper.getMainLooper()).post(listener);
        }
        doneLoadingListeners.clear();
    }

    private void statusChanged(LoadStatus status) {
        for (LoadStatusChangedListener listener : new ArrayList<>(loadStatusChangedListeners)) {
            listener.loadStatusChanged(new LoadStatusChangedEvent(status));
        }
    }

    /** Runs once loading has ended, loaded or failed; at once, on the main thread, if it has. */
    public void addDoneLoadingListener(Runnable listener) {
        LoadStatus status = featureTable.getLoadStatus();
        if (status == LoadStatus.LOADED || status == LoadStatus.FAILED_TO_LOAD) {
            new Handler(Looper.getMainLooper()).post(listener);
        } else {
            doneLoadingListeners.add(listener);
        }
    }

    public void addLoadStatusChangedListener(LoadStatusChangedListener listener) {
        loadStatusChangedListeners.add(listener);
    }

    public void setSelectionColor(int selectionColor) {
        this.selectionColor = selectionColor;
    }

    public int getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionWidth(double selectionWidth) {
        this.selectionWidth = selectionWidth;
    }

    public double getSelectionWidth() {
        return selectionWidth;
    }

    /** Queries the table and selects what it finds; the result holds the features found. */
    public ListenableFuture<FeatureQueryResult> selectFeaturesAsync(QueryParameters query, SelectionMode mode) {
        ListenableFuture<FeatureQueryResult> result = featureTable.queryFeaturesAsync(query, ServiceFeatureTable.QueryFeatureFields.LOAD_ALL);
        try {
            FeatureQueryResult found = result.get();
            if (mode == SelectionMode.NEW) {
                selected.clear();
            }
            for (Feature feature : found) {
                selected.add(feature);
            }
        } catch (Exception e) {
            // the failure stays in the result for the caller
        }
        return result;
    }

    public void selectFeature(Feature feature) {
        selected.add(feature);
    }

    public void clearSelection() {
        selected.clear();
    }

    public boolean isSelected(Feature feature) {
        return selected.contains(feature);
    }
}
