// Stand-in for the magina AutoLayout library: unit size from the display's short side over a 1080px design width.
package com.superdo.magina.autolayout;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoLayout {
    private static final float DESIGN_WIDTH = 1080f;

    public static float getUnitSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
    }
}
