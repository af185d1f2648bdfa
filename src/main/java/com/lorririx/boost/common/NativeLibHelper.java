package com.lorririx.boost.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import app.core.ThLogger;

public class NativeLibHelper {

    public static final ThLogger LOG = ThLogger.forClass(NativeLibHelper.class);

    static {
        // Must load before func1 is called; a load failure surfaces when the class is first
        // initialised.
        System.loadLibrary("fancyclean");
    }

    public static native byte[] func1(Context context, byte[] data, int length);

    /**
     * Returns null for a null context, null input, a null native result or an unsupported charset.
     */
    public static String decryptToString(Context context, byte[] inputData) {
        if (context != null && inputData != null) {
            byte[] data = func1(context, inputData, inputData.length);
            if (data != null) {
                try {
                    String jsonStr = new String(data, "UTF-8");
                    return jsonStr;
                } catch (UnsupportedEncodingException e) {
                    LOG.error(e);
                }
            }
        }

        return null;
    }

    public static String decryptBase64ToString(Context context, String base64String) {
        if (TextUtils.isEmpty(base64String)) {
            return null;
        } else {
            // Input is expected unpadded and on one line. Empty or null input returns null before
            // decoding.
            byte[] data = Base64.decode(base64String,
                    Base64.NO_PADDING | Base64.NO_WRAP);
            return decryptToString(context, data);
        }
    }
}
