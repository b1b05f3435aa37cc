/*
 * Stand-in for the Google Maps SDK (it needs Google Play services' map renderer, which no machine here
 * has): only the members the app calls. Nothing is drawn; the map keeps its markers.
 */
package com.google.maps.android.collections;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MarkerManager {

    /** A group of markers on one map sharing an info window adapter and click listener. */
    public static class Collection {
        private final GoogleMap map;
        private final List<Marker> markers = new ArrayList<>();
        private GoogleMap.InfoWindowAdapter infoWindowAdapter;
        private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;

        public Collection(GoogleMap map) {
            this.map = map;
        }

        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            marker.infoWindowAdapter = infoWindowAdapter;
            marker.infoWindowClickListener = infoWindowClickListener;
            markers.add(marker);
            return marker;
        }

        public void clear() {
            for (Marker marker : markers) map.removeMarker(marker);
            markers.clear();
        }

        public java.util.Collection<Marker> getMarkers() {
            return new ArrayList<>(markers);
        }

        public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
            infoWindowAdapter = adapter;
        }

        public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
            infoWindowClickListener = listener;
        }
    }
}
