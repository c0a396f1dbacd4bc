/*
 * Robolectric tests of the level menu. Each test starts MenuActivity through TestSupport.launch
 * and reads the rows of its level list: it checks that stored play counts and stars are shown,
 * that an open level asks for a difficulty and then starts GameActivity, and that rows from index
 * 3 stay locked until a share activity returns RESULT_OK. Preferences are read when the screen
 * starts, so a test must seed them before calling menu().
 */
package com.teltavel.wordsearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.teltavel.wordsearch.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    static MenuActivity menu() {
        return launch(MenuActivity.class, new Intent(app(), MenuActivity.class));
    }

    /**
     * A row counts as locked when its levelLock image has a drawable. getChildAt takes an index
     * among the rows laid out, so this works only for rows on screen.
     */
    static boolean locked(ListView levels, int position) {
        return ((ImageView) levels.getChildAt(position).findViewById(R.id.levelLock)).getDrawable() != null;
    }

    @Test
    public void anOpenLevelAsksTheDifficultyAndStartsItsGame() {
        // Both values are stored as strings under "<level>_plays" and "<level>_stars". apply()
        // updates the in-memory preferences at once, so the launch on the next line already sees
        // them.
        prefs().edit().putString("Animals_plays", "3").putString("Animals_stars", "4").apply();
        MenuActivity a = menu();
        ListView levels = a.findViewById(R.id.menuList);
        assertEquals(5, levels.getAdapter().getCount());
        assertEquals("Animals", text(levels.getChildAt(0), R.id.itemTitle));
        assertEquals("Played 3 times", text(levels.getChildAt(0), R.id.playNo));
        assertEquals(4, ((RatingBar) levels.getChildAt(0).findViewById(R.id.levelStars)).getProgress());
        assertFalse(locked(levels, 0));

        clickRow(levels, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.easyBtn).performClick();
        assertFalse(d.isShowing());
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Animals", game.getStringExtra("currentLevel"));
        // The easy button maps to a size of 6, the same value that ListsTest expects from its easy
        // button.
        assertEquals(6, game.getIntExtra("dificulty", 0));
        String[] words = game.getStringArrayExtra("wordsArray");
        assertEquals(5, words.length);
        // Every word must be shorter than the easy size of 6. The word itself is the failure
        // message.
        for (String w : words)
            assertTrue(w, w.length() < 6);
    }

    @Test
    public void levelsFromTheFourthOnStayLockedUntilTheShareSucceeds() throws Exception {
        MenuActivity a = menu();
        ListView levels = a.findViewById(R.id.menuList);
        // Rows 0 to 2 are open by default and row 3, the fourth level, is the first locked one.
        assertFalse(locked(levels, 2));
        assertTrue(locked(levels, 3));
        clickRow(levels, 3);
        assertEquals("Share the game to unlock this level", ShadowToast.getTextOfLatestToast());
        // A null result here shows that clicking a locked row starts nothing and only shows the
        // toast.
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.share_fb).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        // A cancelled share leaves levelsUnlocked unset; the default of 0 passed to getInt would
        // read the same as a stored 0.
        shadowOf(a).receiveResult(share, Activity.RESULT_CANCELED, null);
        assertEquals(0, prefs().getInt("levelsUnlocked", 0));
        // The same share intent is reused to deliver the second, successful result.
        shadowOf(a).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals(1, prefs().getInt("levelsUnlocked", 0));
        assertTrue(a.isFinishing());

        // The menu finishes itself after the unlock, so next() relaunches the activity it started,
        // which is expected to be a new MenuActivity.
        MenuActivity reopened = (MenuActivity) next(a);
        assertFalse(locked((ListView) reopened.findViewById(R.id.menuList), 3));
        // Once a level is unlocked, the bottom share bar is hidden.
        assertEquals(View.GONE, reopened.findViewById(R.id.bottomLayout).getVisibility());
    }
}
