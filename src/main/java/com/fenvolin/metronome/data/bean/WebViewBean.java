/*
 * Pairs a page title with its URL; Serializable lets the pair travel as an Intent extra or Bundle
 * argument.
 */
package com.fenvolin.metronome.data.bean;

import java.io.Serializable;

/**
 * Title and URL of a page shown by WebFragment.
 */
public class WebViewBean implements Serializable {
    private String title;
    private String url;

    /**
     * Both values are supplied here; there is no no-argument constructor.
     */
    public WebViewBean(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
