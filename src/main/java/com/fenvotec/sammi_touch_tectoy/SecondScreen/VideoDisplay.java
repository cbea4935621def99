// SKELETON
package com.fenvotec.sammi_touch_tectoy.SecondScreen;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

public class VideoDisplay extends Presentation {
    public VideoDisplay(Context context, Display display, String path) { super(context, display); }
}
