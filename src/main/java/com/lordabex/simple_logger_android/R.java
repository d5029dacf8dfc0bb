package com.lordabex.simple_logger_android;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2132017186;

        private string() {}
    }
}
