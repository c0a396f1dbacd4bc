/*
 * Plain JUnit tests of Grid's placement and selection rules, run without the Android runtime.
 * board creates a grid, resizes it, adds words and generates it. The tests check that each word
 * lies on one of the eight lines with matching letters and that every cell holds a letter. They
 * also check that a drag matches only a word's exact ends, from either side and only once, and
 * that a word too long for the board is skipped without stalling generation.
 */
package com.teltavel.wordsearch;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GridTest {

    static final String[] WORDS = {"HORSE", "TIGER", "ZEBRA", "CAT", "RABBIT", "MONKEY", "DOG"};

    static Grid board(int size, String... words) {
        // Created at 16 and then resized, so setSize must replace the cell array for the board to
        // take the requested edge.
        Grid g = new Grid(16);
        g.setSize(size);
        for (String w : words)
            g.addWord(w);
        g.generate();
        return g;
    }

    static Points step(Points p, int dx, int dy) {
        return new Points(p.x + dx, p.y + dy);
    }

    @Test
    public void everyWordLiesOnAStraightLineInsideTheBoardInTheOrderAdded() {
        // Placement is random, so many runs are needed to cover varied layouts.
        for (int run = 0; run < 500; run++) {
            Grid g = board(8, WORDS);
            assertEquals(8, g.getSize());
            assertEquals(WORDS.length, g.getNumWords());
            for (int i = 0; i < WORDS.length; i++) {
                Word w = g.getWord(i);
                assertEquals(WORDS[i], w.getWord());
                int n = w.length() - 1;
                // Dividing the end offset by length-1 gives the unit step; e.g. HORSE from (6,1)
                // to (2,5) gives (-4,4)/4 = (-1,1). Every word has at least 3 letters, so n is
                // never 0.
                int dx = (w.getEnd().x - w.getStart().x) / n, dy = (w.getEnd().y - w.getStart().y) / n;
                assertTrue(Math.abs(dx) <= 1 && Math.abs(dy) <= 1 && (dx != 0 || dy != 0));
                assertTrue(w.getEnd().equal(step(w.getStart(), n * dx, n * dy)));
                for (int j = 0; j <= n; j++)
                    assertEquals(w.getChar(j), g.getChar(w.getStart().x + j * dx, w.getStart().y + j * dy));
            }
            // Every cell must be an uppercase letter, meaning filling left no empty cell.
            for (int y = 0; y < 8; y++)
                for (int x = 0; x < 8; x++)
                    assertTrue(Character.isUpperCase(g.getChar(x, y)));
        }
    }

    @Test
    public void aDragFindsAWordFromEitherEndOnce() {
        Grid g = board(8, WORDS);
        Word horse = g.getWord(0), cat = g.getWord(3);
        g.resetFound();
        g.getWordSelection(horse.getStart(), horse.getEnd());
        assertEquals("HORSE", g.getFound());
        g.checkMatch(horse.getStart(), horse.getEnd());
        assertEquals("HORSE", g.getFound());
        assertTrue(horse.isFound());
        // The word is already found, so the same ends now match nothing and the text is null.
        g.checkMatch(horse.getStart(), horse.getEnd());
        assertNull(g.getFound());
        g.checkMatch(cat.getEnd(), cat.getStart());
        assertEquals("CAT", g.getFound());
        assertTrue(cat.isFound());
    }

    @Test
    public void aDragThatStopsShortRunsPastOrLeavesTheLinesFindsNothing() {
        Grid g = board(11, WORDS);
        Word w = g.getWord(1);
        Points s = w.getStart(), e = w.getEnd();
        int dx = Integer.signum(e.x - s.x), dy = Integer.signum(e.y - s.y);
        // Ending one cell short fails, because both ends must match exactly.
        g.checkMatch(s, step(e, -dx, -dy));
        assertNull(g.getFound());
        Points past = step(e, dx, dy);
        // The past-the-end cell is tried only when it is still on the board.
        if (past.x >= 0 && past.x < 11 && past.y >= 0 && past.y < 11) {
            g.checkMatch(s, past);
            assertNull(g.getFound());
        }
        // An offset of (2,1) is neither straight nor diagonal, so the selection text is empty and
        // nothing matches; near an edge the offset is reversed to stay inside 11 cells.
        Points offLine = new Points(s.x + (s.x < 9 ? 2 : -2), s.y + (s.y < 10 ? 1 : -1));
        g.getWordSelection(s, offLine);
        assertEquals("", g.getFound());
        g.checkMatch(s, offLine);
        assertNull(g.getFound());
        assertFalse(w.isFound());
    }

    /**
     * The timeout guards generation against endless retries: ELEPHANTS has 9 letters on a 6-cell
     * board, so it is never placed, and CAT is still placed and found.
     */
    @Test(timeout = 5000)
    public void aWordLongerThanTheEdgeIsLeftOutWithoutHanging() {
        Grid g = board(6, "ELEPHANTS", "CAT", "DOG");
        Word left = g.getWord(0);
        g.checkMatch(left.getStart(), left.getEnd());
        assertNull(g.getFound());
        assertFalse(left.isFound());
        assertEquals("CAT", g.getWord(1).getWord());
        g.checkMatch(g.getWord(1).getStart(), g.getWord(1).getEnd());
        assertEquals("CAT", g.getFound());
    }
}
