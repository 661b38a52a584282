package com.uc108.mobile.ctlbs;

public final class R {
    public final static class layout {
        public final static int system_location = 0x7f070030;
    }

    public final static class id {
        public final static int comment_TextView = 0x7f06003e;
        public final static int main_LinearLayout = 0x7f0600d1;
        public final static int other_RelativeLayout = 0x7f0600ee;
        public final static int start_location_textview = 0x7f06014e;
        public final static int tishi_LinearLayout = 0x7f06015c;
        public final static int title_TextView = 0x7f060160;
    }

    public final static class drawable {
        public final static int start_location_textview = 0x7f050095;
    }
}
