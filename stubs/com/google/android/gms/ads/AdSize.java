/*
 * Stand-in for Google Mobile Ads' AdSize (Play services are not served here): an ad's size in dp,
 * a width of -1 meaning the whole width offered.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Fixed 50 dp height; a real smart banner picks its height from the screen size.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
