/*
 * Shared constants for the Matter pairing and online-management code: log tag prefixes, pairing
 * step and stage labels, discovery labels, and status and result codes. Several of the String
 * fields are public static but not final, so any code can reassign them at runtime.
 */
package com.calverex.sdk.matterlib;

public final class MatterConstants {
    public static final String PAIRING_STEP_0102 = "0102";
    public static final String PAIRING_STEP_0208 = "0208";
    public static final String TAG_PREFIX = "thing_matter ";
    public static final String PAIR_LOG_PREFIX = "thing_matter_pair ";
    public static final String ONLINE_MANAGER_PREFIX = "onlineManager ";
    public static String PAIR_PASE_STEP = "pair_pase";
    public static String PAIR_CASE_STEP = "pair_case";
    public static final int ERROR_NONE = 0;
    public static String DISCOVERY_BLE = "discovery_ble";
    public static String DISCOVERY_DNSSD = "discovery_dnssd";
    public static String CONFIG_CLOUD_STEP = "config_cloud";
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;
    /**
     * Starts as null and holds nothing until some code assigns it.
     */
    public static String PAIR_STATE = null;
    public static final long CODE_1000 = 1000;
    public static final long CODE_1001 = 1001;
    public static final long CODE_2000 = 2000L;
    public static final long CODE_2002 = 2002L;
    public static final int VALUE_172 = 172;
    public static String BLE_CONNECT = "ble_connect";

    public static String UNKNOWN_STAGE = "UN_KNOW";
    public static final int RESULT_OK = 0;
    public static String CLOUD_CONFIG_TRIPARTITE = "tripartite_matter_config_cloud";
}
