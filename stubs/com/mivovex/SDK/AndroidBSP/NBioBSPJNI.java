// Stand-in for the Nitgen fingerprint reader and its native SDK. Opening it connects it while
// Android's USB device list holds a device with vendor id VENDOR_ID (0x4E47), with permission; it
// keeps its templates in memory by user id. The finger on its sensor is whatever template text the
// host placed with placeFinger (null lifts it).
package com.mivovex.SDK.AndroidBSP;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.Map;
import java.util.TreeMap;

public class NBioBSPJNI {
    public static final int VENDOR_ID = 0x4E47;
    /** What identify answers when no stored template is the captured one. */
    public static final int NOT_FOUND = -1;

    public static volatile boolean isConnected = false;

    private static final Map<Integer, String> templates = new TreeMap<>();
    private static volatile String finger;
    private static int brightness = 0;

    private final UsbManager usbManager;

    public NBioBSPJNI(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public boolean openDevice() {
        isConnected = attached();
        return isConnected;
    }

    public void closeDevice() {
        isConnected = false;
    }

    public boolean setBrightness(int value) {
        if (!ready()) return false;
        brightness = value;
        return true;
    }

    /** The finger on the sensor, waited for up to timeoutMs; null when none comes or the reader closes. */
    public String capture(int timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (ready() && finger == null && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return ready() ? finger : null;
    }

    public int identify(String template) {
        for (Map.Entry<Integer, String> entry : templates.entrySet()) {
            if (entry.getValue().equals(template)) return entry.getKey();
        }
        return NOT_FOUND;
    }

    public boolean addTemplate(int id, String template) {
        if (!ready()) return false;
        templates.put(id, template);
        return true;
    }

    public void clearTemplates() {
        templates.clear();
    }

    private boolean attached() {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == VENDOR_ID && usbManager.hasPermission(device)) return true;
        }
        return false;
    }

    /** A reader pulled out stays closed until the next openDevice. */
    private boolean ready() {
        if (isConnected && !attached()) isConnected = false;
        return isConnected;
    }

    // Host side: the hand on the sensor, what the reader holds, and a fresh reader between runs.

    public static void placeFinger(String template) {
        finger = template;
    }

    public static String describe() {
        return "Nitgen reader: connected=" + isConnected + ", brightness=" + brightness + ", finger=" + finger
                + ", templates=" + templates;
    }

    public static void reset() {
        isConnected = false;
        templates.clear();
        finger = null;
        brightness = 0;
    }
}
