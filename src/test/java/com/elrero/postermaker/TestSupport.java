/*
 * Helpers shared by the Robolectric tests. They start a local catalogue on port 8765, either
 * serving the stub image folder or failing every call, and pump the main looper while background
 * work finishes. They also follow started activities and forge touches and PNG photos.
 */
package com.elrero.postermaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.karumi.dexter.DexterActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import catalogue.CatalogueServer;

final class TestSupport {

    static HttpServer startCatalogue() throws IOException {
        // Serves the stub folder on the fixed port 8765. Two servers cannot bind the same port at
        // once, so callers stop theirs in finally or in @After.
        return CatalogueServer.start(new File("stubs/catalogue/images"), 8765);
    }

    /**
     * Answers every call with a server error, as a catalogue in trouble does.
     */
    static HttpServer startFailingCatalogue() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the 500 status with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Runs the main looper, giving the network, Glide and AsyncTask threads time, until the
     * condition holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with 20 ms sleeps, about ten seconds, before the AssertionError is
        // thrown.
        for (int i = 0; i < 500; i++) {
            // Idling first runs callbacks posted to the main thread, so results handed back from
            // background work are visible to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static Intent nextStarted(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the queue, and the assertion fails if the
        // next start is of another class.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(from, type)).setup().get();
    }

    /**
     * Lets Dexter answer the last permission check, through its activity when it started one.
     */
    static void answerPermissionCheck(Activity from) {
        // peek leaves the intent queued, so it is consumed only when it belongs to Dexter's
        // activity.
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(DexterActivity.class.getName()))
            startNext(from, DexterActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void touch(View view, int action, float x, float y, long time) {
        // Down time and event time are both set to time, with metaState 0; callers pass growing
        // times so that gesture timing works out.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    static File writePhoto(File file, int width, int height) throws IOException {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        // Creates the parent folders, since callers pass nested paths such as bg/<name>/1.png
        // inside a new temp folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
