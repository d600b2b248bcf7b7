package com.cocos.sdkhub.framework.ifs;

import java.util.ArrayList;

/**
 * Plugin contract for push services; PluginType is fixed at 3 for this interface.
 */
public interface InterfacePush {
    /**
     * Recorded for a push plug-in only when it does not also implement InterfaceAds.
     */
    int PluginType = 3;

    void startPush();

    void closePush();

    void setTags(ArrayList<String> tags);

    void delTags(ArrayList<String> tags);

    void setAlias(String alias);

    void delAlias(String alias);

    String getPluginId();

    boolean isFunctionSupported(String functionName);

    String getPluginVersion();

    String getSDKVersion();
}
