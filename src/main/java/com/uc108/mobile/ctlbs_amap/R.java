package com.uc108.mobile.ctlbs_amap;

public final class R {
    public final static class id {
        public final static int image = 0x7f0600ae;
        public final static int none = 0x7f0600e8;
        public final static int text = 0x7f060158;
        public final static int time = 0x7f06015b;
        public final static int title = 0x7f06015d;
    }
}
