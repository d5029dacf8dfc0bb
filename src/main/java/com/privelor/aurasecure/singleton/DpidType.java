/*
 * Mutable pair of a data-point type name and the endpoint key it belongs to. tuyamodelconverter
 * stores one per dpID entry and reads both back when routing status values.
 */
package com.privelor.aurasecure.singleton;

public class DpidType {
    private String dpid_type;
    private String aid;

    public DpidType(String dpid_type, String aid) {
        this.dpid_type = dpid_type;
        this.aid = aid;
    }

    public String getDpid_type() {
        return dpid_type;
    }

    public void setDpid_type(String dpid_type) {
        this.dpid_type = dpid_type;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
