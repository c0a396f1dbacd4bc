/*
 * Start screen listing the word categories from CategoryAdapter. A tap plays the shared tap sound
 * and opens ListPackageActivity with the row position as "INDEX". It also shows a settings button
 * in the navigation view when one exists. A banner ad stays hidden until it loads, and an "Open
 * App" analytics event is sent once per onCreate.
 */
package com.teltavel.wordsearch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.teltavel.wordsearch.R;
import com.teltavel.wordsearch.WordSearchApp;
import com.teltavel.wordsearch.adapter.CategoryAdapter;

public class ListCategoryActivity extends WSActivity implements AdapterView.OnItemClickListener {
    ListView mListView;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listcategory);
        // getNavView may return null; the settings button is then neither shown nor wired.
        if(getNavView() !=  null){
            ImageButton btnSetting = (ImageButton) getNavView().findViewById(R.id.btnSettings);
            btnSetting.setVisibility(View.VISIBLE);
            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ListCategoryActivity.this, SettingActivity.class);
                    startActivity(intent);
                }
            });
        }
        mListView = (ListView) findViewById(R.id.listView);
        CategoryAdapter adapter = new CategoryAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mAdView = (AdView) findViewById(R.id.adView);
        // Hidden first so no empty banner takes space. The listener shows it only after an ad has
        // loaded.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());
        sendViewToGA();
    }
    public void sendViewToGA(){
        // The tracker is created in WordSearchApp.onCreate, which runs before any activity.
        Tracker t = WordSearchApp.inst().tracker();

        // Set screen name.
        t.setScreenName(this.getPackageName());

        // Send an event.
        t.send(new HitBuilders.EventBuilder("UI", "Open App")
                .build());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WordSearchApp.inst().playTapSound();
        Intent intent = new Intent(this, ListPackageActivity.class);
        // ListPackageActivity reads this position as the index into appInfo.categories, so list
        // order must match that list.
        intent.putExtra("INDEX", position);
        startActivity(intent);
    }
}
