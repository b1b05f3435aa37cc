/*
 * Stand-in for the Google Maps SDK (it needs Google Play services' map renderer, which no machine here
 * has): only the members the app calls. Nothing is drawn; the map keeps its markers and camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
