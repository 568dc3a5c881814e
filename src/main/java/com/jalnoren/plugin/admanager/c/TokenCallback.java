/*
 * Gets the token, AES key and data, or an error message.
 */
package com.jalnoren.plugin.admanager.c;

/**
 * The answer of TokenManager.fetchToken.
 */
public interface TokenCallback {

    void success(String token, String aesKey, String data);

    void err(String msg);
}
