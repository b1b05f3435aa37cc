/*
 * Stand-in for the Google Maps SDK (it needs Google Play services' map renderer, which no machine here
 * has): only the members the app calls. Nothing is drawn; the map keeps its markers.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps its items and, each time the camera stops, shows one marker for each (no grouping). */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener {

    private final Set<T> items = new LinkedHashSet<>();
    private final MarkerManager.Collection markerCollection;

    public ClusterManager(Context context, GoogleMap map) {
        markerCollection = new MarkerManager.Collection(map);
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markerCollection;
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public Collection<T> getItems() {
        return new ArrayList<>(items);
    }

    public void cluster() {
        markerCollection.clear();
        for (T item : items)
            markerCollection.addMarker(new MarkerOptions().position(item.getPosition()).title(item.getTitle()).snippet(item.getSnippet()));
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }
}
