// SKELETON
package com.fenvotec.sammi_touch_tectoy.SecondScreen;

import android.content.Context;
import android.view.Display;

public class ScreenManager {
    private static final ScreenManager instance = new ScreenManager();
    public static ScreenManager getInstance() { return instance; }
    public void init(Context context) {}
    public Display[] getDisplays() { return new Display[0]; }
    public Display getPresentationDisplays() { return null; }
}
