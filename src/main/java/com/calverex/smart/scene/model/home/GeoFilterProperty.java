/*
 * Set-only holder; filterNewGeofence stays false until set, and nothing here reads it back.
 */
package com.calverex.smart.scene.model.home;

/** The geofence filter sent with a scene list request. */
public class GeoFilterProperty {
    private boolean filterNewGeofence;

    public void setFilterNewGeofence(boolean filterNewGeofence) {
        this.filterNewGeofence = filterNewGeofence;
    }
}
