/*
 * Holds references to the icon and win child views found in the given view at construction.
 */
package com.solnotra.arisan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class WinnerViewHolder {
    ImageView iconView = null;
    TextView winView = null;

    WinnerViewHolder(View view) {
        iconView = view.findViewById(R.id.icon);
        winView = view.findViewById(R.id.win);
    }
}
