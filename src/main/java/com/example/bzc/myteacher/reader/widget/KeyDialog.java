package com.example.bzc.myteacher.reader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.bzc.myteacher.reader.R;
import com.example.bzc.myteacher.reader.model.PassVo;

/**
 * Offered when a pass needs a key: pay with 阅芽 or buy a key.
 */
public class KeyDialog extends Dialog {

    private static final int POINT_NUM = 2;
    public static final int KEY_GOODS_ID = -9999;

    private int bookId;
    private PassVo passVo;
    private OnKeySelectListener listener;

    public KeyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_key);
        findViewById(R.id.use_point_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUsePoint(bookId, passVo, POINT_NUM);
                }
            }
        });
        findViewById(R.id.buy_key_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBuyKey(bookId, passVo, KEY_GOODS_ID);
                }
            }
        });
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setPassVo(PassVo passVo) {
        this.passVo = passVo;
    }

    public void setListener(OnKeySelectListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }

    public interface OnKeySelectListener {
        void onUsePoint(int bookId, PassVo vo, int num);

        void onBuyKey(int bookId, PassVo vo, int goodId);
    }
}
