/*
 * Sets the library up as a game would. onCreate initialises SDKWrapper and then PluginWrapper, so
 * their context exists before any plug-in is built. It also registers a result listener that
 * prints each plug-in result and starts analytics with debug on. It then creates each plug-in
 * named in PLUGINS into the same index of plugins. The resume, pause and destroy callbacks are
 * passed on to CAAgent.
 */
package com.cocos.sdkhub.example;

import android.app.Activity;
import android.os.Bundle;

import com.cocos.sdkhub.analytics.CAAgent;
import com.cocos.sdkhub.framework.PluginWrapper;

import org.cocos2dx.javascript.SDKWrapper;

/**
 * Stands in for the game's activity: sets the library up as a game does and forwards its
 * lifecycle to analytics.
 */
public class GameActivity extends Activity {
    /**
     * The position of each class name is the index ExampleLauncher casts from, so order matters
     * here.
     */
    static final String[] PLUGINS = {
            "com.cocos.sdkhub.framework.debug.CustomDebug",
            "com.cocos.sdkhub.framework.genlecustom.CustomGenle",
            "com.cocos.sdkhub.framework.debug.PushDebug",
            "com.cocos.sdkhub.framework.pangleads.AdsPangle",
    };
    /**
     * A slot stays null when createPlugin cannot build its class.
     */
    final Object[] plugins = new Object[PLUGINS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.getInstance().init(this);
        // Must come before createPlugin, because each plug-in is constructed with the context
        // PluginWrapper keeps.
        PluginWrapper.init(this);
        PluginWrapper.setResultListener((pluginName, code, msg) ->
                System.out.println("game received: " + pluginName + " " + code + " " + msg));
        CAAgent.enableDebug(true);
        // Runs in onCreate, so CAAgent is initialised before the onResume that setup() triggers
        // next.
        CAAgent.init(this, "example-app", "example-store", "js");
        for (int i = 0; i < PLUGINS.length; i++) {
            plugins[i] = PluginWrapper.createPlugin(PLUGINS[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CAAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CAAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CAAgent.onDestroy();
    }
}
