/*
 * Sets up what the app reads from outside during Robolectric tests. startHost starts the API
 * server on a free loopback port, publishes its address in the "api.host" system property and
 * installs a package signature; stopHost stops the server and clears the property. newDatabase and
 * changeDatabase write the JSON file whose path goes in "database.file". waitFor, rows and text
 * let tests run the main looper and read what the screen shows. Call startHost before building an
 * activity and stopHost after each test.
 */
package com.valvovo.IPLLiveLine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * The host's part in the tests: the database file, the API stand-in on loopback and the package's
 * signing certificate, as a device has one.
 */
public class AppTestSupport {
    public static final String TV_URL = "http://tv.example/live";
    public static final String STREAM_URL = "http://live-stream.example/new";
    private static HttpServer server;
    private static File database;

    public static void startHost() throws IOException {
        // Port 0 lets the system choose a free port, which is read back for the property, so runs
        // never depend on a fixed port.
        server = ApiServer.start(0, "1", TV_URL, STREAM_URL);
        System.setProperty("api.host", "http://127.0.0.1:" + server.getAddress().getPort());
        installSignature();
    }

    /** Gives the app's package a signing certificate, as it has on a device. */
    public static void installSignature() {
        Context app = RuntimeEnvironment.getApplication();
        // Code that reads the package's signatures then finds one entry instead of none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
    }

    public static void stopHost() {
        server.stop(0);
        System.clearProperty("api.host");
    }

    /** Writes the database file, with ' for ", and points the app at it. */
    public static void newDatabase(String json) throws IOException {
        database = File.createTempFile("database", ".json");
        database.deleteOnExit();
        System.setProperty("database.file", database.getPath());
        // Every single quote becomes a double quote, so test JSON needs no escaping, but a quote
        // meant as data would be converted too.
        Files.write(database.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** Changes the database file and lets the listeners hear it. */
    public static void changeDatabase(String json) throws IOException {
        long modified = database.lastModified();
        Files.write(database.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // The modification time is pushed 2 s forward explicitly, so a check on it sees a change
        // even if the write lands within the file system's timestamp resolution. Idling the looper
        // 2 s of its clock then runs whatever tasks fall due in that window.
        database.setLastModified(modified + 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Uses wall-clock time because the awaited work runs off the main thread. Each pass sleeps
        // 20 ms, then drains the main looper so the callbacks it posted run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static List<View> rows(RecyclerView list) {
        // Measuring and laying out at 1080 by 1920 px makes the RecyclerView create its children.
        // Only rows that fit on that screen are returned, not every adapter item.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static String text(View view, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
