package com.belvalix.comestics.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The product screen's satellite menu; a plain container that a layout may hold.
 */
public class SatelliteMenu extends FrameLayout {

    public SatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
