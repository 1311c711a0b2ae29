/*
 * Drives SvgaView under Robolectric with the stubbed player and runtime, recording each fired
 * event as its type plus the params' detail value, and checks playback state and the exact event
 * order. Each test starts from a fresh view with loop number 1 and waits only by idling the main
 * looper.
 */
package com.gui.svga;

import static org.junit.Assert.*;
import static com.gui.svga.SvgaViewExample.idle;

import com.sun.net.httpserver.HttpServer;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SvgaViewTest {
    private static final String LOADED = "on-load{msg=success, code=200}", FINISHED = "on-finish{msg=success, code=200}";
    private final List<String> events = new ArrayList<>();
    private final String movie = getClass().getResource("/movie.svga").getPath();
    private SvgaView view;

    @Before
    public void setUp() {
        view = SvgaViewExample.create(new UniSDKInstance(RuntimeEnvironment.getApplication()) {
            @Override
            public void fireEvent(String type, Map<String, Object> params) {
                // A missing detail is appended as "null" rather than failing.
                events.add(type + params.get("detail"));
            }
        });
        view.setLoopNumber(1);
    }

    private boolean playing() {
        return view.getHostView().isAnimating();
    }

    @Test
    public void localFilePlaysForItsLoops() {
        // Two loops: still running at 700 ms, stopped by 1300 ms, with one finish event and none
        // recorded for the repeat.
        view.setLoopNumber(2);
        view.setPath(movie);
        idle(700);
        assertTrue(playing());
        idle(600);
        assertFalse(playing());
        assertEquals(List.of(LOADED, FINISHED), events);
    }

    @Test
    public void httpUrlLoadsWithoutAutoPlay() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Length 0 makes HttpServer send a chunked body, so the movie streams without a known
            // size.
            exchange.sendResponseHeaders(200, 0);
            Files.copy(Path.of(movie), exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        view.setAutoPlay(false);
        view.setPath("http://127.0.0.1:" + server.getAddress().getPort());
        server.stop(0);
        idle(200);
        assertEquals(List.of(LOADED), events);
        assertFalse(playing());
        view.play();
        assertTrue(playing());
    }

    @Test
    public void loadErrorsAreReported() {
        view.setPath("ftp://host/movie.svga");
        assertEquals("Wrong svga path.", ShadowToast.getTextOfLatestToast());
        view.setPath("/missing.svga");
        view.setPath(getClass().getResource("/robolectric.properties").getPath());
        assertEquals("load svga data failed", ShadowToast.getTextOfLatestToast());
        // The empty path adds no event: the list below has one for each of the other three paths.
        view.setPath("");
        idle(200);
        assertEquals(List.of("on-load{msg=Wrong svga path., code=400}",
                "on-load{msg=/missing.svga (No such file or directory), code=400}",
                "on-load{msg=load data failed., code=400}"), events);
    }

    @Test
    public void pauseKeepsTheFrameForPlay() {
        view.setPath(movie);
        idle(600);
        view.pause();
        // Pausing twice must leave the view paused; one loop lasts over 350 ms, so finishing 350
        // ms after play means it resumed from the kept frame.
        view.pause();
        assertFalse(playing());
        idle(600);
        view.play();
        idle(350);
        assertEquals(List.of(LOADED, FINISHED), events);
    }

    @Test
    public void startStepToFrameAndStop() {
        view.setAutoPlay(false);
        view.setPath(movie);
        idle(200);
        // Stepping shows frame 5 without playing and without firing an event.
        view.stepToFrame(5);
        assertFalse(playing());
        view.start();
        idle(400);
        assertTrue(playing());
        // The finish event expected below comes with this stop, as the movie was still playing at
        // 400 ms.
        view.stop();
        assertFalse(playing());
        assertEquals(List.of(LOADED, FINISHED), events);
    }

    @Test
    public void fillModeTakesAConstantName() {
        // Only checks that an exact constant name, another case and null are each accepted without
        // throwing; no effect is asserted.
        view.setFillMode("Forward");
        view.setFillMode("forward");
        view.setFillMode(null);
    }
}
