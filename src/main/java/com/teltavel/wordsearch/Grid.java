package com.teltavel.wordsearch;

import java.util.ArrayList;
import java.util.Random;

/**
 * The letter board: places the added words on straight lines, fills the rest with random letters
 * and checks the player's selections against the placed words.
 */
public class Grid {

    /**
     * The eight steps a word can run in: across, down and diagonal, forwards and backwards.
     */
    private static final int[][] DIRECTIONS = {{1, 0}, {0, 1}, {1, 1}, {1, -1},
            {-1, 0}, {0, -1}, {-1, -1}, {-1, 1}};

    /**
     * Edge length of the square board; every stored coordinate lies in 0..size-1.
     */
    private int size;
    /**
     * Indexed [y][x]. While words are laid, 0 marks an empty cell; generate fills every 0 before
     * it returns.
     */
    private char[][] cells;
    private ArrayList<Word> words = new ArrayList<Word>();
    private String found;
    private Random random = new Random();

    public Grid(int size) {
        setSize(size);
    }

    /**
     * Replaces the letters with an empty board but keeps the added words, so generate must run
     * again before the letters are read.
     */
    public void setSize(int s) {
        size = s;
        cells = new char[s][s];
    }

    public int getSize() {
        return size;
    }

    public void addWord(String w) {
        words.add(new Word(w));
    }

    public int getNumWords() {
        return words.size();
    }

    public Word getWord(int i) {
        return words.get(i);
    }

    /**
     * Letter at column x, row y.
     */
    public char getChar(int x, int y) {
        return cells[y][x];
    }

    public String getFound() {
        return found;
    }

    public void resetFound() {
        found = "";
    }

    /**
     * Places every word, in the order added, at a random spot where it fits, then fills the
     * empty cells with random letters A-Z. A word longer than the edge keeps no place on the board.
     */
    public void generate() {
        // A crowded board can leave a word no free line: the words are then laid again, a bounded
        // number of times.
        for (int attempt = 0; attempt < 100 && !layWords(); attempt++)
            ;
        // Only cells no word took are filled, so a placed letter is never overwritten.
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                if (cells[y][x] == 0)
                    cells[y][x] = (char) ('A' + random.nextInt(26));
    }

    /**
     * Lays the words on an empty board; true when each one that fits the edge found a place.
     */
    private boolean layWords() {
        // Each attempt starts from an empty board, so letters from a failed layout neither block
        // nor leak into the next one.
        cells = new char[size][size];
        boolean all = true;
        for (Word w : words) {
            // Found flags and both ends are reset, so a word left without a place this round keeps
            // no ends from an earlier attempt.
            w.setFound(false);
            w.setStart(new Points());
            w.setEnd(new Points());
            // A word longer than the edge can never fit, so it is not counted as a failure;
            // otherwise generate would run all 100 attempts for nothing.
            all &= place(w) || w.length() > size;
        }
        return all;
    }

    private boolean place(Word w) {
        int n = w.length();
        // Every start cell and direction where the word fits, letters it crosses agreeing.
        ArrayList<int[]> spots = new ArrayList<int[]>();
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                for (int[] d : DIRECTIONS)
                    if (fits(w, x, y, d))
                        spots.add(new int[]{x, y, d[0], d[1]});
        if (spots.isEmpty())
            return false;
        // Picks uniformly among all fitting spots; s holds {x, y, dx, dy}.
        int[] s = spots.get(random.nextInt(spots.size()));
        for (int i = 0; i < n; i++)
            cells[s[1] + i * s[3]][s[0] + i * s[2]] = w.getChar(i);
        w.setStart(new Points(s[0], s[1]));
        w.setEnd(new Points(s[0] + (n - 1) * s[2], s[1] + (n - 1) * s[3]));
        return true;
    }

    private boolean fits(Word w, int x, int y, int[] d) {
        int n = w.length();
        // Only the last cell is checked. The start is inside and each step is -1, 0 or 1, so the
        // cells between are inside too. Example: length 5 from x=4 with dx=-1 ends at x=0.
        int ex = x + (n - 1) * d[0], ey = y + (n - 1) * d[1];
        if (ex < 0 || ex >= size || ey < 0 || ey >= size)
            return false;
        for (int i = 0; i < n; i++) {
            char c = cells[y + i * d[1]][x + i * d[0]];
            // Crossing another word is allowed only where the shared letter is the same.
            if (c != 0 && c != w.getChar(i))
                return false;
        }
        return true;
    }

    /**
     * Letters from s to e when they lie on one of the eight lines, else null.
     */
    private String lineText(Points s, Points e) {
        int dx = e.x - s.x, dy = e.y - s.y;
        // Accepts only rows, columns and 45-degree diagonals. Equal points give a one-letter
        // string.
        if (dx != 0 && dy != 0 && Math.abs(dx) != Math.abs(dy))
            return null;
        int n = Math.max(Math.abs(dx), Math.abs(dy));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= n; i++)
            text.append(cells[s.y + i * Integer.signum(dy)][s.x + i * Integer.signum(dx)]);
        return text.toString();
    }

    /**
     * Sets the selection text to the letters from start to end, or clears it when they do not
     * lie on a line.
     */
    public void getWordSelection(Points start, Points end) {
        String text = lineText(start, end);
        found = text != null ? text : "";
    }

    /**
     * Marks the unfound word that lies exactly from start to end, in either direction, as found
     * and sets the selection text to it; with no such word the text is null.
     */
    public void checkMatch(Points start, Points end) {
        // Null means no match, unlike the empty text that getWordSelection sets for a drag off the
        // lines.
        found = null;
        for (Word w : words) {
            Points s = w.getStart(), e = w.getEnd();
            boolean sameEnds = (start.equal(s) && end.equal(e)) || (start.equal(e) && end.equal(s));
            // A word that found no place keeps (0,0) as both ends, where its letters do not lie.
            if (!w.isFound() && sameEnds && w.getWord().equals(lineText(s, e))) {
                w.setFound(true);
                found = w.getWord();
                // Stops at the first match, so one drag marks only one word even when a word is
                // added twice.
                return;
            }
        }
    }
}
