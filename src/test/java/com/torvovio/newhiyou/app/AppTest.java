/*
 * Gives every app test the same fresh start and the same ways to wait. Runner calls beforeApp
 * inside the test's sandbox before the Application exists. beforeApp starts the shared Server
 * once, points hiyou.api.base at it, and clears UserManager's singleton, ActivityController's list
 * and EventBus's default instance. After each test, clearMessages stops the session's handler,
 * waits out requests, clears winners, closes windows and empties the message list. Tests then
 * drive the app through launch, nextScreen and nextActivity, which take the started intents that
 * waitUntil lets the main looper produce.
 */
package com.torvovio.newhiyou.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import app.net.NetRequest;

import backend.Server;
import backend.ServerState;

import com.torvovio.newhiyou.app.base.ActivityController;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.StartupActivity;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests. One backend.Server runs per test JVM on a free port of 127.0.0.1; before
 * each test's Application is created, the runner makes sure it runs, names it to the app through
 * hiyou.api.base and clears the app's process-wide singletons, so every test starts as a fresh
 * install. The waits idle the main looper and move the app's clock along with real time.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /**
     * Upper bound for every waitUntil, in wall-clock time; 15000 ms becomes 15,000,000,000 ns when
     * a wait starts.
     */
    public static final long TIMEOUT_MS = 15000;

    /** The backend, shared by all tests of this JVM; user ids never repeat across tests. */
    public static Server server;

    /** Runs beforeApp() inside the test's sandbox before Robolectric creates the Application. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            // beforeApp is looked up on the class as loaded by the sandbox, so the static fields
            // it sets are the ones the test's code reads. It runs before super.beforeTest, so the
            // property and the cleared singletons are in place before the Application starts.
            sandbox.bootstrappedClass(AppTest.class).getMethod("beforeApp").invoke(null);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    public static void beforeApp() throws Exception {
        // Started only when no server exists yet; start(0) leaves the port to the server, and
        // baseUrl reports where it listens.
        if (server == null) {
            server = new Server();
            server.start(0);
        }
        // Set for every test, even when the server already runs, so each new Application is given
        // the same base URL.
        System.setProperty("hiyou.api.base", server.baseUrl());
        // Dropping these leaves no stored user, screen list or event subscribers of an earlier
        // test behind.
        UserManager.mSingleInstance = null;
        ActivityController.activities.clear();
        // EventBus keeps its default instance in a private static field; nulling it through
        // reflection makes the next EventBus.getDefault() build a new bus with no old subscribers.
        Field events = EventBus.class.getDeclaredField("defaultInstance");
        events.setAccessible(true);
        events.set(null, null);
    }

    @After
    public void clearMessages() {
        // the test's session stops ticking (no heartbeat starts after the wait), its requests end
        // with it, and its windows close, so that no late answer or screen of this test reaches
        // the next one
        if (UserManager.mSingleInstance != null) {
            // A null token removes every pending runnable and message of that handler, whatever
            // its what value.
            UserManager.mSingleInstance.mHandler.removeCallbacksAndMessages(null);
        }
        waitForRequests();
        // the next test starts with no winners: each frame of the winner ticker's scroll moves the
        // host's clock on, which would bring the app's timed popups early
        ServerState.clearWinners(server);
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        // Idled once more so whatever closing the windows posts runs now, inside this test.
        shadowOf(Looper.getMainLooper()).idle();
        // messageList is static, so without this the next test's unread badge would count this
        // test's messages.
        MessageUtil.messageList.clear();
    }

    /** Idles the main looper, letting the app's clock follow real time, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Deadline in nanoseconds: 15000 ms × 1,000,000 past now.
        long end = System.nanoTime() + TIMEOUT_MS * 1000000L;
        while (true) {
            // Idling before the first check lets a condition that only needs pending work return
            // without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still succeeds;
            // fail throws an AssertionError, which ends the loop.
            if (System.nanoTime() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                // The real sleep gives background threads, such as network calls, time to
                // progress. idleFor then moves looper time by the same 20 ms and runs what became
                // due, so the app's timers keep pace with real time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits until no request of the app is in flight and their answers have been handled. */
    public static void waitForRequests() {
        waitUntil("the app's requests to end", () -> NetRequest.getClient().getDispatcher().getRunningCallCount() == 0);
    }

    /**
     * Waits until one of the app's activities is started, passing over system screens such as the
     * permission request, and takes its intent.
     */
    public static Intent nextStartedIntent() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil("an activity to start", () -> {
            // Intents with no component, such as system requests, are dropped so the wait stops
            // only at an explicit activity. peek leaves that one queued for the take after the
            // wait.
            while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        return app.getNextStartedActivity();
    }

    /** Waits for the next started activity, checks it is of the class, and builds it to resumed. */
    public static <T extends Activity> T nextActivity(Class<T> cls) {
        return nextScreen(cls).get();
    }

    static <T extends Activity> org.robolectric.android.controller.ActivityController<T> nextScreen(Class<T> cls) {
        Intent intent = nextStartedIntent();
        // Only class names are compared, as the intent holds just a ComponentName; a mismatch
        // fails before any screen is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible. The controller is
        // returned so callers can pause and resume it later, as backHome does.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The main screen that launch() or NearbyTest.home() opened. */
    public static org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

    /**
     * Back on the main screen from a popup it opened: it pauses and resumes, which also undoes the
     * popup's exit transition (that holds the screen's layout until then).
     */
    public static void backHome() {
        // Needs mainScreen to have been set by launch or NearbyTest.home; otherwise this throws
        // NullPointerException.
        mainScreen.pause().resume();
    }

    /**
     * Opens StartupActivity as the launcher does and follows it to MainActivity. Once a day, 5 s
     * of looper time after a MainActivity is created and while it is not finishing, it opens the
     * invite-bonus popup; finish it before a second launch.
     */
    public static MainActivity launch() {
        // Only the splash is built here; it starts MainActivity, and nextScreen takes that intent
        // from the started-activity queue.
        Robolectric.buildActivity(StartupActivity.class).setup();
        mainScreen = nextScreen(MainActivity.class);
        // Fails the launch if start-up reached the main screen without a stored user.
        assertNotNull(UserManager.getInstance().getUser());
        return mainScreen.get();
    }

    /** The id of the stored user. */
    public static String userId() {
        return UserManager.getInstance().getUser().getUser_id();
    }
}
