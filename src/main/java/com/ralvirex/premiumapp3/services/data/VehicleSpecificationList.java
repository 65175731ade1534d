package com.ralvirex.premiumapp3.services.data;

import android.util.SparseArray;

/**
 * The last vehicle list loaded for each vehicle specification, keyed by specification id.
 */
public class VehicleSpecificationList {
    private final SparseArray<VehicleMarkerList> lists = new SparseArray<>();

    public SparseArray<VehicleMarkerList> getAll() {
        return lists;
    }

    public VehicleMarkerList get(int vehicleSpecificationId) {
        return lists.get(vehicleSpecificationId);
    }

    public void put(int vehicleSpecificationId, VehicleMarkerList list) {
        lists.put(vehicleSpecificationId, list);
    }

    public void clear() {
        lists.clear();
    }
}
