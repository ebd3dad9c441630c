package com.fenvolin.metronome.app;

/**
 * 系统常量
 */
public class ConstantSys {

    /**
     * 节拍器常量. MetronomeFragment keeps indexes into these arrays: the default is note index 2
     * and beat index 3 (4/4); the presets use (2, 1), (2, 2), (2, 3) and (3, 5), which read as
     * 2/4, 3/4, 4/4 and 6/8.
     */
    public static class BearConstant {
        /**
         * 音符: the note value that gets one beat (4 = quarter note, 8 = eighth note).
         */
        public static final int[] NOTE_NUM = new int[]{1, 2, 4, 8, 16};

        /**
         * 拍数: beats per bar, KNOB_NUM[i] = i + 1. Every entry is at least 1, because the beat
         * indicator always checks one of its children.
         */
        public static final int[] KNOB_NUM = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    }
}
