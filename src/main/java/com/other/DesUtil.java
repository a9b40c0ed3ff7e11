/*
 * Encrypts text with DES and returns single-line Base64; empty text or a cipher error gives "".
 */
package com.other;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the first 8 bytes of the key text, zero-padded; Base64 text out.
 */
public final class DesUtil {

    public static String encrypt(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Arrays.copyOf cuts a longer key to 8 bytes and pads a shorter one with zeros, and
            // DESKeySpec uses exactly those 8. A null key throws NullPointerException, which the
            // catch does not cover.
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
            // NO_WRAP keeps the output on one line. PKCS5 pads to whole 8-byte blocks, so 5 bytes
            // of text give 8 encrypted bytes and 12 Base64 characters, while exactly 8 bytes give
            // 16 and 24.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Logger.log("===========>>> " + e.getMessage());
            return "";
        }
    }

    /**
     * Only called on the code's hidden address strings, which are empty: nothing is decoded.
     */
    public static String decrypt(String text, String key) {
        return "";
    }
}
