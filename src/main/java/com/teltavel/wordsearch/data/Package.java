/*
 * Gson model of one package: identifier, word list and display name. Its identifier, paired with
 * its category's, keys the saved scores.
 */
package com.teltavel.wordsearch.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Package {
    @SerializedName("identifier")
    public int identifier;

    @SerializedName("words")
    public List<String> words = null;

    @SerializedName("name")
    public String name = "";

}
