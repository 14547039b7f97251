package com.example.bzc.myteacher.reader.model;

import java.io.Serializable;

public class PassVo implements Serializable {
    private long id;
    private String passName;
    /**
     * The pages to read before this pass, e.g. "1-20".
     */
    private String readExplain;
    private boolean unlock;
    private boolean pass;
    /**
     * 1 once the pass has been passed, else 0.
     */
    private int follow;
    private int totalCount;
    private double accuracy;
    private int passTime;
    /**
     * True when a key makes the pass infinite.
     */
    private boolean passKey;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPassName() {
        return passName;
    }

    public void setPassName(String passName) {
        this.passName = passName;
    }

    public String getReadExplain() {
        return readExplain;
    }

    public void setReadExplain(String readExplain) {
        this.readExplain = readExplain;
    }

    public boolean getUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public boolean getPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public int getPassTime() {
        return passTime;
    }

    public void setPassTime(int passTime) {
        this.passTime = passTime;
    }

    public boolean getPassKey() {
        return passKey;
    }

    public void setPassKey(boolean passKey) {
        this.passKey = passKey;
    }
}
