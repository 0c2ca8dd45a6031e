/*
 * Checks StatsManager's event pipeline end to end against a local HTTP server on port 8765. These
 * tests cover delivery after a flush, sending once the store passes a count, storage on release,
 * and retention after a failed upload. The event database's row count shows whether events were
 * kept or removed. AppRule clears the singletons after each test, so every getInstance here starts
 * fresh.
 */
package com.snail.statics.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.snail.statics.db.EventDatabase;
import com.snail.statics.server.StatsServer;
import com.sun.net.httpserver.HttpServer;
import com.st.calc.AppRule;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Set;

public class StatsTest extends AppRule {

    /**
     * Counts the rows in the event database. A rise means events were stored, and a fall to zero
     * means they were deleted after an upload.
     */
    private int stored() {
        return EventDatabase.getInstance(RuntimeEnvironment.getApplication(), true).getCount();
    }

    @Test
    public void eventsReachTheServerAsGzipJsonAndAreDeleted() throws Exception {
        StatsServer server = new StatsServer(8765);
        try {
            StatsManager stats = StatsManager.getInstance(RuntimeEnvironment.getApplication());
            stats.enqueue(new JSONObject().put("event", "calc"));
            stats.enqueue(new JSONObject().put("event", "solve"));
            // Lets the enqueued events be processed before flushAuto asks for an upload.
            settle(100);
            stats.flushAuto();
            await(20000, () -> server.events.size() == 2);
            JSONObject first = new JSONObject(server.events.get(0));
            assertEquals("calc", first.getString("event"));
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), first.getJSONObject("basic").getString("pkg"));
            // The time must be a four-digit year, then two-digit month and day, then hours,
            // minutes and seconds.
            assertTrue(first.getJSONObject("basic").getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            // After a successful upload, the sent events are removed from the store.
            await(5000, () -> stored() == 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void passingTheFlushThresholdSendsWithoutAFlushCall() throws Exception {
        StatsServer server = new StatsServer(8765);
        try {
            StatsManager stats = StatsManager.getInstance(RuntimeEnvironment.getApplication());
            // i runs from 0 to 30, so 31 events are stored without any upload. The next enqueue is
            // what makes the manager send.
            for (int i = 0; i <= 30; i++) {
                stats.enqueue(new JSONObject().put("event", "calc"));
            }
            await(5000, () -> stored() == 31);
            stats.enqueue(new JSONObject().put("event", "calc"));
            await(20000, () -> server.events.size() >= 31);
        } finally {
            server.stop();
        }
    }

    @Test
    public void releaseStoresWhatIsQueuedAndEndsTheWorker() throws Exception {
        // The thread set is snapshot first, so the worker that getInstance creates can be picked
        // out by its name.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        StatsManager stats = StatsManager.getInstance(RuntimeEnvironment.getApplication());
        Thread worker = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().equals("com.snail.statics.worker")).findFirst().get();
        stats.enqueue(new JSONObject().put("event", "calc"));
        stats.release();
        worker.join(5000);
        assertFalse(worker.isAlive());
        // The event queued before release is written to the database rather than dropped.
        assertEquals(1, stored());
    }

    @Test
    public void aFailedUploadKeepsTheEventsForTheNextTry() throws Exception {
        // Binds the same port with a handler that counts calls to /stats and answers 500 with no
        // body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        int[] calls = new int[1];
        failing.createContext("/stats", e -> {
            calls[0]++;
            e.sendResponseHeaders(500, -1);
            e.close();
        });
        failing.start();
        try {
            StatsManager stats = StatsManager.getInstance(RuntimeEnvironment.getApplication());
            stats.scheduleUpload(new JSONObject().put("event", "photo"));
            await(20000, () -> calls[0] == 1);
            // Gives the manager time to handle the failed response before the store is checked.
            settle(300);
            assertEquals(1, stored());
        } finally {
            failing.stop(0);
        }
    }
}
