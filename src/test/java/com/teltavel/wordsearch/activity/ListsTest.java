/*
 * Robolectric tests of the category list, the package list and the difficulty dialog. The package
 * list is launched with a zero-based "INDEX" extra, and the game intents it sends carry one-based
 * ids: category 1, row 0 becomes category_identifier 2 and package_identifier 1. A game result
 * carrying GOTONEXTPACK makes the list start the following package, or show a toast after the last
 * one. Each test takes the started intents from the shadow activity, in order.
 */
package com.teltavel.wordsearch.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.teltavel.wordsearch.GameActivity;
import com.teltavel.wordsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.teltavel.wordsearch.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    static ListPackageActivity packages(int category) {
        return launch(ListPackageActivity.class, new Intent(app(), ListPackageActivity.class).putExtra("INDEX", category));
    }

    @Test
    public void theCategoryListOpensPackagesAndSettings() throws Exception {
        ListCategoryActivity a = launch(ListCategoryActivity.class, new Intent(app(), ListCategoryActivity.class));
        ListView list = a.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Home", text(list.getChildAt(1), R.id.title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
        // get(0) throws if no hit was logged under the "Tracker" tag. The first hit must carry the
        // "Open App" event.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("Open App"));

        // Row 1 is the "Home" category, so the package screen it opens must take that title.
        clickRow(list, 1);
        Activity packages = next(a);
        assertEquals("Home", packages.getTitle().toString());

        View settings = a.findViewById(R.id.btnSettings);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        // Each next() call uses up the latest started intent, so the settings button's intent is
        // the one read here.
        assertTrue(next(a) instanceof SettingActivity);
    }

    @Test
    public void thePackageListShowsResultsAndStartsAGameWithTheStoredDifficulty() {
        // The keys take the one-based category and package ids, so "_2_2" belongs to category
        // index 1, row 1. A best score of 125 is shown as 02:05, that is 2×60+5 seconds. Row 0 has
        // no keys, so it shows NOT SOLVED.
        prefs().edit().putLong("BestScore_2_2", 125).putLong("NumberHint_2_2", 3).putInt("DIFFICULTY", 6).apply();
        ListPackageActivity a = packages(1);
        assertEquals("Home", a.getTitle().toString());
        ListView list = a.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Kitchen", text(list.getChildAt(0), R.id.title));
        assertEquals("NOT SOLVED", text(list.getChildAt(0), R.id.bestScore));
        assertEquals("SOLVED - BEST SCORE: 02:05 - WITH 3 HINTS", text(list.getChildAt(1), R.id.bestScore));

        clickRow(list, 0);
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        String[] words = game.getStringArrayExtra("wordsArray");
        // With a stored DIFFICULTY of 6, this package yields 7 words, each shorter than 6 letters
        // and in upper case.
        assertEquals(7, words.length);
        for (String w : words)
            assertTrue(w, w.length() < 6 && w.equals(w.toUpperCase()));
        assertEquals(2, game.getIntExtra("category_identifier", 0));
        assertEquals(1, game.getIntExtra("package_identifier", 0));
        assertEquals("Kitchen", game.getStringExtra("currentLevel"));

        // The action bar's home item finishes the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void nextPackStartsTheFollowingPackageOrSaysItWasTheLast() {
        ListPackageActivity a = packages(0);
        ListView list = a.findViewById(R.id.listView);
        // Row 1 of category 0 is package 2, so the following package is 3.
        clickRow(list, 1);
        Intent game = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(game, Activity.RESULT_OK, new Intent().putExtra("GOTONEXTPACK", true));
        Intent following = shadowOf(a).getNextStartedActivity();
        assertEquals(3, following.getIntExtra("package_identifier", 0));
        shadowOf(a).receiveResult(following, Activity.RESULT_OK, new Intent().putExtra("GOTONEXTPACK", true));
        // No intent after the second result means package 3 is the last in category 0, and the
        // toast says so.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Last package!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDifficultyDialogHandsItsChoiceAndPackageToTheList() {
        // sizes[i] and the word counts below pair index by index with buttons[i]: easy 6 with 8
        // words, normal 8 with 10, hard 11 with 12.
        int[] sizes = {6, 8, 11};
        int[] buttons = {R.id.easyBtn, R.id.normalBtn, R.id.hardBtn};
        ListPackageActivity a = packages(0);
        for (int i = 0; i < 3; i++) {
            DificultyFragment dialog = new DificultyFragment();
            dialog.setListener(a);
            // The zero-based package index 2 has to come back as package_identifier 3.
            dialog.mPackageIndex = 2;
            dialog.show(a.getSupportFragmentManager(), "DificultyFragment");
            // The fragment's view exists only once the transaction has run on the looper.
            idle();
            dialog.getView().findViewById(buttons[i]).performClick();
            idle();
            // The dialog is removed as soon as a button is chosen, before the game starts.
            assertFalse(dialog.isAdded());
            Intent game = shadowOf(a).getNextStartedActivity();
            assertEquals(sizes[i], game.getIntExtra("dificulty", 0));
            assertEquals(3, game.getIntExtra("package_identifier", 0));
            assertEquals(new int[]{8, 10, 12}[i], game.getStringArrayExtra("wordsArray").length);
        }
    }
}
