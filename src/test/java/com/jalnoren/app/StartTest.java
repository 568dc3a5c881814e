/*
 * Checks that starting MainActivity records it on App and that its start-up jobs reach four server
 * endpoints.
 */
package com.jalnoren.app;

import static org.junit.Assert.assertSame;

import com.jalnoren.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own server, which tearDown
     * stops.
     */
    private final StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startSetsMainActivityAndItsJobsReachTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, App.get().mainActivity);
        // containsAll ignores order and extra requests, so the jobs may finish in any order.
        TestSupport.waitFor(() -> server.requests().containsAll(java.util.Arrays.asList(
                "/api/biap", "/api/selfad", "/api/abtest", "/api/campaign")));
    }
}
