/*
 * Player contract: attach a display, set a source path and width, play and pause, and follow host
 * lifecycle calls.
 */
package com.fenvotec.sammi_touch_tectoy.SecondScreen.utils;

public interface IMPlayer {
    void setDisplay(IMDisplay display);
    void setSource(String path, int width) throws MPlayerException;
    void play() throws MPlayerException;
    void pause();
    void onResume();
    void onPause();
    void onDestroy();

}
