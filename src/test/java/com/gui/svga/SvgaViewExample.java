/*
 * Plays one movie, chosen by system properties, through SvgaView under Robolectric so its log
 * output shows on the console; create and idle are shared with SvgaViewTest.
 */
package com.gui.svga;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SvgaViewExample {
    // The host's part, before a page sets attributes.
    static SvgaView create(UniSDKInstance instance) {
        // With the choreographer paused, animation frames run only while the main looper is idled.
        ShadowChoreographer.setPaused(true);
        SvgaView view = new SvgaView(instance, null, null);
        view.createView();
        return view;
    }

    // One animation frame each 10 ms.
    static void idle(int ms) {
        // A count that is not a multiple of 10 rounds up: idle(5) runs one step, idle(0) runs
        // none.
        for (int i = 0; i < ms; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        SvgaView view = create(new UniSDKInstance(RuntimeEnvironment.getApplication()));
        view.setLoopNumber(Integer.getInteger("svga.loops", 1));
        view.setPath(System.getProperty("svga.path"));
        idle(5000);
    }
}
