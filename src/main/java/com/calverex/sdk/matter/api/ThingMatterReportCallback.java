/*
 * Status reports key on devId, data points on a scoped node id with the dps as one string; errors
 * use int codes.
 */
package com.calverex.sdk.matter.api;

/**
 * What the data point engine reports: a device's status, its data points, or an error.
 */
public interface ThingMatterReportCallback {
    void onStatusReport(String devId, boolean isOnline);

    void onError(int errorCode, String errorMessage);

    void onDpReport(String scopedNodeId, String dps);
}
