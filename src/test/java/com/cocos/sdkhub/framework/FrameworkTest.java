/*
 * Starts the plug-in framework on a Robolectric activity before each test and collects every
 * plug-in result as a "name code message" string. The tests check the config read from assets, the
 * debug and custom plug-ins, and how plug-ins are created by class name. The main looper only
 * advances when a test idles it, so delayed posts run at points the test chooses.
 */
package com.cocos.sdkhub.framework;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Vibrator;

import com.cocos.sdkhub.framework.debug.CustomDebug;
import com.cocos.sdkhub.framework.debug.PushDebug;
import com.cocos.sdkhub.framework.genlecustom.CustomGenle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void startFramework() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(activity);
        // Results are kept in arrival order, so a list compare also checks their order and count.
        PluginWrapper.setResultListener((name, code, msg) -> results.add(name + " " + code + " " + msg));
    }

    @Test
    public void startReadsTheConfigShippedInAssets() {
        assertEquals("100001", Wrapper.getChannelId());
        assertEquals("debug", Wrapper.getChannelInfo().get("nameChannel"));
        assertEquals("10004", Wrapper.getPluginInfo().get("CustomGenle").get("idPlugin"));
        assertEquals("demo-splash-slot", Wrapper.getPluginParams().get("SplashId"));
    }

    @Test
    public void customDebugResultReachesTheGameOnceAfterOneSecond() {
        Object plugin = PluginWrapper.createPlugin(CustomDebug.class.getName());
        assertTrue(plugin instanceof CustomDebug);
        // At 999 ms nothing has arrived. Two more seconds let the one-second post run, and the
        // list then holds its result exactly once.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(results.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("CustomDebug 80000 CUSTOMRESULT_CUSTOMREXTENSION"), results);
    }

    @Test
    public void customGenleVibratesTheDevice() {
        CustomGenle genle = (CustomGenle) PluginWrapper.createPlugin(CustomGenle.class.getName());
        genle.vibrate(300);
        assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void eachPushDebugCallShowsItsToastAfterItReturns() {
        PushDebug push = (PushDebug) PluginWrapper.createPlugin(PushDebug.class.getName());
        push.startPush();
        // No toast appears until the looper is idled; after that there are six, one per call.
        assertEquals(0, shadowOf(activity.getApplication()).getShownToasts().size());
        push.closePush();
        push.setTags(new ArrayList<>(Arrays.asList("a", "b")));
        push.delTags(new ArrayList<>(Arrays.asList("a")));
        push.setAlias("hero");
        push.delAlias("hero");
        shadowOf(getMainLooper()).idle();
        assertEquals(6, shadowOf(activity.getApplication()).getShownToasts().size());
        // Each toast text is the call with its arguments, followed by " invoked!"; list arguments
        // appear in list form, such as "[a, b]".
        for (String call : Arrays.asList("startPush()", "closePush()", "setTags([a, b])",
                "delTags([a])", "setAlias(hero)", "delAlias(hero)")) {
            assertTrue(call, ShadowToast.showedToast(call + " invoked!"));
        }
    }

    @Test
    public void functionsAreSupportedByPublicMethodName() {
        CustomDebug debug = (CustomDebug) PluginWrapper.createPlugin(CustomDebug.class.getName());
        assertTrue(debug.isFunctionSupported("CustomResult"));
        // LogD is not reported as supported, while the public CustomResult is.
        assertFalse(debug.isFunctionSupported("LogD"));
        assertFalse(new CustomGenle(activity).isFunctionSupported("vibrate"));
    }

    @Test
    public void anUnknownClassNameCreatesNoPlugin() {
        // An unknown class name gives null rather than an exception.
        assertNull(PluginWrapper.createPlugin("com.cocos.sdkhub.framework.NoSuchPlugin"));
    }
}
