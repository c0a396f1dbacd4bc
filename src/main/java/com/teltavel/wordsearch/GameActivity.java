/*
 * Runs one round of a word search: it shuffles the words passed in the launching intent, places a
 * subset in a CustomGridView sized by difficulty, and lists them below in a three-column GridView.
 * Each word the grid reports goes to checkResults, which marks it found and adds score; when the
 * last word is found it stores stars and scores in the "appPrefs" SharedPreferences and opens the
 * completion dialog through showFinishPopup. A java.util.Timer counts elapsed seconds on the UI
 * thread and is cancelled on pause, on the pause dialog and on finish, then restarted on resume.
 * Hints cost 50 coins from a balance kept under "Coins". An interstitial ad either earns 200 coins
 * or is shown on resume and finish no more often than every 30 seconds.
 */
package com.teltavel.wordsearch;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.teltavel.wordsearch.activity.HintDialog;
import com.teltavel.wordsearch.activity.LevelCompleteDialog;
import com.teltavel.wordsearch.activity.PauseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Implements the grid callbacks and the listeners of the pause, level-complete and hint dialogs,
 * so every dialog choice comes back to one of this activity's methods.
 */
public class GameActivity extends ActionBarActivity implements CustomGridView.GridChangedListener,
        View.OnClickListener, PauseDialog.PauseDialogListener, LevelCompleteDialog.LevelCompleteDialogListener,
        HintDialog.HintDialogListener {
    /**
     * Elapsed play time as mm:ss, rewritten on each tick of the count-up timer.
     */
    private TextView timerTxt;
    /**
     * Stored best time for this category and package; shows 00:00 when none was saved.
     */
    private TextView bestTimerTxt;
    /**
     * Shows the letters currently selected on the grid, then the word the grid last reported.
     */
    private TextView hintText;
    /**
     * Progress as "found/total", for example "2/6".
     */
    private TextView foundedTxt;
    private CustomGridView gridView;
    private GridView gridViewWord;
    /**
     * The words actually placed in the grid: the first entries of the shuffled words, at most
     * gridSize - 2 of them.
     */
    private String[] warray;

    private SharedPreferences appSettings;
    private Button menuBtn;

    /**
     * All candidate words from the intent, or four built-in words when the intent has no extras.
     */
    private String[] words;
    private CountDownTimer timer;
    private ProgressBar timerBar;
    private Timer mCountUpTimer;
    /**
     * Elapsed seconds of play, raised by one per timer tick and never reset by pausing;
     * showFinishPopup compares it with the stored best time.
     */
    private long mCounter;
    private long milsUntilFinish;
    /**
     * Words already accepted; it blocks scoring a word twice, and its size reaching the size of
     * listWords ends the level.
     */
    private ArrayList<String> discoveredWords;
    private Context context;
    private int correctSound;
    private int congratSound;
    private int gameoverSound;
    private int failSound;
    private int hintSound;
    private int buttonSound;
    /**
     * Sum of per-word scores for this run, 100 per word, for example 600 for six words.
     */
    private int scoreLevel = 0;
    /**
     * Seconds since the last found word; each tick raises it and calculateScoreBaseTime sets it
     * back to 0.
     */
    private int timeSpentToFindAWord = 0;
    private int gridSize = 2;

    private int levelMaxTime;

    private ImageView soundBtn;
    private String currentLevel;
    private int currentStars;
    /**
     * Star weight for this run, set from gridSize in onCreate: 6 gives "1", 8 gives "2", 11 gives
     * "3", and any other size keeps "1".
     */
    String dificulty = "1"; // 1,2,3
    TextView txtCoins;
    Button btnPause;
    Button btnHint;
    /**
     * Adapter over listWords; notifyDataSetChanged is called on it after each found word so the
     * strike-through shows.
     */
    WordAdapter listWordAdapter;
    /**
     * One WordItem per entry of warray, in the same order and upper-cased; wasFound marks words
     * already discovered.
     */
    ArrayList<WordItem> listWords;
    /**
     * Time of the previous onResume, used to tell a real return to the screen from a quick one.
     */
    Date mLastResumeDate;
    /**
     * Time the throttled interstitial was last shown; null until the first one, which lets the
     * first ad through.
     */
    Date mLastShownFullAdDate;
    /**
     * Coin balance, persisted under "Coins" after every change; 500 when nothing is stored.
     */
    long nCoins;
    /**
     * Hints used in this run, saved with the best time when that record is beaten.
     */
    int nHintCount;
    /**
     * With categoryIdentifier, forms the keys "BestScore_c_p" and "NumberHint_c_p" for this
     * package's records.
     */
    int packageIdentifier;
    int categoryIdentifier;

    /**
     * Sets up the round: reads the words and identifiers from the intent, loads sounds, picks and
     * places the words, builds the word list and requests the first interstitial ad. It never
     * starts the count-up timer itself; onResume, which follows onCreate, does.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.game_main);
        nHintCount = 0;
        context = getApplicationContext();
        appSettings = getSharedPreferences("appPrefs", Context.MODE_PRIVATE);

        // Default words, kept when there are no extras or reading them fails.
        words = new String[]{"house", "mouse", "birds", "bunny"};
        mCounter = 0;
        currentStars = 0;

        // Get the message from the intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {

                // If "wordsArray" is absent, getStringArray returns null and this line throws; the
                // catch below then leaves the defaults in place, with currentLevel null and both
                // identifiers 0.
                words = new String[extras.getStringArray("wordsArray").length];
                words = extras.getStringArray("wordsArray");
                currentLevel = extras.getString("currentLevel");
                packageIdentifier = extras.getInt("package_identifier");
                categoryIdentifier = extras.getInt("category_identifier");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The difficulty is the grid edge length: the one the game was started with, else the
        // stored one, which defaults to 8 when unset.
        gridSize = getIntent().getIntExtra("dificulty", appSettings.getInt("DIFFICULTY", 8));
        // SoundPool.Builder exists from API 21; older devices use the constructor with room for 5
        // streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            sound = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            sound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        // Each load returns an ID that playSound later passes to SoundPool.play.
        correctSound = sound.load(getApplicationContext(), R.raw.success, 1);
        congratSound = sound.load(getApplicationContext(), R.raw.finished, 1);
        gameoverSound = sound.load(getApplicationContext(), R.raw.gameover, 1);
        buttonSound = sound.load(getApplicationContext(), R.raw.button, 1);
        failSound = sound.load(getApplicationContext(), R.raw.fail, 1);
        hintSound = sound.load(getApplicationContext(), R.raw.hint, 1);
        // A new best score doubles the star weight set here, so grid 8 earns 4 stars with a new
        // best and 2 otherwise.
        switch (gridSize) {
            case 6:
                dificulty = "1";
                break;
            case 8:
                dificulty = "2";
                break;
            case 11:
                dificulty = "3";
                break;
        }

        // Read once before play, so checkResults compares the final score with the best as it
        // stood before this run.
        bestscoreLevel = appSettings.getInt(currentLevel + "_score", 0);
        discoveredWords = new ArrayList<String>();
        hintText = (TextView) findViewById(R.id.hintText);
        timerTxt = (TextView) findViewById(R.id.timerTxt);
        bestTimerTxt = (TextView) findViewById(R.id.bestScoreTxt);
        bestTimerTxt.setText("--:--");

        long bestTime;
        // Best time is stored in seconds; 125 is shown as 2 minutes and 125 - 120 = 5 seconds,
        // that is "02:05".
        bestTime = appSettings.getLong("BestScore_" + categoryIdentifier + "_" + packageIdentifier, 0);
        nCoins = appSettings.getLong("Coins", 500);
        String txtTimer = String.format("%02d:%02d",
                TimeUnit.SECONDS.toMinutes(bestTime),
                bestTime - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(bestTime))
        );
        bestTimerTxt.setText("" + txtTimer);
        foundedTxt = (TextView) findViewById(R.id.foundedTxt);

        menuBtn = (Button) findViewById(R.id.menuButton);
        pauseBtn = (Button) findViewById(R.id.pauseButton);
        restartBtn = (Button) findViewById(R.id.restartButton);
        soundBtn = (ImageView) findViewById(R.id.soundBtn2);
        soundBtn.setOnClickListener(this);

        menuBtn.setOnClickListener(this);
        pauseBtn.setOnClickListener(this);
        restartBtn.setOnClickListener(this);

        btnPause = (Button) findViewById(R.id.btnPause);
        btnPause.setOnClickListener(this);
        btnHint = (Button) findViewById(R.id.btnHint);
        btnHint.setOnClickListener(this);

        // The "sounds" setting is 1 for on and 0 for off, with on as the default.
        if (appSettings.getInt("sounds", 1) == 0) {
            soundBtn.setImageResource(android.R.drawable.ic_lock_silent_mode);
        } else {
            soundBtn.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        }


        txtCoins = (TextView) findViewById(R.id.txtCoins);
        txtCoins.setText("" + nCoins);

        // Arrays.asList is a fixed-size view backed by words, so the shuffle reorders words
        // itself, and toArray writes the same order back into it.
        List<String> wordList = Arrays.asList(words);
        Collections.shuffle(wordList);
        wordList.toArray(words);
        // With gridSize 8, ten words give 6 placed words and three words give all 3.
        int nRandomWords = words.length > gridSize - 2 ? gridSize - 2 : words.length;

        warray = new String[nRandomWords]; // at most gridSize - 2 words

        for (int j = 0; j < warray.length; j++) {
            warray[j] = wordList.get(j);
        }

        gridView = (CustomGridView) findViewById(R.id.wordGrid);
        // Registering this activity routes completed words to OnGridChanged and the live selection
        // to OnGridSelectWord.
        gridView.setOnGridChangedListener(this);
        gridView.setGridSize(gridSize);
        gridView.addWords(warray);
        gridView.setFont("fonts/Chunkfive.otf");
        gridView.refresh();

        gridViewWord = (GridView) findViewById(R.id.gridViewWords);
        addWordsToList();
        listWords = new ArrayList<WordItem>();
        for (int i = 0; i < warray.length; i++) {
            // Upper-cased with the device locale; checkResults matches reported words against
            // these with equals, so case must agree.
            WordItem item = new WordItem(warray[i].toUpperCase(getResources().getConfiguration().locale));
            listWords.add(item);
        }
        foundedTxt.setText(discoveredWords.size() + "/" + listWords.size());
        // Six words on an 8-wide grid give 6 * 16 = 96.
        levelMaxTime = listWords.size() * (gridSize * 2);
        listWordAdapter = new WordAdapter(getApplicationContext());
        gridViewWord.setAdapter(listWordAdapter);
        gridViewWord.setNumColumns(3);


        // Counts games started across the app on the WordSearchApp singleton.
        WordSearchApp.inst().nGameCount++;

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // After an ad is closed a new one is requested, so a later show has a loaded ad ready;
        // showFulAds checks isLoaded before each show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

        });
        requestNewInterstitial();

    }

    /**
     * Starts loading an ad into the shared interstitial; isLoaded stays false until loading
     * completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * One interstitial shared by the coin reward and the throttled display in showFulAds.
     */
    private InterstitialAd mInterstitialAd;
    private int bestscoreLevel;
    private Button pauseBtn;
    private Button restartBtn;
    private SoundPool sound;

    /**
     * The click sound plays for every button, and for the sound toggle it follows the setting as
     * it was before toggling.
     */
    public void onClick(View v) {
        playSound(buttonSound);
        switch (v.getId()) {
            case R.id.btnPause:
                // Stops counting while the pause dialog is open; resumeGameClick restarts the
                // timer with mCounter kept.
                if (mCountUpTimer != null)
                    mCountUpTimer.cancel();
                FragmentManager fm = getSupportFragmentManager();
                PauseDialog dialog = new PauseDialog();
                dialog.setCancelable(false);
                dialog.setListener(this);
                dialog.show(fm, "PauseDialog");
                break;
            case R.id.btnHint:
                // With 50 coins or more the dialog offers a hint; otherwise the same dialog opens
                // flagged to offer an ad instead, and either answer returns through hintOkClick.
                if (nCoins >= 50) {
                    FragmentManager fm2 = getSupportFragmentManager();
                    HintDialog hdialog = new HintDialog();
                    hdialog.setListener(this);
                    hdialog.show(fm2, "HintDialog");
                } else {
                    FragmentManager fm2 = getSupportFragmentManager();
                    HintDialog hdialog = new HintDialog();
                    hdialog.watchAdsToGetMoreHints = true;
                    hdialog.setListener(this);
                    hdialog.show(fm2, "HintDialog");
                }

                break;
            case R.id.soundBtn2:

                // playSound reads this setting on each call, so the change takes effect at once.
                if (appSettings.getInt("sounds", 1) == 0) {
                    appSettings.edit().putInt("sounds", 1).apply();
                    soundBtn.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
                } else {
                    appSettings.edit().putInt("sounds", 0).apply();
                    soundBtn.setImageResource(android.R.drawable.ic_lock_silent_mode);
                }

                break;
            case R.id.menuButton:
                this.finish();
                break;
            case R.id.restartButton:
                this.restartActivity();
                break;

        }

    }

    /**
     * Spends 50 coins to highlight the first unfound word; when every word is already found
     * nothing is spent. Below 50 coins it shows the interstitial, which credits 200 coins.
     */
    @Override
    public void hintOkClick(boolean watchAds) {
        if (nCoins >= 50) {
            int hIndex = getHintIndex();
            if (hIndex >= 0) {
                gridView.setHintIndex(hIndex);
                gridView.startShowHint();
                playSound(hintSound);
                nHintCount++;
                nCoins -= 50;
                txtCoins.setText("" + nCoins);
                appSettings.edit().putLong("Coins", nCoins).apply();
            }
        } else {
            showFulAds(true);
        }
    }

    /**
     * Returns the first unfound word in list order, or -1 when every word is found. listWords
     * follows warray order, the same order that was handed to the grid.
     */
    private int getHintIndex() {
        for (int i = 0; i < listWords.size(); i++) {
            if (!listWords.get(i).wasFound)
                return i;
        }
        return -1;
    }

    /**
     * Dialog type codes passed to showFinishPopup and showGameDialog.
     */
    static final int PAUSE_DIALOG = 1;
    static final int GAME_OVER_DIALOG = 2;
    static final int COMPLETE_DIALOG = 3;

    @Override
    public void resumeGameClick() {
        // Continues from the current mCounter, since startCountUpTimer never resets it.
        startCountUpTimer();
    }

    @Override
    public void gotoPackGameClick() {
        this.finish();
    }

    @Override
    public void restartGameClick() {
        // The count is zeroed here, and the relaunch builds a fresh round with a new shuffle of
        // the same intent words.
        if (mCountUpTimer != null)
            mCountUpTimer.cancel();
        mCounter = 0;
        this.restartActivity();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Time spent in the background is not counted.
        if (mCountUpTimer != null)
            mCountUpTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count goes on only while the game runs: not while the pause dialog is open, nor once
        // every word is found.
        if (getSupportFragmentManager().findFragmentByTag("PauseDialog") == null
                && discoveredWords.size() < listWords.size())
            startCountUpTimer();
        // Only a resume more than 2 seconds after the previous one asks for an ad, and showFulAds
        // still requires 30 seconds since the last throttled ad; for example a 10-second absence
        // passes here, but an ad shown 20 seconds earlier blocks it.
        if (mLastResumeDate != null) {
            long diff = (new Date()).getTime() - mLastResumeDate.getTime();    // get difference in milliseconds
            if (Math.abs(diff) > (2 * 1000))
                showFulAds(false);
        }
        mLastResumeDate = new Date();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer thread, releases the grid's handler and releases the SoundPool; no
        // sound can be played after this.
        if (mCountUpTimer != null)
            mCountUpTimer.cancel();
        if (gridView != null)
            gridView.removeHandler();
        sound.release();
    }

    private void addWordsToList() {
    }

    /**
     * Finishes and relaunches with the same intent, so the same extras are read and onCreate
     * shuffles and places the words anew.
     */
    public void restartActivity() {
        finish();
        startActivity(getIntent());
    }

    /**
     * A word counts only if it is non-null, not yet discovered and equal to a listed word; a word
     * listed twice is accepted once, since the second match is blocked by discoveredWords. Any
     * report with no match plays the fail sound.
     */
    private void checkResults(String word) {
        boolean foundAWord = false;
        for (int i = 0; i < listWords.size(); i++) {

            if (word != null && !discoveredWords.contains(word)
                    && listWords.get(i).word.equals(word)) {
                listWords.get(i).wasFound = true;
                foundAWord = true;
                discoveredWords.add(word);
                foundedTxt.setText(discoveredWords.size() + "/"
                        + listWords.size());
                scoreLevel += calculateScoreBaseTime();
                playSound(correctSound);
                listWordAdapter.notifyDataSetChanged();
                // The level ends when the number of found words equals the number of listed words.
                if (discoveredWords.size() == listWords.size()) {
                    // Keeps the highest score per level and grid size under currentLevel followed
                    // by gridSize, so level "L3" on grid 8 uses key "L38".
                    if (appSettings.getInt(currentLevel + gridSize, 0) < scoreLevel) {
                        appSettings.edit().putInt(currentLevel + gridSize, scoreLevel).apply();
                    }
                    // a new best score earns double stars
                    if (bestscoreLevel < scoreLevel) {
                        // Stars are kept as a string-encoded integer under currentLevel + "_stars"
                        // and only ever increase, by the star weight for this run.
                        appSettings.edit().putInt(currentLevel + "_score", scoreLevel).apply();
                        appSettings.edit()
                                .putString(currentLevel + "_stars",
                                        Integer.valueOf(appSettings.getString(currentLevel + "_stars", "0")) + Integer.valueOf(dificulty) * 2 + "")
                                .apply();
                        currentStars = Integer.valueOf(dificulty) * 2;
                    } else {
                        // Without a new best, only the star weight is added: grid 11 adds 3.
                        appSettings.edit()
                                .putString(currentLevel + "_stars",
                                        Integer.valueOf(appSettings.getString(currentLevel + "_stars", "0")) + Integer.valueOf(dificulty) + "")
                                .apply();
                        currentStars = Integer.valueOf(dificulty);
                    }

                    // showFinishPopup stops the timer and stores the time record before the dialog
                    // opens.
                    showFinishPopup(COMPLETE_DIALOG);
                }
            }
        }
        if (!foundAWord)
            playSound(failSound);
        int totalStars = Integer.valueOf(appSettings.getString(currentLevel + "_stars", "0"));
    }

    /**
     * Returns a fixed 100 per found word whatever the time taken, and starts the per-word second
     * count again from 0.
     */
    private int calculateScoreBaseTime() {
        int score = 100;
        timeSpentToFindAWord = 0;
        return score;
    }

    private void playSound(int s) {
        // Plays at full volume on both channels, priority 0, no loop and normal rate; nothing
        // plays when the setting is 0.
        if (appSettings.getInt("sounds", 1) > 0)
            sound.play(s, 1, 1, 0,
                    0, 1);
    }

    /**
     * Cancels any running Timer first so two never tick at once, then ticks every 1000 ms after a
     * first delay of 1000 ms. Each tick runs on the UI thread, so the counters and the text view
     * are only touched there; 75 seconds shows as "01:15".
     */
    private void startCountUpTimer() {
        if (mCountUpTimer != null)
            mCountUpTimer.cancel();
        mCountUpTimer = new Timer();
        mCountUpTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    public void run() {
                        mCounter++;
                        timeSpentToFindAWord++;
                        String txtTimer = String.format("%02d:%02d",
                                TimeUnit.SECONDS.toMinutes(mCounter),
                                mCounter - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(mCounter))
                        );
                        timerTxt.setText("" + txtTimer);

                    }
                });
            }
        }, 1000, 1000);
    }

    private void startTimer(int sec) {
        if (sec == 0)
            sec = (int) milsUntilFinish / 1000;

        timer = new CountDownTimer(sec * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                milsUntilFinish = millisUntilFinished;
                timeSpentToFindAWord++;
                long sec = (millisUntilFinished / 1000);

                timerTxt.setText("" + sec);
            }

            public void onFinish() {
                showFinishPopup(GAME_OVER_DIALOG);
            }

        }.start();
    }

    //Check if device has Internet connection
    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();


    }

    /**
     * With true, a loaded ad is shown and 200 coins are credited and saved as soon as it is shown;
     * when no ad is loaded and the device is offline a toast explains why, and when online nothing
     * happens. With false, an ad is shown only if more than 30 seconds passed since the last such
     * ad, and that time is recorded.
     */
    private void showFulAds(boolean showFulAdsToGetCoin) {
        if (showFulAdsToGetCoin) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                if (showFulAdsToGetCoin) {
                    nCoins += 200;
                    txtCoins.setText("" + nCoins);
                    appSettings.edit().putLong("Coins", nCoins).apply();
                }
            } else if (!isOnline(getApplicationContext())) {
                if (showFulAdsToGetCoin) {
                    Toast.makeText(this, "No Internet connection. Please connect to Internet to get more Hints.", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Starting at 1,000,000 ms lets the first throttled ad through when none has been
            // shown yet.
            long diff = 1000000;
            if (mLastShownFullAdDate != null)
                diff = (new Date()).getTime() - mLastShownFullAdDate.getTime();    // get difference in milliseconds
            if (Math.abs(diff) > (30 * 1000)) {// each 30s
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mLastShownFullAdDate = new Date();
                }
            }
        }
    }

    /**
     * Stores this run's elapsed seconds and hint count under keys for the category and package,
     * when the package was not solved before or this run was faster.
     */
    public void showFinishPopup(int type) {
        // The throttled ad is offered first, then the timer stops so mCounter holds the final
        // time.
        showFulAds(false);
        if (mCountUpTimer != null)
            mCountUpTimer.cancel();
        playSound(congratSound);
        long bestTime = appSettings.getLong("BestScore_" + categoryIdentifier + "_" + packageIdentifier, 0);
        // A stored 0 means no record yet; with a best of 120 and this run at 90 seconds, 90 is
        // stored along with this run's hint count.
        if (bestTime == 0 || mCounter < bestTime) {
            appSettings.edit().putLong("BestScore_" + categoryIdentifier + "_" + packageIdentifier, mCounter).apply();
            appSettings.edit().putLong("NumberHint_" + categoryIdentifier + "_" + packageIdentifier, nHintCount).apply();
        }
        FragmentManager fm = getSupportFragmentManager();
        LevelCompleteDialog dialog = new LevelCompleteDialog();
        dialog.setListener(this);
        dialog.show(fm, "LevelCompleteDialog");

    }

    @Override
    public void nextPackClick() {
        // Tells the launching activity, when it started this one for a result, to move on to the
        // next pack.
        Intent i = new Intent();
        i.putExtra("GOTONEXTPACK", true);
        //Activity finished ok, return the data
        setResult(RESULT_OK, i);
        this.finish();
    }

    public void showGameDialog(int type) {
        if (mCountUpTimer != null)
            mCountUpTimer.cancel();

        final Dialog dialog = new Dialog(GameActivity.this);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView dialogTitle = (TextView) dialog.findViewById(android.R.id.title);

        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setTypeface(null, android.graphics.Typeface.BOLD);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                R.dimen.smallTextSize));
        dialogTitle.setTextColor(Color.parseColor("#ffffff"));
        dialogTitle.setShadowLayer(0.5f, 0.5f, 0.5f, Color.parseColor("#333333"));

        dialog.setContentView(R.layout.game_dialog);
        dialog.setCancelable(false);

        Button button1 = (Button) dialog.findViewById(R.id.go_menu);
        Button button2 = (Button) dialog.findViewById(R.id.share_score);
        Button button3 = (Button) dialog.findViewById(R.id.next_level);
        button3.setVisibility(View.GONE);

        TextView scoreTxt = (TextView) dialog.findViewById(R.id.scoreText);
        TextView bestTxt = (TextView) dialog.findViewById(R.id.bestscoreTxt);
        ImageView noAdsImg = (ImageView) dialog.findViewById(R.id.noAdImage);
        RatingBar dialogStars = (RatingBar) dialog.findViewById(R.id.dialogStars);
        switch (type) {
            case PAUSE_DIALOG:
                button1.setVisibility(View.VISIBLE);
                scoreTxt.setVisibility(View.GONE);
                bestTxt.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);
                button3.setVisibility(View.GONE);

                dialog.setTitle(R.string.paused);
                if (isOnline()) {
                    AdView adView = new AdView(this);
                    adView.setAdUnitId(getResources().getString(R.string.square_ad_unit_id));
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    LinearLayout adLayout = (LinearLayout) dialog.findViewById(R.id.ad_layout);
                    adLayout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                } else
                    noAdsImg.setImageResource(R.drawable.paused);
                button1.setText(R.string.resumeBtn);
                button1.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        playSound(buttonSound);
                        dialog.dismiss();


                    }
                });
                break;
            case GAME_OVER_DIALOG:
                scoreTxt.setVisibility(View.GONE);
                bestTxt.setVisibility(View.GONE);
                button1.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);
                button3.setVisibility(View.GONE);

                playSound(gameoverSound);
                if (isOnline()) {
                    AdView adView = new AdView(this);
                    adView.setAdUnitId(getResources().getString(R.string.square_ad_unit_id));
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    LinearLayout adLayout = (LinearLayout) dialog.findViewById(R.id.ad_layout);
                    adLayout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                } else
                    noAdsImg.setImageResource(R.drawable.gameover);
                dialog.setTitle(R.string.game_over);
                button1.setText(R.string.menuBtn);
                button2.setText(R.string.restartBtn);

                button1.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        playSound(buttonSound);
                        GameActivity.this.finish();
                        dialog.dismiss();


                    }
                });
                button2.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        playSound(buttonSound);
                        GameActivity.this.finish();
                        restartActivity();
                        dialog.dismiss();
                    }
                });
                break;
            case COMPLETE_DIALOG:
                button1.setVisibility(View.VISIBLE);
                button2.setVisibility(View.GONE);
                button3.setVisibility(View.GONE);
                scoreTxt.setVisibility(View.VISIBLE);
                bestTxt.setVisibility(View.VISIBLE);
                dialogStars.setVisibility(View.VISIBLE);

                playSound(congratSound);
                if (isOnline()) {
                    AdView adView = new AdView(this);
                    adView.setAdUnitId(getResources().getString(R.string.square_ad_unit_id));
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    LinearLayout adLayout = (LinearLayout) dialog.findViewById(R.id.ad_layout);
                    adLayout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                } else
                    noAdsImg.setImageResource(R.drawable.welldone);
                dialog.setTitle(R.string.levelCompleted);
                scoreTxt.setText(getResources().getString(R.string.levelScore) + ": " + scoreLevel);
                bestTxt.setText(getResources().getString(R.string.bestScore) + ": " + bestscoreLevel);
                dialogStars.setProgress(currentStars);
                appSettings.edit().putString(currentLevel + "_plays", (Integer.valueOf(appSettings.getString(currentLevel + "_plays", "0")) + 1) + "").apply();
                button1.setText("Go to packages");
                button2.setText(R.string.shareBtn);

                button3.setText(R.string.nextBtn);
                button1.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_sort_by_size, 0, 0, 0);
                button2.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_share, 0, 0, 0);

                button3.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_media_play, 0, 0, 0);

                button1.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        playSound(buttonSound);
                        GameActivity.this.finish();
                        dialog.dismiss();


                    }
                });
                button2.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        playSound(buttonSound);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.shareScoreText), scoreLevel, getResources().getString(R.string.app_url)));
                        shareIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", getResources().getString(R.string.fb_app_id));
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));

                        dialog.dismiss();


                    }
                });
                button3.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        playSound(buttonSound);
                        restartActivity();
                        dialog.dismiss();


                    }
                });

                break;

        }
        dialog.show();
    }

    /**
     * Shows listWords in the word grid, with found words struck through.
     */
    private class WordAdapter extends BaseAdapter {
        private Context context;

        public WordAdapter(Context appContext) {
            this.context = appContext;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row only when there is no recycled view to reuse.
            View v = convertView; // re-use an existing view, if one is

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (v == null) {
                v = inflater.inflate(R.layout.griditem_word, null);
            }

            TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvTitle.setText(listWords.get(position).word);
            if (listWords.get(position).wasFound)// strkthru
            {
                // The flag is set for found words and cleared for the rest, because a recycled
                // view keeps the flags of the word it showed before.
                tvTitle.setPaintFlags(tvTitle.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tvTitle.setPaintFlags(tvTitle.getPaintFlags()
                        & (~Paint.STRIKE_THRU_TEXT_FLAG));

            }

            tvTitle.setTextColor(Color.parseColor("#cccccc"));
            return v;
        }

        @Override
        public int getCount() {
            return listWords.size();
        }

        @Override
        public Object getItem(int position) {
            return listWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

    }

    @Override
    public void OnGridChanged(CustomGridView v, String foundWord) {
        Log.d("text", "found word:" + foundWord);
        checkResults(foundWord);
        hintText.setText(foundWord);
    }

    @Override
    public void OnGridSelectWord(CustomGridView v, String returnedString) {
        hintText.setText(returnedString);
    }

    /**
     * Only checks that an active network exists, without the connected-or-connecting test of the
     * static isOnline.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }
}
