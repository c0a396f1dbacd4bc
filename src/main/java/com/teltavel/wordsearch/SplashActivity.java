/*
 * Shows the launch screen with a play button and a best-score button. After SPLASH_TIME_OUT
 * milliseconds it opens the category list, unless play was already pressed, and then finishes
 * itself. The playPressed flag is the state shared between the click handler and the delayed
 * runnable, so the category list is started only once. A SoundPool built in onCreate plays a click
 * on each button press while the "sounds" preference is above zero, and onDestroy releases it. The
 * best-score dialog pairs each level name from a string array with the score saved under that name
 * with its spaces removed plus "_score".
 */
package com.teltavel.wordsearch;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.teltavel.wordsearch.activity.ListCategoryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entry screen with play and best-score buttons; after a fixed delay it opens the category list,
 * unless play already did, and finishes itself either way.
 */
public class SplashActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Delay in milliseconds before the delayed runnable opens the category list and closes the
     * splash.
     */
    private static int SPLASH_TIME_OUT = 3000;

    private InterstitialAd interstitial;
    private SoundPool sound;
    private int buttonSound;
    private SharedPreferences appSettings;
    private Context context;
    private String[] levelsNames;
    /**
     * Set by the play button and read by the delayed runnable, so a press before the timeout stops
     * the category list from being opened a second time.
     */
    private boolean playPressed;

    /**
     * The deprecation warning comes from the pre-Lollipop SoundPool constructor used below.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.splash);
        Button play = (Button) findViewById(R.id.playBtn);
        Button score = (Button) findViewById(R.id.bestScoreBtn);
        play.setOnClickListener(this);
        score.setOnClickListener(this);

        appSettings = getSharedPreferences("appPrefs",
                Context.MODE_PRIVATE);
        context = this;
        // API 21 and up build the pool with game and sonification attributes. Older versions use
        // the legacy constructor with at most 5 streams on the music stream.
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
        // The returned sample id is what playSound expects; it stays valid until the pool is
        // released in onDestroy.
        buttonSound = sound.load(getApplicationContext(), R.raw.button, 1);


        // This fires even if the user already pressed play; it then only finishes the splash, so
        // the category list is not started a second time.
        new Handler().postDelayed(new Runnable() {

			/*
             * Showing splash screen with a timer.
			 */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the category list
                Intent i = new Intent(SplashActivity.this, ListCategoryActivity.class);
                if (!playPressed)
                    startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool's native resources. No sound can play through it after this.
        sound.release();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    private void playSound(int idSound) {
        // The default of 1 keeps sounds on when the preference has never been written; only a
        // stored 0 or below silences them.
        if (appSettings.getInt("sounds", 1) > 0) {
            // Plays at full left and right volume, priority 0, with no loop and normal rate 1.0.
            sound.play(idSound, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    @Override
    public void onClick(View v) {

        playSound(buttonSound);
        switch (v.getId()) {
            case R.id.playBtn:
                // The flag is set before the start, so the pending timer only finishes the splash
                // when it fires.
                playPressed = true;
                startActivity(new Intent(this, ListCategoryActivity.class));
                break;
            case R.id.bestScoreBtn:
                // context holds this activity, as assigned in onCreate.
                final Dialog dialog = new Dialog(context);

                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);

                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                TextView textTitle = (TextView) dialog.findViewById(android.R.id.title);
                textTitle.setGravity(Gravity.CENTER);
                textTitle.setTypeface(null, Typeface.BOLD);
                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.smallTextSize));
                textTitle.setTextColor(Color.parseColor("#ffffff"));

                textTitle.setShadowLayer(0.5f, 0.5f, 0.5f, Color.parseColor("#333333"));

                dialog.setContentView(R.layout.scoreboard);
                dialog.setTitle(R.string.bestScoreBtn);


                Button okBtn = (Button) dialog.findViewById(R.id.okbtn);

                ListView scoreList = (ListView) dialog.findViewById(R.id.scoreList);

                // The level list is read again on each press, so the dialog always shows the
                // current resource array.
                levelsNames = context.getResources().getStringArray(R.array.levelsName);

                List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

                String nameWithoutSpaces = "";
                for (int i = 0; i < levelsNames.length; i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("levelName", levelsNames[i]);
                    // The key drops spaces from the name. For example, a level "Very Hard" is read
                    // from "VeryHard_score", and 0 is shown if nothing is stored.
                    nameWithoutSpaces = levelsNames[i].replace(" ", "");
                    map.put("levelScore", "" + appSettings.getInt(nameWithoutSpaces + "_score", 0));
                    fillMaps.add(map);
                }
                // Each map's "levelName" and "levelScore" fill textView and textView2 of one
                // scorelist row.
                ListAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.scorelist,
                        new String[]{"levelName", "levelScore"}, new int[]{R.id.textView, R.id.textView2});

                scoreList.setAdapter(adapter);


                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismissing only closes the dialog; the splash timer keeps running.
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;
            default:
                break;
        }

    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // Returns true whenever the system reports an active network.
        return ni != null;
    }
}
