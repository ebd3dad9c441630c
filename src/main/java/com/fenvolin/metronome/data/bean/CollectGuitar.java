package com.fenvolin.metronome.data.bean;

/**
 * 收藏的吉他谱 (table local_collect). path is the guitar's src and the key of the row. The fields
 * are read directly by DbSQLHandle.
 */
public class CollectGuitar {
    public String name;
    public String author;
    public String path;

    public CollectGuitar() {
    }

    public CollectGuitar(String name, String author, String path) {
        this.name = name;
        this.author = author;
        this.path = path;
    }
}
