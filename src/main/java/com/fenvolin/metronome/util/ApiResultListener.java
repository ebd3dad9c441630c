package com.fenvolin.metronome.util;

/**
 * Result of an ApiUtil request: code 0 means success; result is a message or JSON text.
 */
public interface ApiResultListener {
    void onResult(int code, String result);
}
