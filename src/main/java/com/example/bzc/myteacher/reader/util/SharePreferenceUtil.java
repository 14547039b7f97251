package com.example.bzc.myteacher.reader.util;

import android.content.Context;

public class SharePreferenceUtil {

    private static final String NAME = "reader";

    public static String getStringValue(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
