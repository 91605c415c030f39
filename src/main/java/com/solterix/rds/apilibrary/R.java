package com.solterix.rds.apilibrary;

public final class R {
    private R() {
    }

    public static final class string {

        public final static int app_name = 0x7f0f001b;

        private string() {
        }
    }
}
