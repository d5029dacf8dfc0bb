// Stand-in for the device-cloud SDK's BizParentTypeEnum: what a device relation is placed under.
package com.calverex.smart.interior.enums;

public enum BizParentTypeEnum {
    LOCATION(1), ROOM(2);

    private final int type;

    BizParentTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
