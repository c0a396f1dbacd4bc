/*
 * Gson model of one category: identifier, name, an icon string defaulting to empty, and its
 * packages under "games".
 */
package com.teltavel.wordsearch.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {
    @SerializedName("identifier")
    public int identifier;

    @SerializedName("name")
    public String name;

    @SerializedName("icon")
    public String icon = "";

    @SerializedName("games")
    public List<Package> games;

}
