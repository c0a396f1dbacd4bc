package com.teltavel.wordsearch.activity;

import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.teltavel.wordsearch.R;

/**
 * Base of the list and settings screens: the action bar's back arrow and the nav view that holds
 * the settings button.
 */
public class WSActivity extends ActionBarActivity {

    public void setShowBackButton(boolean show) {
        // getSupportActionBar() is null when the theme has no action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(show);
    }

    /**
     * The nav view of the current layout, or null where the layout has none.
     */
    public View getNavView() {
        return findViewById(R.id.navView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts exactly like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
