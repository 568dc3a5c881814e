/*
 * Drives MainActivity's start-up once against the StubServer and prints the requests the server
 * answered.
 */
package com.jalnoren.app;

import com.jalnoren.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

/**
 * The start: the server stand-in on a free port, then MainActivity under Robolectric (the host),
 * with the log on standard output, until the server has been quiet for two seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        StubServer server = TestSupport.startServer();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            int seen = -1;
            // seen starts at -1 so the loop always runs once; request counts of 0, 3 and 3 end it
            // after the third check.
            while (seen != server.requests().size()) {
                seen = server.requests().size();
                TestSupport.idle(2000);
            }
            System.out.println("server answered: " + server.requests());
        } finally {
            // finally stops the server even when the activity setup throws.
            server.stop();
        }
    }
}
