/*
 * Stand-in for the Google Maps SDK (it needs Google Play services' map renderer, which no machine here
 * has): only the members the app calls. Nothing is drawn; the map keeps its markers.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    /** Like the real one, needs bounds that were built (LatLngBounds.Builder.build throws without a point). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate();
    }
}
