package com.example.bzc.myteacher.reader.model;

import java.io.Serializable;

public class BookVo implements Serializable {
    private String bookName;
    private int classRankIng;
    private double words;
    private String coverUrl;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getClassRankIng() {
        return classRankIng;
    }

    public void setClassRankIng(int classRankIng) {
        this.classRankIng = classRankIng;
    }

    public double getWords() {
        return words;
    }

    public void setWords(double words) {
        this.words = words;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
