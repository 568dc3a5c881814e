/*
 * Gives plug-ins empty pause and resume hooks; a plug-in overrides them only when it needs them.
 */
package com.jalnoren.base;

/**
 * The plug-ins' base: the host activity's lifecycle, which a plug-in may hand on to its SDK.
 */
public abstract class BasePlugin {

    public void onPause() {
    }

    public void onResume() {
    }
}
