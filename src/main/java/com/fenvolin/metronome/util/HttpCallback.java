package com.fenvolin.metronome.util;

/**
 * Callback of an ApiUtil request. success receives the loaded data (a List or a bean), failure
 * an error message.
 */
public interface HttpCallback {
    <T> void success(T t);

    <T> void failure(T t);
}
