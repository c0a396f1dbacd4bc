/*
 * Gson target for the root JSON object, which holds the list of categories.
 */
package com.teltavel.wordsearch.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppInfo {
    @SerializedName("categories")
    public List<Category> categories;

}
