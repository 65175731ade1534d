// Stand-in for Google Play services maps' Marker: one icon placed on the map, changed in place.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class Marker {
    private final Runnable changed;
    private LatLng position;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private float rotation;
    private final float zIndex;
    private boolean removed;

    /** Made by the map from the options; {@code changed} asks the map to redraw. */
    public Marker(MarkerOptions options, Runnable changed) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position is specified");
        }
        this.changed = changed;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.rotation = options.getRotation();
        this.zIndex = options.getZIndex();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = latlng;
        changed.run();
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
        changed.run();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        changed.run();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        removed = true;
        changed.run();
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Draws the icon (or a plain pin when it has none) with its anchor at (x, y), turned by the rotation. */
    public void drawAt(Canvas canvas, float x, float y, Paint paint) {
        canvas.save();
        canvas.rotate(rotation, x, y);
        if (icon != null) {
            Bitmap bitmap = icon.bitmap;
            canvas.drawBitmap(bitmap, x - anchorU * bitmap.getWidth(), y - anchorV * bitmap.getHeight(), paint);
        } else {
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y - 24f, 12f, paint);
            canvas.drawLine(x, y - 24f, x, y, paint);
        }
        canvas.restore();
    }
}
