/*
 * Encodes text as UTF-8 bytes and then as Base64; null input and an unsupported charset both
 * return null instead of throwing.
 */
package com.mellario.payment.android.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 上报与请求数据的编码(UTF-8文本的Base64)
 */
public class DataProcess {

    public static String encode(String data) {
        if (data == null) {
            return null;
        }
        try {
            // NO_WRAP keeps the result on one line with no trailing newline, e.g. "abc" becomes
            // "YWJj".
            return Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
