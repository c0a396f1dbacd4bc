/*
 * Static helpers for the Robolectric tests: the WordSearchApp instance, its "appPrefs" preferences
 * that tests seed and read, and ways to start screens and to wait for work. Robolectric's main
 * looper stays paused, so launch and clickRow drain it after acting, and this lets posted UI work
 * run before a test asserts anything. next() works only after the given activity has started
 * another one.
 */
package com.teltavel.wordsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app, its preferences, starting screens as the system does, and
 * waiting for posted and background work.
 */
public final class TestSupport {

    /**
     * The cast throws ClassCastException if the manifest's application is not a WordSearchApp.
     */
    public static WordSearchApp app() {
        return (WordSearchApp) RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
    }

    public static void idle() {
        // This runs only tasks that are due now. Delayed posts stay queued until the clock is
        // advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's AsyncTasks finish, then the work they post.
     */
    public static void waitForTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so the countdown runs only after
        // every AsyncTask queued before it has finished its background work.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The await result is ignored, so after 10 seconds the helper carries on without failing.
        done.await(10, TimeUnit.SECONDS);
        // This runs the onPostExecute callbacks that the finished tasks posted to the main looper.
        idle();
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, as the
        // system does.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the activity that the given one started last, with its intent.
     */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // If nothing was started, intent is null and the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void clickRow(ListView list, int position) {
        // Subtracting the first visible position turns the adapter position into a child index.
        // For example, position 5 with the list scrolled to row 3 clicks child 2. The position is
        // also passed as the item id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }

    public static boolean played(Object screen, int rawId) {
        // The screen is read through its private field named "sound". ReflectionHelpers throws if
        // the object has no such field.
        SoundPool sound = ReflectionHelpers.getField(screen, "sound");
        return shadowOf(sound).wasResourcePlayed(rawId);
    }
}
