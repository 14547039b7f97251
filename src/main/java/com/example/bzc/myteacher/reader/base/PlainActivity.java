package com.example.bzc.myteacher.reader.base;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bzc.myteacher.reader.R;

/**
 * A screen that only shows a title and the text it is handed.
 */
public abstract class PlainActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.content_tv)
    TextView contentTv;

    @Override
    public void init() {
        setContentView(R.layout.activity_plain);
        ButterKnife.bind(this);
    }

    protected void show(String title, String content) {
        titleTv.setText(title);
        contentTv.setText(content);
    }
}
