package com.example.bzc.myteacher.reader;

import android.app.Application;

public class SoftApplication extends Application {

    private static SoftApplication instance;

    public static SoftApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
