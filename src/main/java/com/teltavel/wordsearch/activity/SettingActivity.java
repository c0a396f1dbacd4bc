/*
 * Settings screen that keeps sound, notification and difficulty choices as ints in the private
 * "appPrefs" preferences, and offers a button to rate the app. onCreate writes defaults on the
 * first run, then sets each control from the stored values. The control listeners are registered
 * before that step and write every later change straight back. The two switches share one listener
 * and are told apart by the integer tags set on them. Switching notifications off also starts a
 * background task that cancels the scheduled notification alarms.
 */
package com.teltavel.wordsearch.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.teltavel.wordsearch.R;
import com.teltavel.wordsearch.WordSearchApp;
import com.teltavel.wordsearch.notification.WordSearchNotificationReceiver;

public class SettingActivity extends WSActivity implements SwitchCompat.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener{

    /**
     * Tag values for the sound and notification switches; onCheckedChanged branches on them, so
     * the two must differ.
     */
    public static final int SOUND_ON  = 1;
    public static final int NOTIFICATION_ON  = 2;
    /**
     * Preference key for difficulty, which holds 6, 8 or 11 depending on which radio button is
     * chosen.
     */
    public static final String DIFFICULTY = "DIFFICULTY";

    RadioGroup radioButtonGroup;
    RadioButton radioEasy, radioNor, radioHard;
    private SharedPreferences appSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setShowBackButton(true);
        appSettings = getSharedPreferences("appPrefs", Activity.MODE_PRIVATE);
        // A missing "firsttime" key reads as 0, so the defaults are written only once and later
        // visits keep the user's choices.
        if(appSettings.getInt("firsttime", 0) == 0){
            appSettings.edit().putInt("sounds", 1).apply();
            appSettings.edit().putInt("notification", 1).apply();
            appSettings.edit().putInt(DIFFICULTY, 8).apply();
            appSettings.edit().putInt("firsttime", 1).apply();
        }

        SwitchCompat switchSound = (SwitchCompat) findViewById(R.id.switchButtonSound);
        switchSound.setTag(SOUND_ON);
        switchSound.setOnCheckedChangeListener(this);
        // The listener is already attached, and CompoundButton calls it only when the state
        // actually changes, so restoring a checked state writes the same value back, while leaving
        // a switch unchecked triggers nothing.
        if(appSettings.getInt("sounds",1)==1){
            switchSound.setChecked(true);
        }else{
            switchSound.setChecked(false);
        }
        SwitchCompat switchNoti = (SwitchCompat) findViewById(R.id.switchButtonNoti);
        switchNoti.setTag(NOTIFICATION_ON);
        switchNoti.setOnCheckedChangeListener(this);
        // Because an unchecked switch fires no event, restoring notifications as off does not
        // start the cancel task.
        if(appSettings.getInt("notification",1)==1){
            switchNoti.setChecked(true);
        }else{
            switchNoti.setChecked(false);
        }
        radioButtonGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioButtonGroup.setOnCheckedChangeListener(this);
        radioEasy = (RadioButton)findViewById(R.id.radioEasy);
        radioNor = (RadioButton)findViewById(R.id.radioNor);
        radioHard = (RadioButton)findViewById(R.id.radioHard);
        // Only 6, 8 and 11 select a button, and any other stored value leaves the group unchecked.
        // Checking a button here fires the group listener, which stores the same value again.
        if(appSettings.getInt(DIFFICULTY,8) == 6)
            radioEasy.setChecked(true);
        if(appSettings.getInt(DIFFICULTY,8) == 8)
            radioNor.setChecked(true);
        if(appSettings.getInt(DIFFICULTY,8) == 11)
            radioHard.setChecked(true);
        Button btnRate = (Button) findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                final String appPackageName = getApplicationContext().getPackageName();
                // Opens the store page for this package through the market scheme; with no store
                // app to handle that URI, the store's web page opens instead.
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_url))));
                }

            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches carry an Integer tag set in onCreate, and unboxing it tells them apart.
        int id = (int)buttonView.getTag();

        switch (id)
        {
            case SOUND_ON:
                if(isChecked){
                    appSettings.edit().putInt("sounds", 1).apply();
                }else{

                    appSettings.edit().putInt("sounds", 0).apply();
                }
                break;
            case NOTIFICATION_ON:
                if(isChecked){
                    appSettings.edit().putInt("notification", 1).apply();
                }else{

                    appSettings.edit().putInt("notification", 0).apply();
                    // Turning notifications off cancels the pending alarms off the main thread;
                    // turning them on only stores the flag.
                    new CancelScheduleNotificationTask().execute();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio button id maps to the stored difficulty (easy 6, normal 8, hard 11), the reverse
        // of the mapping used in onCreate.
        switch(checkedId) {
            case R.id.radioEasy:
                appSettings.edit().putInt(DIFFICULTY, 6).apply();
                break;
            case R.id.radioNor:
                appSettings.edit().putInt(DIFFICULTY, 8).apply();
                break;
            case R.id.radioHard:
                appSettings.edit().putInt(DIFFICULTY, 11).apply();
                break;
        }
    }

    /**
     * Background task that removes the broadcast alarms for request codes 1 through
     * WordSearchApp.DAYS_WORD_SCHEDULE.
     */
    private class CancelScheduleNotificationTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            AlarmManager alarm = (AlarmManager) WordSearchApp.inst().getSystemService(Context.ALARM_SERVICE);
            for(int i = 1; i <= WordSearchApp.DAYS_WORD_SCHEDULE; i++){
                Intent notificationIntent = new Intent(WordSearchApp.inst().getApplicationContext(), WordSearchNotificationReceiver.class);

                // A PendingIntent equals an earlier one only when the request code and an
                // equivalent intent match, so this reaches alarms set with codes 1 to
                // DAYS_WORD_SCHEDULE aimed at WordSearchNotificationReceiver. FLAG_UPDATE_CURRENT
                // returns the existing one or creates it.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(WordSearchApp.inst().getApplicationContext(), i, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Both the PendingIntent and any alarm holding it are cancelled.
                pendingIntent.cancel();
                alarm.cancel(pendingIntent);
            }

            // The result is unused; onPostExecute only defers to the superclass.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

}
