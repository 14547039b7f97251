package com.example.bzc.myteacher.reader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.bzc.myteacher.reader.R;
import com.example.bzc.myteacher.reader.model.PassVo;

/**
 * Asks to confirm a paid step on a pass; confirming hands the book and the pass to the listener.
 */
public class RepeatPassDialog extends Dialog {

    private int bookId;
    private PassVo passVo;
    private OnUnclockListener listener;

    public RepeatPassDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_repeat_pass);
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnclick(bookId, passVo);
                }
            }
        });
    }

    public void setTips(String title, String content) {
        ((TextView) findViewById(R.id.title_tv)).setText(title);
        ((TextView) findViewById(R.id.content_tv)).setText(content);
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setPassVo(PassVo passVo) {
        this.passVo = passVo;
    }

    public void setListener(OnUnclockListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }

    public interface OnUnclockListener {
        void onUnclick(int bookId, PassVo vo);
    }
}
