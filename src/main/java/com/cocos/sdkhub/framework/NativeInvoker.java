package com.cocos.sdkhub.framework;

/**
 * Facts about the framework that the game's native side asks for.
 */
public class NativeInvoker {
    private static final String FRAMEWORK_VERSION = "1.0.0";

    /**
     * Always the constant above, whatever version the game or its plug-ins have.
     */
    public static String getFrameworkVersion() {
        return FRAMEWORK_VERSION;
    }
}
