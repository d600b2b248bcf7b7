/*
 * Declares what a custom plugin provides: vibration, plus queries for plugin id, version and
 * function support.
 */
package com.cocos.sdkhub.framework.ifs;

public interface InterfaceCustom {
    int PluginType = 1;

    void vibrate(int millis);

    String getPluginId();

    boolean isFunctionSupported(String functionName);

    String getPluginVersion();

    String getSDKVersion();
}
