/*
 * Static holder for the application Context, read by Utils and IMPathUtils. It is null until the
 * host assigns it.
 */
package com.uc108.gamecenter.commondata;

import android.content.Context;

public class CtGlobalDataCenter {
    public static Context applicationContext;
}
