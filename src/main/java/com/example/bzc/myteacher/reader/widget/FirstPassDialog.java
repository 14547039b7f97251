package com.example.bzc.myteacher.reader.widget;

import android.content.Context;
import android.view.View;

import com.example.bzc.myteacher.reader.R;

/**
 * Confirms the start of a pass. It closes itself on either button; starting also calls the
 * listener.
 */
public class FirstPassDialog extends PassNoticeDialog {

    public FirstPassDialog(Context context) {
        super(context, R.layout.dialog_first_pass);
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    void onConfirm() {
        dismiss();
        super.onConfirm();
    }
}
