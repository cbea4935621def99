/*
 * A process-wide instance holding the DisplayManager; init must run first, since both queries
 * dereference it, and each query asks the system afresh, so displays attached later are found.
 */
package com.fenvotec.sammi_touch_tectoy.SecondScreen;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * Finds the displays of the device and the secondary one a Presentation can be shown on.
 */
public class ScreenManager {
    private static final ScreenManager instance = new ScreenManager();
    private DisplayManager displayManager;

    public static ScreenManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public Display[] getDisplays() {
        return displayManager.getDisplays();
    }

    /** The first display of the presentation category, or null when there is none. */
    public Display getPresentationDisplays() {
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        // With several presentation displays, only the first in the returned array is used.
        return displays.length > 0 ? displays[0] : null;
    }
}
