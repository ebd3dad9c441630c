package com.fenvolin.metronome.base.mvp;

/**
 * Marker for models created by BaseFragment.createModel.
 */
public interface MvpBaseModel {
}
