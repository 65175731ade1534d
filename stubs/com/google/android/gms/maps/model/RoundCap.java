// Stand-in for Google Play services maps' RoundCap: a polyline end drawn as a half circle.
package com.google.android.gms.maps.model;

import android.graphics.Paint;

public final class RoundCap extends Cap {
    public RoundCap() {
        super(Paint.Cap.ROUND);
    }
}
