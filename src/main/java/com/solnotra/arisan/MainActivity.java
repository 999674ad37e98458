/*
 * Hosts a WinnerFragment that fills the window's content area.
 */
package com.solnotra.arisan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Launcher: shows the draw screen.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so a second one is
        // added only when this check fails.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new WinnerFragment()).commit();
    }
}
