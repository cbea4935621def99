/*
 * Callbacks a player fires on start, pause, resume and completion, each passing the player itself.
 */
package com.fenvotec.sammi_touch_tectoy.SecondScreen.utils;

public interface IMPlayListener {

    void onStart(IMPlayer player);

    void onPause(IMPlayer player);

    void onResume(IMPlayer player);

    void onComplete(IMPlayer player);

}
