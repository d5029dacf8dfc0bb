/*
 * Write-only holder sent to the cloud: only setters exist, lon and lat stay strings as given, and
 * unset fields keep false and null.
 */
package com.calverex.smart.scene.model.condition;

/** Whether the app may use the position, and the position, as reported to the scene cloud. */
public class GeoPermissionProperty {
    private boolean hasPositionPermission;
    private String lon;
    private String lat;

    public void setHasPositionPermission(boolean hasPositionPermission) {
        this.hasPositionPermission = hasPositionPermission;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
