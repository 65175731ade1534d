// Stand-in for Google Play services maps' Cap: how a polyline's end is drawn.
package com.google.android.gms.maps.model;

import android.graphics.Paint;

public class Cap {
    final Paint.Cap paintCap;

    Cap(Paint.Cap paintCap) {
        this.paintCap = paintCap;
    }
}
