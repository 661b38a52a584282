/*
 * Plain holder for the settings given to CT108SDKManager.init: an environment code passed on to
 * RequestHelper, the channel JSON, and the game activity class name. Fields left unset stay 0 or
 * null.
 */
package com.ct108.plugin;

import org.json.JSONObject;

public class ConfigInfo {
    private int environment;
    private JSONObject channelInfo;
    /**
     * Passed to Intent.setClassName together with the calling activity, so it must name an
     * activity in this app's own package.
     */
    private String gameActivityName;

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public JSONObject getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(JSONObject channelInfo) {
        this.channelInfo = channelInfo;
    }

    public String getGameActivityName() {
        return gameActivityName;
    }

    public void setGameActivityName(String gameActivityName) {
        this.gameActivityName = gameActivityName;
    }
}
