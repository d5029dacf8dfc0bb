// Stand-in for the device-cloud SDK's FrameTypeEnum: the frame types of the LAN protocol; the one used here carries
// extended JSON requests and replies (FRM_LAN_EXT_STREAM).
package com.calverex.smart.interior.enums;

public enum FrameTypeEnum {
    FRM_LAN_EXT_STREAM(64);

    private final int type;

    FrameTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
