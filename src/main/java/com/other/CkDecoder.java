/*
 * Turns a Base64 ck into bytes. Base64.DEFAULT tolerates line breaks, and bad input throws
 * IllegalArgumentException.
 */
package com.other;

import android.util.Base64;

/**
 * The ck of a play address arrives Base64 encoded; the P2P engine takes its raw bytes.
 */
public class CkDecoder {

    public static byte[] decode(String ck) {
        return Base64.decode(ck, Base64.DEFAULT);
    }
}
