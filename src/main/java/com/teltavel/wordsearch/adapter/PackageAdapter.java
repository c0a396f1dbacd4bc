/*
 * Lists the packages of one Category and shows each row's name with a solved status. The status is
 * read from "appPrefs" under keys built from the category and package identifiers:
 * "BestScore_<category>_<package>" holds seconds and "NumberHint_<category>_<package>" holds
 * hints. A row reads as solved only when a positive time is stored.
 */
package com.teltavel.wordsearch.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltavel.wordsearch.R;
import com.teltavel.wordsearch.WordSearchApp;
import com.teltavel.wordsearch.data.Category;
import com.teltavel.wordsearch.data.Package;

import java.util.concurrent.TimeUnit;

public class PackageAdapter extends BaseAdapter {

    Category mCategory;
    private SharedPreferences appSettings;

    public PackageAdapter(Category category) {
        mCategory = category;
        appSettings = WordSearchApp.inst().getSharedPreferences("appPrefs", Activity.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // A null category or games list yields zero rows, so getView, which reads games without a
        // check, is not called.
        return mCategory != null && mCategory.games != null ? mCategory.games.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mCategory != null && mCategory.games != null ? mCategory.games.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(WordSearchApp.inst().getApplicationContext());

        // Recycled rows are reused, and only new rows are inflated, with no parent.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.itemlist_package, null);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.title);
        TextView tv_bestScore = (TextView) convertView.findViewById(R.id.bestScore);
        Package item = mCategory.games.get(position);
        tv_title.setText(item.name);
        tv_bestScore.setText(getBestScore(mCategory.identifier,item.identifier));
        return convertView;
    }

    private String getBestScore(int caID, int packID){
        long bestTime = appSettings.getLong("BestScore" + "_" + caID + "_" + packID, 0);
        long numberHint = appSettings.getLong("NumberHint" + "_" + caID + "_" + packID, 0);
        // Seconds are split into minutes and remainder: 125 gives 2 and 125 - 120 = 5, shown as
        // "02:05". Minutes are not capped, so 3700 shows "61:40".
        String txtTimer = String.format("%02d:%02d",
        TimeUnit.SECONDS.toMinutes(bestTime),
                bestTime - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(bestTime)));
        // A stored time of 0, the default when the key is absent, means unsolved.
        return (bestTime > 0) ? "SOLVED - BEST SCORE: " + txtTimer + " - WITH " + numberHint + " HINTS" : "NOT SOLVED";
    }
}
