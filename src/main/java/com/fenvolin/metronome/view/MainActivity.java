package com.fenvolin.metronome.view;

import android.os.Bundle;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.view.fragment.system.SplashFragment;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Launcher activity: hosts the fragment screens in one container, starting with the splash.
 */
public class MainActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, SplashFragment.newInstance());
        }
    }
}
