/*
 * Stand-in for the maps SDK's map (com.google.android.gms.maps.GoogleMap): keeps the camera and the
 * markers it is given; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private CameraUpdate camera;
    private final List<Marker> markers = new ArrayList<Marker>();

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /**
     * A missing position is accepted here; the maps SDK rejects it.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }
}
