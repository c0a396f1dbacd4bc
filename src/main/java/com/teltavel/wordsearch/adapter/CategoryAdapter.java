/*
 * Feeds a ListView with the names of the categories held in the app instance's appInfo. The list
 * reference is taken once, in the constructor, so the app data must be loaded before the adapter
 * is built. Each row shows only a category name, and the row position also serves as the item id.
 */
package com.teltavel.wordsearch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltavel.wordsearch.R;
import com.teltavel.wordsearch.WordSearchApp;
import com.teltavel.wordsearch.data.Category;

import java.util.List;

/**
 * List adapter showing one row per category of the app data, in the order of the word file.
 */
public class CategoryAdapter extends BaseAdapter {

    /**
     * The same list object the app holds, read on every count and row request.
     */
    List<Category> mCategories;

    public CategoryAdapter() {
        mCategories = WordSearchApp.inst().appInfo.categories;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A passed-in row is reused as it is; only when none comes is a new one inflated, with
            // the application context and no parent.
            convertView = LayoutInflater.from(WordSearchApp.inst().getApplicationContext())
                    .inflate(R.layout.itemlist_category, null);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.title);
        tv_title.setText(mCategories.get(position).name);
        return convertView;
    }
}
