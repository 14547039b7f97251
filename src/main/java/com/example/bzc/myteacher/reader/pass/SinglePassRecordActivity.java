package com.example.bzc.myteacher.reader.pass;

import com.example.bzc.myteacher.reader.base.PlainActivity;

/**
 * The records of one pass of a book.
 */
public class SinglePassRecordActivity extends PlainActivity {

    @Override
    public void afterInitView() {
        show(getIntent().getStringExtra("passName") + " 闯关记录", "《" + getIntent().getStringExtra("bookName") + "》");
    }
}
