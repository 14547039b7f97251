package com.example.bzc.myteacher.reader.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's screens: init() sets the layout and binds the views, then afterInitView()
 * fills them.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        afterInitView();
    }

    public abstract void init();

    public abstract void afterInitView();
}
