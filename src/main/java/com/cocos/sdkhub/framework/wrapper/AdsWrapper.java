package com.cocos.sdkhub.framework.wrapper;

import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.ifs.InterfaceAds;

/**
 * Hands ad plug-in results on to the game, with the codes the ad formats report.
 */
public class AdsWrapper {
    /**
     * The game receives these numbers as they are, and tests compare against them; changing one
     * changes what the game sees.
     */
    public static final int RESULT_CODE_ADS_SHOWN = 1;
    public static final int RESULT_CODE_ADS_CLOSED = 2;
    public static final int RESULT_CODE_ADS_REWARDED = 3;
    public static final int RESULT_CODE_ADS_LOAD_FAILED = 4;

    /**
     * The plugin passed in is the sender the result is reported under.
     */
    public static void onAdsResult(InterfaceAds plugin, int code, String msg) {
        PluginWrapper.onPluginResult(plugin, code, msg);
    }
}
