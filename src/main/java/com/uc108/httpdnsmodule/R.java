package com.uc108.httpdnsmodule;

public final class R {
	public static final class id {
		public static final int image = 2131099822;
		public static final int none = 2131099880;
		public static final int title = 2131099997;
	}
	
	public static final class string {
        public static final int app_name = 2131230725;
    }
}
