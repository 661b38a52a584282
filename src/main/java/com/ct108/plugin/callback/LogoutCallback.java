/*
 * Two-branch answer handed to PluginProtocol.waitingForExit, with one method per outcome.
 */
package com.ct108.plugin.callback;

public interface LogoutCallback {
    void onCancel();

    void onConfirm();
}
