/*
 * A fastjson bean of one home: its id, name, place name, coordinates, room names and management
 * flag, each with a getter and setter pair.
 */
package com.calverex.sdk.home.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * A home (location) as the cloud answers it.
 */
public class HomeResponseBean {
    private long id;
    private String name;
    private String geoName;
    private double lat;
    private double lon;
    /**
     * May be null when the answer carries no rooms; nothing here defaults it to an empty list.
     */
    private List<String> rooms;
    /**
     * The Java field keeps the spelling managmentStatus; the JSONField annotations on its
     * accessors set the JSON key, so renaming the field alone leaves the JSON unchanged.
     */
    private boolean managmentStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public List<String> getRooms() {
        return rooms;
    }

    public void setRooms(List<String> rooms) {
        this.rooms = rooms;
    }

    /** Whether the user manages this home; the cloud names it managementStatus. */
    @JSONField(name = "managementStatus")
    public boolean isManagmentStatus() {
        return managmentStatus;
    }

    /**
     * The setter needs the same JSONField name as the getter, or parsing would miss the key that
     * writing still produces.
     */
    @JSONField(name = "managementStatus")
    public void setManagmentStatus(boolean managmentStatus) {
        this.managmentStatus = managmentStatus;
    }
}
