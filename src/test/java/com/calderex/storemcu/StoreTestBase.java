/*
 * Base for Robolectric tests of MainActivity. It can start a local HTTP stub that serves
 * stubs/bucket on port 8787, then build a visible activity. Helpers advance the main looper until
 * a condition holds, collect the visible texts, and read the activities the app started. After
 * each test the server is stopped, which frees the port.
 */
package com.calderex.storemcu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase {

    /**
     * Builds the same string form that startedIntents() returns for a DELETE intent. For example,
     * delete("x") gives "package:x#Intent;action=android.intent.action.DELETE;end".
     */
    static String delete(String name) {
        return "package:" + name + "#Intent;action=android.intent.action.DELETE;end";
    }

    HttpServer server;
    MainActivity activity;

    @After
    public void stopServer() {
        // Tests that call only start() never create a server.
        if (server != null) {
            server.stop(0);
        }
    }

    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).create().start().visible().get();
    }

    void startWithSample() throws Exception {
        server = StubServer.start(Path.of("stubs/bucket"), 8787);
        start();
        // Three menu children show that the sample data has loaded.
        waitFor(() -> activity.menuLayout.getChildCount() == 3);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Makes at most 200 rounds, so it gives up after about 10 s. Each round sleeps for real,
        // so other threads can progress, then runs main-looper work that is due within 50 ms.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(done.getAsBoolean());
        // Runs tasks that are already due once the condition holds.
        idle(0);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown text views count, in depth-first order.
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    List<String> startedIntents() {
        List<String> intents = new ArrayList<>();
        // Reading drains the record, so a later call sees only newer starts. Inserting at index 0
        // reverses the order in which intents are drained.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(0, intent.toUri(0));
        }
        return intents;
    }
}
