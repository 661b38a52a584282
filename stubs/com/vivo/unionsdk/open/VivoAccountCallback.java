// Stand-in for vivo's sign-in and billing SDK: the account callback.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String username, String openid, String authtoken);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int code);
}
