// Stand-in for Google Play services maps' GoogleMap (the real one needs Google Play services on the device).
// It keeps the camera, padding, zoom limits, markers and polylines, moves and animates the camera with the
// camera listeners called as the real map calls them, and has its MapView draw a plain surface.
package com.google.android.gms.maps;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;
    private static final int DEFAULT_ANIMATION_MS = 500;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0.0d, 0.0d), MIN_ZOOM);
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;
    private final int[] padding = new int[4];
    private Integer backgroundColor;
    private boolean myLocationEnabled;
    private ValueAnimator animation;
    private OnCameraIdleListener idleListener;
    private OnCameraMoveListener moveListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnMapLoadedCallback loadedCallback;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera.target, camera.zoom, getWidth(), getHeight(), padding.clone(), getDensity());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        camera = update.resolve(this);
        view.invalidate();
        view.post(() -> {
            if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            if (moveListener != null) moveListener.onCameraMove();
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("durationMs must be positive");
        }
        cancelAnimation();
        final CameraPosition from = camera;
        final CameraPosition to = update.resolve(this);
        final double fromX = Projection.mercatorX(from.target.longitude);
        final double fromY = Projection.mercatorY(from.target.latitude);
        double toX = Projection.mercatorX(to.target.longitude);
        // go the short way round the world
        final double deltaX = toX - fromX - Math.rint(toX - fromX);
        final double deltaY = Projection.mercatorY(to.target.latitude) - fromY;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            double x = fromX + deltaX * f;
            camera = f == 1f ? to : new CameraPosition(Projection.fromMercator(x - Math.floor(x), fromY + deltaY * f),
                    from.zoom + (to.zoom - from.zoom) * f);
            view.invalidate();
            if (moveListener != null) moveListener.onCameraMove();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (animation == animator) {
                    animation = null;
                }
                if (cancelled) {
                    if (callback != null) callback.onCancel();
                } else {
                    if (idleListener != null) idleListener.onCameraIdle();
                    if (callback != null) callback.onFinish();
                }
            }
        });
        animation = animator;
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        animator.start();
    }

    void cancelAnimation() {
        if (animation != null) {
            ValueAnimator running = animation;
            animation = null;
            running.cancel();
        }
    }

    /** A drag on the surface: the camera follows the finger (gesture reason), idle once the finger lifts. */
    void gestureStarted() {
        cancelAnimation();
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
    }

    void gestureMoved(LatLng target) {
        camera = new CameraPosition(target, camera.zoom);
        view.invalidate();
        if (moveListener != null) moveListener.onCameraMove();
    }

    void gestureEnded() {
        if (idleListener != null) idleListener.onCameraIdle();
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    /** Called once the surface has been laid out and drawn (at once, posted, when it already has). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (view.isLoaded()) {
            mapLoaded();
        }
    }

    void mapLoaded() {
        final OnMapLoadedCallback callback = loadedCallback;
        loadedCallback = null;
        if (callback != null) {
            view.post(callback::onMapLoaded);
        }
    }

    /** Returns false, keeping the current look, when the style is not valid style JSON. */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            // Only the land colour is read from the style here; the real map applies every rule of
            // the style.
            backgroundColor = style == null ? null : style.backgroundColor();
        } catch (JSONException | IllegalArgumentException e) {
            Log.e("GoogleMap", "Failed to parse map style", e);
            return false;
        }
        view.invalidate();
        return true;
    }

    Integer getBackgroundColor() {
        return backgroundColor;
    }

    public void setMinZoomPreference(float minZoomPreference) {
        this.minZoomPreference = Math.max(MIN_ZOOM, minZoomPreference);
        if (maxZoomPreference < this.minZoomPreference) maxZoomPreference = this.minZoomPreference;
        camera = new CameraPosition(camera.target, clampZoom(camera.zoom));
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        this.maxZoomPreference = Math.min(MAX_ZOOM, maxZoomPreference);
        if (minZoomPreference > this.maxZoomPreference) minZoomPreference = this.maxZoomPreference;
        camera = new CameraPosition(camera.target, clampZoom(camera.zoom));
    }

    /**
     * Returns the preference as set, while the real map's maximum also depends on the map type and
     * the camera position.
     */
    public float getMaxZoomLevel() {
        return maxZoomPreference;
    }

    float clampZoom(float zoom) {
        return Math.max(minZoomPreference, Math.min(maxZoomPreference, zoom));
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        view.invalidate();
    }

    int[] getPadding() {
        return padding.clone();
    }

    int getWidth() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int getHeight() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    float getDensity() {
        return view.getResources().getDisplayMetrics().density;
    }

    /** Needs a location permission, as the real map does. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        // The flag is only stored: unlike the real map, this surface draws no location dot or
        // button.
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::changed);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, this::changed);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    private void changed() {
        markers.removeIf(Marker::isRemoved);
        polylines.removeIf(Polyline::isRemoved);
        view.invalidate();
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
        for (Polyline polyline : new ArrayList<>(polylines)) polyline.remove();
    }
}
