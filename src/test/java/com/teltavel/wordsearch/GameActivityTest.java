/*
 * Robolectric tests of the game screen. Each test starts a GameActivity with a fixed animal word
 * list and reads its board through reflection. The helpers store a difficulty before starting,
 * fetch the Grid behind the board view, and turn board cells into touch drags after drawing the
 * view so that its cell size is set. The tests then check found words, hints and coins, the ad
 * path, pause and restart dialogs, the timer, the sound toggle, the game dialogs and the scores
 * stored in preferences.
 */
package com.teltavel.wordsearch;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.teltavel.wordsearch.activity.HintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.teltavel.wordsearch.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Eight words; the tests expect the difficulty to set how many are used: four at 6, six at 8
     * and all eight at 11.
     */
    static final String[] WORDS = {"CAT", "DOG", "HORSE", "TIGER", "ZEBRA", "RABBIT", "MONKEY", "GIRAFFE"};

    /**
     * The difficulty is written before the activity is built, so the activity reads it on create;
     * setup runs the lifecycle to resumed, and idle runs posted work.
     */
    static ActivityController<GameActivity> started(int storedDifficulty) {
        prefs().edit().putInt("DIFFICULTY", storedDifficulty).apply();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, new Intent(app(), GameActivity.class).putExtra("wordsArray", WORDS)
                .putExtra("currentLevel", "Animals").putExtra("category_identifier", 1).putExtra("package_identifier", 2)).setup();
        idle();
        return game;
    }

    static GameActivity game(int storedDifficulty) {
        return started(storedDifficulty).get();
    }

    static Grid grid(GameActivity a) {
        // Reads the board view's private field "g", so renaming that field breaks every test here.
        return ReflectionHelpers.getField(a.findViewById(R.id.wordGrid), "g");
    }

    /**
     * Draws the board as the screen does, then drags from one cell to another.
     */
    static void drag(GameActivity a, Points from, Points to) {
        View board = a.findViewById(R.id.wordGrid);
        // The board is drawn before it is touched, so any sizes it sets while drawing are in place
        // for the touch mapping.
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getWidth(), Bitmap.Config.ARGB_8888)));
        // Worked example: a width of 322 on an 8-cell board gives (322-2)/8 = 40 px per cell, so
        // cell (2,3) is touched at its centre, (100, 140).
        int cell = (board.getWidth() - 2) / grid(a).getSize();
        // DOWN goes to the start cell, then MOVE and UP both go to the end cell, as a one-step
        // drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            Points p = action == MotionEvent.ACTION_DOWN ? from : to;
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x * cell + cell / 2f, p.y * cell + cell / 2f, 0));
        }
        idle();
    }

    static void findAll(GameActivity a) {
        // Drags each word from start to end in the order added; the drag of the last word
        // completes the level.
        for (int i = 0; i < grid(a).getNumWords(); i++)
            drag(a, grid(a).getWord(i).getStart(), grid(a).getWord(i).getEnd());
    }

    static View dialogButton(GameActivity a, String tag, int id) {
        // Finds the dialog fragment by its tag and reaches into its view; this fails if no dialog
        // is shown under that tag.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(id);
    }

    static void tick() throws InterruptedException {
        // A real 1.3 s sleep gives a running timer time to advance before the pending work is run.
        Thread.sleep(1300);
        idle();
    }

    @Test
    public void aDragAcrossAPlacedWordMarksItFound() throws Exception {
        // A stored best of 125 seconds should show as 02:05, which is 2 minutes and 5 seconds.
        prefs().edit().putLong("BestScore_1_2", 125).apply();
        GameActivity a = game(8);
        Grid g = grid(a);
        assertEquals(8, g.getSize());
        assertEquals(6, g.getNumWords());
        GridView list = a.findViewById(R.id.gridViewWords);
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(list.isShown() && list.getHeight() > 0);
        assertEquals(6, list.getChildCount());
        assertEquals("02:05", text(a.getWindow().getDecorView(), R.id.bestScoreTxt));
        assertEquals("0/6", text(a.getWindow().getDecorView(), R.id.foundedTxt));

        Word w = g.getWord(2);
        // Dragged from end to start, so a reversed drag must also count.
        drag(a, w.getEnd(), w.getStart());
        assertTrue(w.isFound());
        assertEquals("1/6", text(a.getWindow().getDecorView(), R.id.foundedTxt));
        assertEquals(w.getWord(), text(a.getWindow().getDecorView(), R.id.hintText));
        TextView row = (TextView) list.getAdapter().getView(2, null, list);
        assertEquals(w.getWord(), row.getText().toString());
        assertTrue((row.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // One found word is worth 100 in scoreLevel.
        assertEquals(100, (int) ReflectionHelpers.getField(a, "scoreLevel"));
        assertTrue(played(a, R.raw.success));
        assertFalse(played(a, R.raw.fail));

        // Finding the same word again changes no count and plays the fail sound.
        drag(a, w.getStart(), w.getEnd());
        assertEquals("1/6", text(a.getWindow().getDecorView(), R.id.foundedTxt));
        assertTrue(played(a, R.raw.fail));

        tick();
        assertNotEquals("00:00", text(a.getWindow().getDecorView(), R.id.timerTxt));
        a.finish();
    }

    @Test
    public void theBoardTakesTheStoredDifficultyOrTheOneTheGameWasStartedWith() {
        Grid easy = grid(game(6));
        assertEquals(6, easy.getSize());
        assertEquals(4, easy.getNumWords());
        GameActivity hard = launch(GameActivity.class, new Intent(app(), GameActivity.class).putExtra("wordsArray", WORDS).putExtra("dificulty", 11));
        assertEquals(11, grid(hard).getSize());
        assertEquals(8, grid(hard).getNumWords());
    }

    @Test
    public void theLastWordStoresTheResultAndNextPackReturnsOk() throws Exception {
        ActivityController<GameActivity> game = started(8);
        GameActivity a = game.get();
        tick();
        findAll(a);
        // Six words at 100 each make the stored 600.
        assertEquals(600, prefs().getInt("Animals_score", 0));
        assertEquals("4", prefs().getString("Animals_stars", ""));
        long best = prefs().getLong("BestScore_1_2", 0);
        assertTrue(best > 0);
        assertEquals(0, prefs().getLong("NumberHint_1_2", -1));
        String time = text(a.getWindow().getDecorView(), R.id.timerTxt);
        // After completion, pausing and resuming must not restart the timer: its text stays the
        // same across a tick.
        game.pause().resume();
        tick();
        assertEquals(time, text(a.getWindow().getDecorView(), R.id.timerTxt));
        dialogButton(a, "LevelCompleteDialog", R.id.btnNextPack).performClick();
        assertTrue(a.isFinishing());
        assertEquals(GameActivity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("GOTONEXTPACK", false));

        GameActivity slower = game(8);
        // Setting the counter past the best makes this finish slower; with a hint used, the stored
        // best and hint count must stay unchanged.
        ReflectionHelpers.setField(slower, "mCounter", best + 60);
        slower.hintOkClick(false);
        findAll(slower);
        assertEquals(best, prefs().getLong("BestScore_1_2", 0));
        assertEquals(0, prefs().getLong("NumberHint_1_2", -1));
    }

    @Test
    public void pauseStopsTheTimerAndItsButtonsResumeLeaveOrRestart() throws Exception {
        ActivityController<GameActivity> game = started(8);
        GameActivity a = game.get();
        // Paused before any tick, the timer text stays empty.
        game.pause();
        tick();
        assertEquals("", text(a.getWindow().getDecorView(), R.id.timerTxt));
        game.resume();
        a.findViewById(R.id.btnPause).performClick();
        idle();
        // The pause dialog cannot be dismissed by back or by an outside touch, so only its buttons
        // close it.
        assertFalse(((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PauseDialog")).isCancelable());
        // A pause and resume of the activity while the dialog is open must not restart the timer.
        game.pause().resume();
        tick();
        assertEquals("", text(a.getWindow().getDecorView(), R.id.timerTxt));
        dialogButton(a, "PauseDialog", R.id.btnResume).performClick();
        tick();
        assertNotEquals("", text(a.getWindow().getDecorView(), R.id.timerTxt));

        a.findViewById(R.id.btnPause).performClick();
        idle();
        dialogButton(a, "PauseDialog", R.id.btnRestart).performClick();
        assertTrue(a.isFinishing());
        // Restart finishes this game and starts another with the same word list.
        assertArrayEquals(WORDS, shadowOf(a).getNextStartedActivity().getStringArrayExtra("wordsArray"));

        GameActivity b = game(8);
        b.findViewById(R.id.btnPause).performClick();
        idle();
        dialogButton(b, "PauseDialog", R.id.btnPackages).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void aHintShowsTheFirstUnfoundWordFor50Coins() {
        GameActivity a = game(8);
        drag(a, grid(a).getWord(0).getStart(), grid(a).getWord(0).getEnd());
        a.findViewById(R.id.btnHint).performClick();
        idle();
        dialogButton(a, "HintDialog", R.id.btnOk).performClick();
        View board = a.findViewById(R.id.wordGrid);
        // Word 0 was found, so the hint marks the first unfound word, index 1; five seconds later
        // the mark is cleared to -1.
        assertEquals(1, (int) ReflectionHelpers.getField(board, "hint_idx"));
        // The hint costs 50 coins, leaving 450.
        assertEquals(450, prefs().getLong("Coins", 0));
        assertEquals("450", text(a.getWindow().getDecorView(), R.id.txtCoins));
        assertTrue(played(a, R.raw.hint));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(-1, (int) ReflectionHelpers.getField(board, "hint_idx"));

        a.findViewById(R.id.btnHint).performClick();
        idle();
        dialogButton(a, "HintDialog", R.id.btnCancel).performClick();
        assertEquals(450, prefs().getLong("Coins", 0));

        for (int i = 1; i < grid(a).getNumWords(); i++)
            drag(a, grid(a).getWord(i).getStart(), grid(a).getWord(i).getEnd());
        // With every word found, a hint charges nothing.
        a.hintOkClick(false);
        assertEquals(450, prefs().getLong("Coins", 0));
    }

    @Test
    public void below50CoinsTheHintOffersAnAdThatCredits200OrSaysThereIsNoConnection() {
        // Twenty coins is below the 50 a hint costs, so the dialog opens on the ad path; OK then
        // credits 200, giving 20 + 200 = 220.
        prefs().edit().putLong("Coins", 20).apply();
        GameActivity a = game(8);
        a.findViewById(R.id.btnHint).performClick();
        idle();
        assertTrue(((HintDialog) a.getSupportFragmentManager().findFragmentByTag("HintDialog")).watchAdsToGetMoreHints);
        dialogButton(a, "HintDialog", R.id.btnOk).performClick();
        assertEquals(220, prefs().getLong("Coins", 0));
        assertEquals("220", text(a.getWindow().getDecorView(), R.id.txtCoins));

        prefs().edit().putLong("Coins", 20).apply();
        GameActivity offline = game(8);
        // A fresh ad object and no active network: no coins are credited, and a toast reports the
        // missing connection.
        ReflectionHelpers.setField(offline, "mInterstitialAd", new InterstitialAd(offline));
        shadowOf((ConnectivityManager) offline.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        offline.hintOkClick(true);
        assertEquals(20, prefs().getLong("Coins", 0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Internet connection"));
    }

    @Test
    public void theSoundMenuAndRestartButtons() {
        GameActivity a = game(8);
        // Each click flips the stored sounds value between 1 and 0.
        a.findViewById(R.id.soundBtn2).performClick();
        assertEquals(0, prefs().getInt("sounds", 1));
        a.findViewById(R.id.soundBtn2).performClick();
        assertEquals(1, prefs().getInt("sounds", 0));
        a.findViewById(R.id.restartButton).performClick();
        assertTrue(a.isFinishing());
        assertEquals(GameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        GameActivity b = game(8);
        b.findViewById(R.id.menuButton).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void theGameDialogsShowPausedGameOverAndLevelComplete() {
        GameActivity a = game(8);
        String[] titles = {"Paused", "Game over", "Level completed"};
        int[] shown = {R.id.go_menu, R.id.share_score, R.id.scoreText};
        // Dialog types 1 to 3 map to the titles in order, and each type must show its own view.
        for (int type = 1; type <= 3; type++) {
            a.showGameDialog(type);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(titles[type - 1], ((TextView) d.findViewById(android.R.id.title)).getText().toString());
            assertEquals(View.VISIBLE, d.findViewById(shown[type - 1]).getVisibility());
            d.dismiss();
        }
        // The latest dialog is still the level-complete one, with score 0, and the plays count has
        // become 1.
        assertEquals("Score: 0", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.scoreText));
        assertEquals("1", prefs().getString("Animals_plays", ""));
    }
}
