package com.cocos.sdkhub.framework.ifs;

import java.util.Hashtable;

/**
 * Plugin contract for ads; PluginType is fixed at 2 for this interface. The info tables carry
 * "adType" and "adId".
 */
public interface InterfaceAds {
    /**
     * PluginWrapper checks this type before push and custom, so a class that also implements those
     * reports 2.
     */
    int PluginType = 2;

    void showAds(Hashtable<String, String> info);

    void hideAds(Hashtable<String, String> info);

    void preloadAds(Hashtable<String, String> info);

    Hashtable<String, String> getAdsStateInfo();

    String getPluginId();

    boolean isFunctionSupported(String functionName);

    String getPluginVersion();

    String getSDKVersion();
}
