/*
 * Pairs a word with a wasFound flag that starts false.
 */
package com.teltavel.wordsearch;

public class WordItem {

    public String word;
    public boolean wasFound;

    public WordItem(String word) {
        this.word = word;
        this.wasFound = false;
    }


}
