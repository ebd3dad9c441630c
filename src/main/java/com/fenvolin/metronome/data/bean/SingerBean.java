/*
 * Pairs a singer's name and image resource with a count of that singer's guitars.
 */
package com.fenvolin.metronome.data.bean;

/**
 * 歌手: name, image resource id and the number of guitars by this singer.
 */
public class SingerBean {
    private String name;
    private int imgResouce;
    /**
     * The constructor does not set this; it stays 0 until GuitarDealHelper.getAllSingerBean counts
     * the guitars whose author equals name.
     */
    private int guitarNum;

    /**
     * There is no no-argument constructor, so every bean has a name and an image.
     */
    public SingerBean(String name, int imgResouce) {
        this.name = name;
        this.imgResouce = imgResouce;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgResouce() {
        return imgResouce;
    }

    public void setImgResouce(int imgResouce) {
        this.imgResouce = imgResouce;
    }

    public int getGuitarNum() {
        return guitarNum;
    }

    public void setGuitarNum(int guitarNum) {
        this.guitarNum = guitarNum;
    }
}
