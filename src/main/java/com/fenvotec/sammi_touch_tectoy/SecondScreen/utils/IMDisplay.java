/*
 * Playback surface that supplies a SurfaceHolder and a view, and also receives player events.
 */
package com.fenvotec.sammi_touch_tectoy.SecondScreen.utils;

import android.view.SurfaceHolder;
import android.view.View;

public interface IMDisplay extends IMPlayListener {

    SurfaceHolder getHolder();

    View getDisplayView();
}
