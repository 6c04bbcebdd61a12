/*
 * Static state shared between screens: an editor's Done stores the captured page in capturedBitmap
 * and then starts a final screen, which reads it back. Each template array lists one category's
 * drawables in page order.
 */
package com.selberio.certificatemaker;

import android.graphics.Bitmap;

/**
 * Hands the captured certificate from an editor to its final screen, and holds each category's
 * template images in page order.
 */
public class CertificateHolder {

    /**
     * Null until a Done captures a page; a final screen then has nothing to share.
     */
    public static Bitmap capturedBitmap;

    public static Integer[] formalTemplate = {R.drawable.formal_0, R.drawable.formal_1,
            R.drawable.formal_2, R.drawable.formal_3, R.drawable.formal_4, R.drawable.formal_5};

    public static Integer[] sportsTemplate = {R.drawable.sports_0, R.drawable.sports_1,
            R.drawable.sports_2, R.drawable.sports_3, R.drawable.sports_4, R.drawable.sports_5,
            R.drawable.sports_6};

    public static Integer[] kidsTemplate = {R.drawable.kids_0, R.drawable.kids_1,
            R.drawable.kids_2, R.drawable.kids_3};

    public static Integer[] funTemplate = {R.drawable.fun_0, R.drawable.fun_1, R.drawable.fun_2};
}
