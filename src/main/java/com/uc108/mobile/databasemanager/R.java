package com.uc108.mobile.databasemanager;

public final class R {
    public static final class id {
        public static final int image = 0x7f0600ae;
        public static final int none = 0x7f0600e8;
        public static final int title = 0x7f06015d;
    }

    public static final class string {
        public static final int app_name = 0x7f080005;
    }
}
