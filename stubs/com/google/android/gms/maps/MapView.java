// Stand-in for Google Play services maps' MapView: the view a map lives in. It draws a plain surface (the
// style's land colour), the polylines and the markers, and pans the camera when dragged.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private static final int DEFAULT_BACKGROUND = 0xffe8e4dc;

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int touchSlop;
    private boolean loaded;
    private float downX;
    private float downY;
    private Projection dragStart;
    private LatLng dragTarget;
    private boolean dragging;

    /**
     * The real MapView needs its host's lifecycle calls forwarded to it, but this one draws and
     * hands out its map without them.
     */
    public MapView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && right > left && bottom > top) {
            loaded = true;
            map.mapLoaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Integer background = map.getBackgroundColor();
        canvas.drawColor(background != null ? background : DEFAULT_BACKGROUND);
        Projection projection = map.getProjection();
        for (Polyline polyline : new ArrayList<>(map.polylines)) {
            List<LatLng> points = polyline.getPoints();
            if (points.size() < 2) continue;
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                Point p = projection.toScreenLocation(points.get(i));
                if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
            }
            polyline.applyTo(paint);
            canvas.drawPath(path, paint);
        }
        List<Marker> markers = new ArrayList<>(map.markers);
        markers.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4f);
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            marker.drawAt(canvas, p.x, p.y, paint);
        }
    }

    /**
     * Only one-finger drags pan here, whereas the real map also zooms, rotates and tilts with
     * gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragStart = map.getProjection();
                dragTarget = map.getCameraPosition().target;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!map.getUiSettings().isScrollGesturesEnabled() || dragStart == null) return true;
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    map.gestureStarted();
                }
                if (dragging) {
                    // the point first touched stays under the finger
                    Point centre = dragStart.toScreenLocation(dragTarget);
                    LatLng start = dragStart.fromScreenLocation(new Point(Math.round(centre.x - dx), Math.round(centre.y - dy)));
                    map.gestureMoved(start);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.gestureEnded();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                dragStart = null;
                return true;
            default:
                return true;
        }
    }
}
