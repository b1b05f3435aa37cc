/*
 * Stand-in for the Google Maps SDK (it needs Google Play services' map renderer, which no machine here
 * has): only the members the app calls. Nothing is drawn; the map keeps its markers and camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
