/*
 * Robolectric tests of the settings screen. On its first start the screen writes defaults:
 * firsttime 1, DIFFICULTY 8 with the normal radio button checked, and sounds and notifications on.
 * After that, each control writes its preference at once, and a second SettingActivity shows the
 * stored choices. The rate button opens the store link, or the app_url web page when only a
 * browser can handle the links. Turning notifications off is expected to clear every scheduled
 * alarm.
 */
package com.teltavel.wordsearch.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.Switch;

import com.teltavel.wordsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.teltavel.wordsearch.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    static SettingActivity settings() {
        return launch(SettingActivity.class, new Intent(app(), SettingActivity.class));
    }

    @Test
    public void theFirstRunSetsDefaultsAndEachChoiceIsStored() {
        SettingActivity a = settings();
        // The default of 0 passed to getInt shows that 1 was actually written.
        assertEquals(1, prefs().getInt("firsttime", 0));
        assertEquals(8, prefs().getInt("DIFFICULTY", 0));
        assertTrue(((RadioButton) a.findViewById(R.id.radioNor)).isChecked());
        Switch sound = a.findViewById(R.id.switchButtonSound);
        assertTrue(sound.isChecked());
        sound.performClick();
        // Here the default is 1, so reading 0 proves the switch stored its new state.
        assertEquals(0, prefs().getInt("sounds", 1));
        a.findViewById(R.id.radioHard).performClick();
        assertEquals(11, prefs().getInt("DIFFICULTY", 0));
        a.findViewById(R.id.radioEasy).performClick();
        assertEquals(6, prefs().getInt("DIFFICULTY", 0));

        // A new screen reads the stored values, which checks that the choices persist and not only
        // the first screen's state.
        SettingActivity again = settings();
        assertFalse(((Switch) again.findViewById(R.id.switchButtonSound)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radioEasy)).isChecked());

        again.findViewById(R.id.btnRate).performClick();
        assertEquals("market://details?id=com.teltavel.wordsearch", shadowOf(again).getNextStartedActivity().getDataString());
        // With no store app, only a browser handles the rate link: the store's web page opens.
        String page = app().getString(R.string.app_url);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the store link fails and only the registered browser page
        // can open.
        shadowOf(app()).checkActivities(true);
        again.findViewById(R.id.btnRate).performClick();
        assertEquals(page, shadowOf(again).getNextStartedActivity().getDataString());
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }

    @Test
    public void turningNotificationsOffCancelsTheReminders() throws Exception {
        // Queued startup tasks are allowed to finish so that the alarms they set exist before the
        // check on the next lines.
        waitForTasks();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
        SettingActivity a = settings();
        Switch notification = a.findViewById(R.id.switchButtonNoti);
        assertTrue(notification.isChecked());
        notification.performClick();
        // Waiting again lets any background work queued by the switch finish before the preference
        // and the alarms are checked.
        waitForTasks();
        assertEquals(0, prefs().getInt("notification", 1));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
