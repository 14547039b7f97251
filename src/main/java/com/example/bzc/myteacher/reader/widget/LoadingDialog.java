package com.example.bzc.myteacher.reader.widget;

import android.app.Dialog;
import android.content.Context;

import com.example.bzc.myteacher.reader.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
    }
}
