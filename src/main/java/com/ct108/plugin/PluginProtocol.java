/*
 * Contract for a channel plug-in, with one initialisation hook for each stage (application, start
 * activity, activity), session queries, login and logout, payment and platform entry points.
 * Callers hold it only through these abstract methods, so each plug-in decides itself what every
 * call does.
 */
package com.ct108.plugin;

import android.app.Activity;
import android.content.Context;

import com.ct108.plugin.callback.LogoutCallback;

import java.util.HashMap;
import java.util.Hashtable;

public abstract class PluginProtocol {
    public abstract void InitInApplication(Context context);

    public abstract void InitInActivity(Context context, ConfigInfo config);

    public abstract void InitInStartActivity(Activity context, ConfigInfo config);

    public abstract String getUserId();

    public abstract String getUserName();

    public abstract boolean isLogined();

    public abstract void login();

    public abstract void logout();

    public abstract void waitingForExit(LogoutCallback callback);

    public abstract void accountSwitch();

    public abstract void destroy();

    public abstract void moreGame();

    public abstract String getSessionID();

    public abstract boolean isMusicEnabled();

    /**
     * A Hashtable rejects null keys and values, so callers must leave out missing order fields
     * rather than put nulls in.
     */
    public abstract void OnPayOrder(Hashtable<String, String> orderinfo);

    public abstract void modifyName();

    public abstract void enterPlatform();

    public abstract HashMap<String, String> getPayExtraUrl();
}
