/*
 * Base of the Robolectric tests. GrpServer is started on its default port before each test class
 * and stopped after it, and its posts and outbox files are deleted before each test, so every test
 * begins with neither. The helpers drive screens synchronously: click and idleUntil run the main
 * looper so queued callbacks and server answers get delivered. next turns the intent an activity
 * started into a set-up activity of the expected class.
 */
package com.ralnevio.surakshit_safar_grp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import grp.GrpServer;

/** Runs the tests against the stand-in server from stubs/, which the app's strings point at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static because JUnit's class-level hooks are static; every test in a class shares this one
     * server.
     */
    static GrpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GrpServer.start(GrpServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void emptyServerFiles() throws Exception {
        // deleteIfExists does not fail when the file is absent, and lines then reads the missing
        // file as empty.
        Files.deleteIfExists(server.postsFile);
        Files.deleteIfExists(server.outboxFile);
    }

    /** Runs the main looper until the condition holds, as answers from the server arrive on it. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds, each with a 20 ms sleep, cap the wait at about 10 seconds of sleeping. The
        // condition is checked after each idle, so a condition that is already true returns after
        // the first round.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Sleeping gives threads outside the main looper, such as network calls, time to post
            // their results.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static List<String> lines(Path file) {
        try {
            // A file the server never wrote reads as an empty list, so "nothing posted" checks
            // work.
            return Files.exists(file) ? Files.readAllLines(file) : new ArrayList<>();
        } catch (Exception e) {
            // Wraps the checked IOException, so callers need no throws clause and the test still
            // fails.
            throw new AssertionError(e);
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper before the
        // caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts, so both INVISIBLE and GONE give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean shows(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // The search starts at the window's decor view, so any view on the screen can match.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }

    /** Waits for the screen that the activity starts next, and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // removes it, so the next call looks at a later start.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares class names: if Notification_Activity was started where Suggestion_Activity was
        // expected, the test fails with "started" and the actual class.
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // The started intent is reused, so the new screen sees the same extras, and setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
