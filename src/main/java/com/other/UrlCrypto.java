/*
 * Encodes a url as Base64 text that can sit inside a query parameter, and decodes it back.
 */
package com.other;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The src parameter of the P2P engine: the source url as URL-safe Base64 of its UTF-8 bytes.
 */
public class UrlCrypto {
    /**
     * URL-safe letters, no line breaks and no trailing '=': "ab" encodes to "YWI".
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encode(String url) {
        return Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String decode(String src) {
        return new String(Base64.decode(src, FLAGS), StandardCharsets.UTF_8);
    }
}
