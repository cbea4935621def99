/*
 * Keeps one NBioBSPJNI, made from the application context by initData; every method but isReady
 * dereferences it and throws NullPointerException before initData. Captures come back as template
 * strings: identify matches one against the stored templates, addUsers and onAddFIR store one
 * under an int id, and clearData empties the store and closes the device.
 */
package com.fenvotec.sammi_touch_tectoy.Biometria;

import android.app.Activity;

import com.mivovex.SDK.AndroidBSP.NBioBSPJNI;
import com.mivovex.SDK.AndroidBSP.Trace;

/**
 * The Nitgen reader as MainActivity uses it: initData before openDevice, then identify, enrol and
 * store templates. Ids are ints on this reader.
 */
public class Mivovex {
    private final Activity activity;
    private NBioBSPJNI bsp;

    public Mivovex(Activity activity) {
        this.activity = activity;
    }

    public void initData() {
        bsp = new NBioBSPJNI(activity.getApplicationContext());
    }

    public void openDevice() {
        Trace.d("openDevice: " + bsp.openDevice());
    }

    public boolean isReady() {
        // isConnected is a static field of NBioBSPJNI, so it is shared by every instance rather
        // than read from bsp.
        return bsp != null && NBioBSPJNI.isConnected;
    }

    public void setBrightness(String value) {
        bsp.setBrightness(Integer.parseInt(value));
    }

    /** The id of the user whose template is the captured finger, or NBioBSPJNI.NOT_FOUND (-1). */
    public int identify(int timeout) {
        String captured = bsp.capture(timeout);
        if (captured == null) {
            Trace.w("identify: no finger within " + timeout + " ms");
            return NBioBSPJNI.NOT_FOUND;
        }
        return bsp.identify(captured);
    }

    public void addUsers(int id, String template) {
        bsp.addTemplate(id, template);
    }

    /** Captures a finger and stores it under id; the id is cut to int as addUsers receives it. */
    public void onAddFIR(int timeout, String id) {
        String captured = bsp.capture(timeout);
        if (captured == null) {
            Trace.w("onAddFIR: no finger within " + timeout + " ms");
            return;
        }
        // The id is parsed only after a capture succeeds, so a non-numeric id throws after the
        // finger is read; "4294967297" parses to 2^32 + 1 and the cast keeps the low 32 bits,
        // storing id 1.
        bsp.addTemplate((int) Long.parseLong(id), captured);
    }

    /** Drops every stored template and closes the reader. */
    public void clearData() {
        bsp.clearTemplates();
        bsp.closeDevice();
    }
}
