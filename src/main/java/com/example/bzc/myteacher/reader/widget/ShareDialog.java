package com.example.bzc.myteacher.reader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.bzc.myteacher.reader.R;

/**
 * Lets the user pick where to share: 1 WeChat, 2 WeChat Moments, 3 QQ, 4 Qzone.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private static final int[] PLATFORM_BUTTONS = {R.id.share_wechat, R.id.share_moments, R.id.share_qq, R.id.share_qzone};
    private OnShareListener listener;

    public ShareDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_share);
        for (int id : PLATFORM_BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < PLATFORM_BUTTONS.length; i++) {
            if (PLATFORM_BUTTONS[i] == v.getId() && listener != null) {
                listener.onShare(i + 1);
            }
        }
    }

    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }

    public interface OnShareListener {
        void onShare(int id);
    }
}
