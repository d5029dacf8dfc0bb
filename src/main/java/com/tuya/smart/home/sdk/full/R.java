package com.tuya.smart.home.sdk.full;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f130022;

        private string() {
        }
    }

    private R() {
    }
}
