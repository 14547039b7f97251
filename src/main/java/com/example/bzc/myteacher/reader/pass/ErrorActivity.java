package com.example.bzc.myteacher.reader.pass;

import com.example.bzc.myteacher.reader.base.PlainActivity;
import com.example.bzc.myteacher.reader.model.ErrorQuestion;

import java.util.List;

/**
 * The questions of a pass that were answered wrongly.
 */
public class ErrorActivity extends PlainActivity {

    @Override
    public void afterInitView() {
        List<ErrorQuestion> errorList = (List<ErrorQuestion>) getIntent().getSerializableExtra("errorList");
        StringBuilder sb = new StringBuilder();
        for (ErrorQuestion question : errorList) {
            sb.append(question.getTitle()).append("\n你的答案：").append(question.getAnswer())
                    .append("  正确答案：").append(question.getRightAnswer()).append("\n\n");
        }
        show("错题", sb.toString());
    }
}
