package com.fenvolin.metronome.data.bean;

/**
 * 积分记录 (table local_score). A score of -1 stands for a monthly VIP recharge; time is
 * CommonUtil.getYMDHMS text.
 */
public class ScoreBean {
    private int score;
    private String type;
    private String time;

    public ScoreBean() {
    }

    public ScoreBean(int score, String type, String time) {
        this.score = score;
        this.type = type;
        this.time = time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
