// Stand-in for Google Maps (play-services-maps is served only for AndroidX). A renderer is not
// rebuilt: the map keeps the markers and camera it is given and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
