package com.example.bzc.myteacher.reader.pass;

import com.example.bzc.myteacher.reader.base.PlainActivity;
import com.example.bzc.myteacher.reader.model.BookVo;

/**
 * The pass being played: its name, its book and the pages it covers.
 */
public class PassDetailActivity extends PlainActivity {

    @Override
    public void afterInitView() {
        BookVo bookVo = (BookVo) getIntent().getSerializableExtra("bookVo");
        String passPage = getIntent().getStringExtra("passPage");
        show(getIntent().getStringExtra("passName"), "《" + bookVo.getBookName() + "》" + (passPage == null ? "" : " 第" + passPage + "页"));
    }
}
