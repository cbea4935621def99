// SKELETON
package com.fenvotec.sammi_touch_tectoy.Biometria;

import android.app.Activity;

public class Mivovex {
    public Mivovex(Activity activity) {}
    public void initData() {}
    public void openDevice() {}
    public boolean isReady() { return false; }
    public void setBrightness(String value) {}
    public int identify(int timeout) { return -1; }
    public void addUsers(int id, String template) {}
    public void onAddFIR(int timeout, String id) {}
    public void clearData() {}
}
