// Stand-in for Google Play services maps' Projection: converts between map points and screen pixels for one
// camera position (a snapshot), with Web Mercator maths (256 dp wide world at zoom 0). Padding moves the
// camera target to the centre of the padded area.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double centreX;
    private final double centreY;
    private final double worldSize;
    private final int[] padding;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height, int[] padding, float density) {
        this.worldSize = 256.0d * density * Math.pow(2.0d, zoom);
        this.centreX = mercatorX(target.longitude) * worldSize;
        this.centreY = mercatorY(target.latitude) * worldSize;
        this.padding = padding;
        this.width = width;
        this.height = height;
    }

    static double mercatorX(double longitude) {
        return (longitude + 180.0d) / 360.0d;
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511d, Math.min(85.0511d, latitude))));
        return 0.5d - Math.log((1.0d + sin) / (1.0d - sin)) / (4.0d * Math.PI);
    }

    static LatLng fromMercator(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0d - 2.0d * y))));
        return new LatLng(latitude, x * 360.0d - 180.0d);
    }

    private double screenCentreX() {
        return padding[0] + (width - padding[0] - padding[2]) / 2.0d;
    }

    private double screenCentreY() {
        return padding[1] + (height - padding[1] - padding[3]) / 2.0d;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = mercatorX(location.longitude) * worldSize - centreX;
        // the world repeats sideways: take the copy nearest the centre
        dx -= Math.rint(dx / worldSize) * worldSize;
        double dy = mercatorY(location.latitude) * worldSize - centreY;
        return new Point((int) Math.round(screenCentreX() + dx), (int) Math.round(screenCentreY() + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (centreX + point.x - screenCentreX()) / worldSize;
        double y = (centreY + point.y - screenCentreY()) / worldSize;
        return fromMercator(x - Math.floor(x), Math.max(0.0d, Math.min(1.0d, y)));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(new Point(padding[0], padding[1])),
                fromScreenLocation(new Point(width - padding[2], height - padding[3])));
    }
}
