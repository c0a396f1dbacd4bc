/*
 * Application singleton that loads the word data and sets up shared services at startup. The
 * constructor stores the instance for inst(). onCreate parses assets/words.json with Gson into
 * appInfo and builds a SoundPool for the tap sound. If the "notification" preference is 1, it
 * schedules a week of daily notification alarms on a background task. It then creates the
 * analytics tracker, so analytics() and tracker() return null until onCreate has run.
 * loadJSONDataDictWithFileName reaches the assets through inst(), so it needs the application
 * object to be constructed first.
 */
package com.teltavel.wordsearch;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.teltavel.wordsearch.data.AppInfo;
import com.teltavel.wordsearch.data.Category;
import com.teltavel.wordsearch.notification.WordSearchNotificationReceiver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;

import org.apache.commons.io.IOUtils;

public class WordSearchApp extends Application {
    /**
     * Number of consecutive days, starting today, that get notification alarms.
     */
    public final static int DAYS_WORD_SCHEDULE = 7;
    /**
     * Assigned in the constructor, which the system runs before any activity, so inst() is set for
     * activities.
     */
    static WordSearchApp _instance = null;
    public AppInfo appInfo;
    ScheduleNotificationTask scheduleTask;
    int nGameCount;
    int tapSound;
    private SoundPool sound;
    private SharedPreferences appSettings;
    private static GoogleAnalytics analytics;
    private static Tracker tracker;
    public WordSearchApp(){
        _instance = this;
    }

    public static WordSearchApp inst(){
        return _instance;
    }

    public static GoogleAnalytics analytics() {
        return analytics;
    }

    public static Tracker tracker() {
        return tracker;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        nGameCount = 0;
        reloadInfoApp();

        appSettings = getSharedPreferences("appPrefs",
                Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            sound = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .build();
        } else {
            sound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        tapSound = sound.load(this.getApplicationContext(), R.raw.tap, 1);

        // A missing preference counts as 1, so scheduling is on by default. The null check keeps
        // it to one task per application instance.
        if (appSettings.getInt("notification",1) == 1) {
            if(scheduleTask == null) {
                scheduleTask = new ScheduleNotificationTask();
                scheduleTask.execute();
            }
        }
        initGoogleAnalytic();
    }
    private void initGoogleAnalytic(){
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("UA-00000000-0");
        // Exception reporting, advertising-id collection and automatic activity screen tracking
        // are all switched on for the single shared tracker.
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    private void removeNotification(){

    }

    public void reloadInfoApp(){
        String jsonWordFileName = "words.json";
        String jsonData = loadJSONDataDictWithFileName(jsonWordFileName);
        // The JSON text is turned back into a stream so Gson can read it through a Reader.
        InputStream stream = new ByteArrayInputStream(jsonData.getBytes());
        Gson gson = new Gson();
        Reader in = new InputStreamReader(stream);
        appInfo = gson.fromJson(in, AppInfo.class);

        // An empty categories list makes get(0) throw IndexOutOfBoundsException here during
        // startup.
        Category c = appInfo.categories.get(0);
        Log.d("text", "category name:" + c.name);
    }

    /**
     * On an IOException it prints the stack trace and returns the empty string, which callers get
     * in place of the file content.
     */
    public static String loadJSONDataDictWithFileName(String filename){
        String str = "";
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream asset = WordSearchApp.inst().getAssets().open(filename)) {
            str = IOUtils.toString(asset, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    private class ScheduleNotificationTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Log.d("text", "ScheduleNotificationTask");
            // Alarms are only scheduled on API 16 and up; older devices return without scheduling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int nWotdPerDay = 1;
                for(int nDay = 0; nDay < DAYS_WORD_SCHEDULE; nDay++) {
                    for(int nWotdId = 0; nWotdId < nWotdPerDay; nWotdId++){
                        String word = "Word Master Puzzles";
                        if(!word.equals("")){
                            // The id is nDay * nWotdPerDay + nWotdId + 1. With one per day, days 0
                            // to 6 get ids 1 to 7, so each alarm has its own PendingIntent.
                            scheduleNotification(word, nDay * nWotdPerDay + nWotdId + 1, nWotdId, nDay);
                            Log.d("TXT", "word of the day:"+(nDay * nWotdPerDay + nWotdId + 1));
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
    private void scheduleNotification(String word, int id, int indexI, int addDay) {
        Intent notificationIntent = new Intent(this, WordSearchNotificationReceiver.class);
        notificationIntent.putExtra(WordSearchNotificationReceiver.NOTIFICATION_ID, id);
        String Notification_MESSAGE = "word";
        notificationIntent.putExtra(Notification_MESSAGE, word);

        // The request code id keeps the seven PendingIntents apart. FLAG_UPDATE_CURRENT makes a
        // rerun update the extras of a matching intent instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The hour is 8 + indexI * 2 at minute 0, then addDay * 24 hours are added. For example,
        // indexI 0 with addDay 2 gives 08:00 two days from now.
        cal.set(Calendar.HOUR_OF_DAY, 8 + indexI * 2);
        cal.set(Calendar.MINUTE, 0);
        cal.add(Calendar.HOUR_OF_DAY, (addDay) * 24);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // A slot already in the past is not set. For example, starting the app after 08:00 skips
        // day 0's alarm.
        if (cal.getTimeInMillis() > System.currentTimeMillis()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }
    }
    /**
     * Follows the same "sounds" preference rule as the splash screen: the default is on, and a
     * value of 0 or below mutes it.
     */
    public void playTapSound(){
        if (appSettings.getInt("sounds", 1) > 0) {
            sound.play(tapSound, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }
}
