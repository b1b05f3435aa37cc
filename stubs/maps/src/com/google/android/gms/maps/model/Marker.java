/*
 * Stand-in for the Google Maps SDK (it needs Google Play services' map renderer, which no machine here
 * has): only the members the app calls. Nothing is drawn; the map keeps its markers.
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final MarkerOptions options;
    /** Where a tap on this marker's info window goes: its collection's adapter and listener, or the map's. */
    public GoogleMap.InfoWindowAdapter infoWindowAdapter;
    public GoogleMap.OnInfoWindowClickListener infoWindowClickListener;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** Builds the info window as the real map would show it: the adapter's window, else its contents. */
    public View showInfoWindow() {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(this);
        return window != null || infoWindowAdapter == null ? window : infoWindowAdapter.getInfoContents(this);
    }

    /** What a user's tap on the shown info window does. */
    public void clickInfoWindow() {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(this);
    }
}
