/*
 * Lists the packages of one category, chosen by the "INDEX" extra, and starts GameActivity for a
 * tapped package. sendDataToGameActivity keeps words shorter than the difficulty, uppercases them
 * and shuffles them. It then passes them along with the package and category ids. The difficulty
 * comes from the "DIFFICULTY" preference (default 8), or from the DificultyFragment listener. When
 * the game returns OK with GOTONEXTPACK, the next package is started with mCurrentPosition as the
 * shared cursor, until the last package shows a toast.
 */
package com.teltavel.wordsearch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teltavel.wordsearch.GameActivity;
import com.teltavel.wordsearch.R;
import com.teltavel.wordsearch.WordSearchApp;
import com.teltavel.wordsearch.adapter.PackageAdapter;
import com.teltavel.wordsearch.data.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListPackageActivity extends WSActivity implements AdapterView.OnItemClickListener, DificultyFragment.DificultyFragmentListener {
    ListView mListView;
    Category category;
    int mCurrentPosition;
    PackageAdapter adapter;
    /**
     * Request code that onActivityResult matches to recognise results from GameActivity.
     */
    public static final int startGameActivity = 1;
    private AdView mAdView;
    private SharedPreferences appSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listcategory);
        setShowBackButton(true);
        appSettings = getSharedPreferences("appPrefs",
                Context.MODE_PRIVATE);
        int index = 0;
        if(getIntent() != null){
            // A missing extra gives 0, the first category.
            index = getIntent().getIntExtra("INDEX", 0);
        }
        category = WordSearchApp.inst().appInfo.categories.get(index);
        setTitle(category.name);
        mListView = (ListView) findViewById(R.id.listView);
        adapter = new PackageAdapter(category);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on every return to this screen, so changes made while another activity
        // was in front show up.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WordSearchApp.inst().playTapSound();
        // Remembered so that a "next pack" result can advance from this package.
        mCurrentPosition = position;
        sendDataToGameActivity(appSettings.getInt("DIFFICULTY", 8), position);
    }
    public void sendDataToGameActivity(int dificulty, int pos){
        List<String> tempList = new ArrayList<>();
        com.teltavel.wordsearch.data.Package currentPackage = category.games.get(pos);
        for(int j = 0; j < currentPackage.words.size(); j++){
            // The comparison is strict. With difficulty 8, a 7-letter word is kept and an 8-letter
            // word is dropped. Words are uppercased using the configuration locale.
            if(currentPackage.words.get(j).length() < dificulty)
                tempList.add(currentPackage.words.get(j).toUpperCase(getResources().getConfiguration().locale));
        }
        // Shuffling gives a different word order on each launch of the same package.
        Collections.shuffle(tempList);
        String[] wordsArray = new String[tempList.size()];
        for(int i = 0; i < wordsArray.length; i++){
            wordsArray[i] = tempList.get(i);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArray("wordsArray",wordsArray);
        bundle.putInt("dificulty", dificulty);
        bundle.putString("currentLevel",currentPackage.name);
        bundle.putInt("package_identifier",currentPackage.identifier);
        bundle.putInt("category_identifier",category.identifier);
        Intent intent = new Intent(ListPackageActivity.this,GameActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, startGameActivity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == startGameActivity){
            if ( resultCode == Activity.RESULT_OK ) {
                if(data != null && data.getExtras() != null) {
                    boolean gotoNextPack = data.getBooleanExtra("GOTONEXTPACK", false);
                    if (gotoNextPack) {
                        // The next package is started only while one exists after the current
                        // position; otherwise a toast is shown.
                        if (mCurrentPosition < category.games.size()-1) {
                            mCurrentPosition++;
                            sendDataToGameActivity(appSettings.getInt("DIFFICULTY", 8),mCurrentPosition);
                        } else {
                            Toast.makeText(this, "Last package!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void selectDificulty(int dificulty, int packageIndex) {
        sendDataToGameActivity(dificulty, packageIndex);
    }
}
