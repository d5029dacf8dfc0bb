package com.privelor.auradatabase;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int preference_file_key = 2132017416;
    }
}
