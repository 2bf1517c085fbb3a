/*
 * Stand-in for a marker placed on the maps SDK's map (com.google.android.gms.maps.model.Marker).
 */
package com.google.android.gms.maps.model;

public class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }
}
