package com.cocos.sdkhub.framework.wrapper;

import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.ifs.InterfaceCustom;

/**
 * Hands custom plug-in results on to the game.
 */
public class CustomWrapper {

    /**
     * Custom results take the same PluginWrapper route as ad results, reported under the given
     * plugin.
     */
    public static void onCustomResult(InterfaceCustom plugin, int code, String msg) {
        PluginWrapper.onPluginResult(plugin, code, msg);
    }
}
