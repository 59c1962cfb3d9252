// Stand-in for Google Maps (play-services-maps is served only for AndroidX). A renderer is not
// rebuilt: the map keeps the markers and camera it is given and draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
