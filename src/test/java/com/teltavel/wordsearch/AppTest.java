/*
 * Robolectric tests of app start-up: the word data, the daily reminder alarms, the notification an
 * alarm posts, the splash screen timing and the best-score dialog. They drive the app through the
 * shared TestSupport helpers and read results from the shadowed AlarmManager and
 * NotificationManager, shared preferences and dialogs. restartApp replays start-up under a chosen
 * notification setting, after first cancelling the alarms left by the earlier start so that counts
 * reflect only the new one.
 */
package com.teltavel.wordsearch;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.teltavel.wordsearch.activity.ListCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static com.teltavel.wordsearch.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Pending alarms as the shadow AlarmManager records them; each reminder assertion counts or
     * inspects these.
     */
    static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Clears the alarms, then lets the app start again with the given notification setting.
     */
    static void restartApp(int notification) throws InterruptedException {
        // Waiting first keeps a scheduling task from an earlier start from adding alarms after
        // they are cancelled.
        waitForTasks();
        for (ScheduledAlarm alarm : alarms())
            ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        prefs().edit().putInt("notification", notification).apply();
        // Reset before onCreate, together with the preference, so the new start runs without a
        // task left from the previous one.
        app().scheduleTask = null;
        app().onCreate();
        // Waiting again lets the new start's scheduling finish before the caller counts alarms.
        waitForTasks();
    }

    @Test
    public void theAppStartLoadsTheWordsAndTheTracker() throws Exception {
        // These values fix the test word data: two categories, the first named Nature, the
        // second's first game named Kitchen.
        assertEquals(2, app().appInfo.categories.size());
        assertEquals("Nature", app().appInfo.categories.get(0).name);
        assertEquals("Kitchen", app().appInfo.categories.get(1).games.get(0).name);
        assertNotNull(WordSearchApp.tracker());
        app().playTapSound();
        assertTrue(played(app(), R.raw.tap));
        waitForTasks();
        // Alarms are checked only after waitForTasks, because they are set by work that runs after
        // start-up.
        assertFalse(alarms().isEmpty());
    }

    @Test
    public void remindersAreSetOnlyAtFuture8OClockSlotsAndNoneWithNotificationsOff() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // UTC is pinned so the hour-8 check does not depend on the host zone; finally restores the
        // old default for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            restartApp(0);
            assertTrue(alarms().isEmpty());
            long before = System.currentTimeMillis();
            restartApp(1);
            Calendar eight = Calendar.getInstance();
            eight.setTimeInMillis(before);
            // Worked count: a start at 07:30 expects seven alarms, one at 09:00 expects six, since
            // that day's 08:00 is already past.
            int expected = eight.get(Calendar.HOUR_OF_DAY) < 8 ? 7 : 6;
            assertEquals(expected, alarms().size());
            for (ScheduledAlarm alarm : alarms()) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.getTriggerAtMs());
                assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(0, at.get(Calendar.MINUTE));
                assertTrue(alarm.getTriggerAtMs() > before);
                // Each alarm must fall after the start time and less than seven days (604,800,000
                // ms) later.
                assertTrue(alarm.getTriggerAtMs() < before + 7 * 24 * 3600 * 1000L);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aReminderPostsItsNotificationWhichOpensTheApp() throws Exception {
        waitForTasks();
        // Relies on start-up having left at least one alarm, as the first test checks.
        ScheduledAlarm alarm = alarms().get(0);
        // The id travels in the alarm's saved intent, and the posted notification is then looked
        // up under that same id.
        int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("notification_id", 0);
        shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        idle();
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals("Word Search", n.extras.getString(Notification.EXTRA_TITLE));
        // The title is the app name, and the text comes from the word the reminder carries.
        assertEquals("Word Master Puzzles", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theSplashOpensTheCategoriesOnPlayAndAfter3Seconds() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, new Intent(app(), SplashActivity.class));
        // Advancing the main looper three seconds runs the splash's delayed step without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertTrue(next(splash) instanceof ListCategoryActivity);

        // A tap starts the categories at once and plays the button sound; the splash finishes only
        // after the delay and starts nothing more.
        SplashActivity tapped = launch(SplashActivity.class, new Intent(app(), SplashActivity.class));
        tapped.findViewById(R.id.playBtn).performClick();
        assertEquals(ListCategoryActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(played(tapped, R.raw.button));
        assertFalse(tapped.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(tapped.isFinishing());
        assertNull(shadowOf(tapped).getNextStartedActivity());
    }

    @Test
    public void bestScoreListsEveryLevelWithItsScore() {
        // Only two levels get a score; the others are expected to show 0.
        prefs().edit().putInt("Animals_score", 600).putInt("OuterSpace_score", 300).apply();
        SplashActivity splash = launch(SplashActivity.class, new Intent(app(), SplashActivity.class));
        splash.findViewById(R.id.bestScoreBtn).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ListView scores = d.findViewById(R.id.scoreList);
        assertEquals(5, scores.getAdapter().getCount());
        assertEquals("Animals", text(scores.getChildAt(0), R.id.textView));
        assertEquals("600", text(scores.getChildAt(0), R.id.textView2));
        assertEquals("0", text(scores.getChildAt(1), R.id.textView2));
        // The fifth row is built through the adapter, because getChildAt covers only rows already
        // laid out.
        assertEquals("300", text(scores.getAdapter().getView(4, null, scores), R.id.textView2));
        d.findViewById(R.id.okbtn).performClick();
        assertFalse(d.isShowing());
    }
}
