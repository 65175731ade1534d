// Stand-in for Google Play services maps' Polyline: a line drawn on the map through a list of points.
package com.google.android.gms.maps.model;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final Runnable changed;
    private final List<LatLng> points;
    private final PolylineOptions options;
    private boolean removed;

    /** Made by the map from the options; {@code changed} asks the map to redraw. */
    public Polyline(PolylineOptions options, Runnable changed) {
        this.options = options;
        this.points = new ArrayList<>(options.getPoints());
        this.changed = changed;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        removed = true;
        changed.run();
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Sets up a stroke paint with this line's colour, width, caps and joints. */
    public void applyTo(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(options.getColor());
        paint.setStrokeWidth(options.getWidth());
        // Only the start cap reaches the paint; this stub never draws the end cap, unlike the maps
        // library.
        paint.setStrokeCap(options.getStartCap().paintCap);
        paint.setStrokeJoin(options.getJointType() == JointType.ROUND ? Paint.Join.ROUND
                : options.getJointType() == JointType.BEVEL ? Paint.Join.BEVEL : Paint.Join.MITER);
    }
}
