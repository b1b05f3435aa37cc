/*
 * Stand-in for the Google Maps SDK (it needs Google Play services' map renderer, which no machine here
 * has): only the members the app calls. Nothing is drawn; the map keeps its markers.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
