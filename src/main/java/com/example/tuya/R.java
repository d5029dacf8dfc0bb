package com.example.tuya;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int vdp_icon = 2131231694;

        private drawable() {}
    }
}
