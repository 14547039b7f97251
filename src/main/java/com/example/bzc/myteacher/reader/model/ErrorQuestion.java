package com.example.bzc.myteacher.reader.model;

import java.io.Serializable;

/**
 * A question answered wrongly in a pass.
 */
public class ErrorQuestion implements Serializable {
    private String title;
    private String answer;
    private String rightAnswer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }
}
