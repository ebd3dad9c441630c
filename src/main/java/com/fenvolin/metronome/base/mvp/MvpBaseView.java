package com.fenvolin.metronome.base.mvp;

/**
 * Marker for fragments that want their presenter attached by BaseFragment.
 */
public interface MvpBaseView {
}
