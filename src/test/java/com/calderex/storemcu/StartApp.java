/*
 * Starts the activity fully through Robolectric, loads the sample config and prints the visible
 * texts and started intents, without asserting anything.
 */
package com.calderex.storemcu;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartApp extends StoreTestBase {

    @Override
    void start() {
        // Overrides the base start so that setup() drives the activity through create, start and
        // resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void run() throws Exception {
        startWithSample();
        System.out.println("Screen: " + texts(activity.getWindow().getDecorView()));
        System.out.println("Intents: " + startedIntents());
    }
}
