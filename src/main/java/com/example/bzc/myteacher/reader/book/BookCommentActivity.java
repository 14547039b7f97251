package com.example.bzc.myteacher.reader.book;

import com.example.bzc.myteacher.reader.base.PlainActivity;
import com.example.bzc.myteacher.reader.model.BookVo;

/**
 * Writes a review of the book in the "bookInfo" extra.
 */
public class BookCommentActivity extends PlainActivity {

    @Override
    public void afterInitView() {
        show("写读后感", "《" + ((BookVo) getIntent().getSerializableExtra("bookInfo")).getBookName() + "》");
    }
}
