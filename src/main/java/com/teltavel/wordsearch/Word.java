/*
 * Holds a word with its start and end grid Points and a found flag that always starts false. The
 * one-argument constructor gives fresh Points, while the three-argument one keeps the Points it is
 * handed.
 */
package com.teltavel.wordsearch;

public class Word {

    private String word;
    private Points start;
    private Points end;
    private boolean found;

    public Word(String word) {
        this.word = word;
        start = new Points();
        end = new Points();
        found = false;
    }

    /**
     * Stores the given Points references rather than copies, so later changes to those objects
     * show through getStart and getEnd.
     */
    public Word(String word, Points start, Points end) {
        this.word = word;
        this.start = start;
        this.end = end;
        this.found = false;
    }

    public int length() {
        return word.length();
    }

    public String getWord() {
        return word;
    }

    public char getChar(int i) {
        return word.charAt(i);
    }

    public Points getStart() {
        return start;
    }

    public Points getEnd() {
        return end;
    }

    public void setStart(Points pos) {
        start = pos;
    }

    public void setEnd(Points pos) {
        end = pos;
    }

    public boolean isFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }
}
