package com.ey.sdk.base.ecpm;

/**
 * Not a decoder: it gives the text back as it came, so only a plain JSON config loads. An
 * encrypted config is not read.
 */
public class CryptoUtils {

    public static String decrypt(String data, String key) {
        return data;
    }
}
