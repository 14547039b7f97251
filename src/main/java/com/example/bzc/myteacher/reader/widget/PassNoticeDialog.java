package com.example.bzc.myteacher.reader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.bzc.myteacher.reader.R;

/**
 * Shows a notice; its button calls the listener, which decides whether to close it.
 */
public class PassNoticeDialog extends Dialog {

    private OnUnclockListener listener;

    public PassNoticeDialog(Context context) {
        this(context, R.layout.dialog_pass_notice);
    }

    PassNoticeDialog(Context context, int layoutId) {
        super(context);
        setContentView(layoutId);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    void onConfirm() {
        if (listener != null) {
            listener.onUnclick();
        }
    }

    public void showDialog(String text) {
        ((TextView) findViewById(R.id.content_tv)).setText(text);
        show();
    }

    public void setListener(OnUnclockListener listener) {
        this.listener = listener;
    }

    public interface OnUnclockListener {
        void onUnclick();
    }
}
