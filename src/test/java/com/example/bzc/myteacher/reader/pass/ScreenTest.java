/*
 * Base for Robolectric screen tests that run against the local server from StandInServer. Before
 * each test it starts that server on a temporary copy of the shipped data file, and after each
 * test it stops whatever server is current. data() restarts the server with edits, and
 * replyAlways() swaps in one giving a fixed reply. The static helpers drive the UI and wait: tap
 * respects the click guard, await and settle idle the main looper while replies arrive, and
 * started, toast and art read what the screen did.
 */
package com.example.bzc.myteacher.reader.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.bzc.myteacher.reader.server.StandInServer;
import com.example.bzc.myteacher.reader.util.Contance;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Runs a screen against the server's stand-in, started on the data file for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /**
     * Stop action of whichever server holds the port now. Each restart replaces it, so stopServer
     * stops the latest one.
     */
    private Runnable stop;

    @Before
    public void startServer() throws Exception {
        // A no-op edit, so every test starts on the data as shipped with fresh in-memory server
        // state.
        data(d -> {
        });
    }

    @After
    public void stopServer() {
        stop.run();
    }

    /** Restarts the stand-in on its data file as edited. */
    void data(Consumer<JSONObject> edit) throws Exception {
        // The old server is stopped first because the new one binds the same port taken from
        // Contance.BASE_URL; binding it while it is still held would fail.
        if (stop != null) {
            stop.run();
        }
        // The shipped file is read on every call, so edits from an earlier data call in the same
        // test are not kept.
        JSONObject data = readData();
        edit.accept(data);
        // A new temporary file per call leaves the shipped data file unchanged.
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8));
        stop = StandInServer.start(file.toString())::stop;
    }

    /** The stand-in's data file as shipped. */
    static JSONObject readData() throws IOException {
        // The path is relative to the working directory, so tests must run from the directory
        // holding stubs.
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
    }

    /** Puts a server that gives every call this reply in the stand-in's place. */
    void replyAlways(String reply) throws IOException {
        // Same port rule as in data; afterwards stop shuts down this fixed server instead.
        stop.run();
        HttpServer fixed = HttpServer.create(new InetSocketAddress("localhost", URI.create(Contance.BASE_URL).getPort()), 0);
        fixed.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        fixed.start();
        stop = () -> fixed.stop(0);
    }

    static JSONObject user(JSONObject data) {
        return data.getJSONObject("user");
    }

    /** Idles the main looper until what is looked for is there (not null, not false). */
    static <T> T await(Supplier<T> what) throws InterruptedException {
        // Polls every 20 ms for at most 10 s, idling the main looper before each look so posted
        // reply handlers run. A value counts as seen when it is neither null nor Boolean.FALSE, so
        // one helper waits for a true condition, an Intent or a toast text.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T seen = what.get();
            if (seen != null && !Boolean.FALSE.equals(seen)) {
                return seen;
            }
        }
        throw new AssertionError("not seen within 10 s");
    }

    /** Lets the replies in flight arrive, for what must not happen. */
    static void settle() throws InterruptedException {
        // No condition: 25 rounds of 20 ms, about half a second, after which the caller asserts
        // that something did not happen.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A user's tap, after the 600 ms in which PassActivity.isFastClick drops another. */
    static void tap(View view) throws InterruptedException {
        // 610 ms is 10 ms past the 600 ms window, so consecutive taps are never dropped, at over
        // half a second per tap.
        Thread.sleep(610);
        // performClick returns true only when a click listener ran, so tapping a view without one
        // fails the test.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Dialog dialog, int buttonId) throws InterruptedException {
        // Waits for the dialog first, since it may open only after a server reply.
        await(dialog::isShowing);
        tap(dialog.findViewById(buttonId));
    }

    static Intent started(Activity activity, Class<? extends Activity> screen) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each started call needs a new
        // start; the class name check fails if another screen was started.
        Intent intent = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String toast() throws InterruptedException {
        return await(ShadowToast::getTextOfLatestToast);
    }

    /** The name of the art that a drawable was made from. */
    static String art(Drawable drawable) {
        // getCreatedFromResId gives the resource the drawable was loaded from, turned into its
        // entry name such as "bg_pass_result_success_tree".
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }
}
