// Stand-in for Google Play services maps' com.google.android.gms.maps.model.LatLngBounds (a lat/lng rectangle
// that may cross the antimeridian) and its Builder.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double lng = southwest.longitude <= northeast.longitude ? (southwest.longitude + northeast.longitude) / 2.0d
                : ((southwest.longitude + northeast.longitude + 360.0d) / 2.0d + 180.0d) % 360.0d - 180.0d;
        return new LatLng((southwest.latitude + northeast.latitude) / 2.0d, lng);
    }

    public boolean contains(LatLng point) {
        double lng = point.longitude;
        boolean inLng = southwest.longitude <= northeast.longitude ? southwest.longitude <= lng && lng <= northeast.longitude
                : southwest.longitude <= lng || lng <= northeast.longitude;
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude && inLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!contains(lng)) {
                // widen towards whichever side needs the smaller step
                if (((west - lng + 360.0d) % 360.0d) < ((lng - east + 360.0d) % 360.0d)) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        private boolean contains(double lng) {
            return west <= east ? west <= lng && lng <= east : west <= lng || lng <= east;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
