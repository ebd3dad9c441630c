/*
 * Holds one row of the local score table as plain fields with accessors; the fields match the
 * column names, which explains the underscore in is_new.
 */
package com.fenvolin.metronome.data.bean;

/**
 * 本地吉他谱 (table local_guitar). is_new is 0 until the guitar is first opened.
 */
public class LocalGuitarBean {
    /**
     * Neither constructor sets the id, so it stays 0 until setId is called.
     */
    private int id;
    private String name;
    private String path;
    private int count;
    private int is_new;

    public LocalGuitarBean() {
    }

    /**
     * count, id and is_new all start at 0 here, so a new bean counts as not yet opened.
     */
    public LocalGuitarBean(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }
}
