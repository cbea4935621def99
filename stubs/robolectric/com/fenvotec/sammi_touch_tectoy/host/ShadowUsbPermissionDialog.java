// Stand-in for Android's USB permission dialog (part of the host, not rebuilt): it keeps each
// permission request an app makes, and the host answers it as the user would, with the broadcast
// Android sends back. A device no longer attached can't be opened, as on a real till.
package com.fenvotec.sammi_touch_tectoy.host;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(UsbManager.class)
public class ShadowUsbPermissionDialog extends ShadowUsbManager {
    private static final Map<UsbDevice, PendingIntent> requests = new LinkedHashMap<>();

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        // Android answers at once with granted true when the app already has permission, but this
        // stub always holds the request until answer is called, and a second request for the same
        // device replaces the first one's PendingIntent.
        requests.put(device, pi);
    }

    @Implementation
    @Override
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        return getDeviceList().containsValue(device) ? super.openDevice(device) : null;
    }

    /** The devices whose permission request waits for the user's answer. */
    public static Iterable<UsbDevice> pending() {
        return requests.keySet();
    }

    /** The user's answer to the request for device: false when none was made. */
    public static boolean answer(UsbManager manager, UsbDevice device, boolean granted) throws PendingIntent.CanceledException {
        PendingIntent pi = requests.remove(device);
        if (pi == null) {
            return false;
        }
        if (granted && manager.getDeviceList().containsValue(device)) {
            org.robolectric.Shadows.shadowOf(manager).addOrUpdateUsbDevice(device, true);
        }
        Intent answer = new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
        pi.send(RuntimeEnvironment.getApplication(), 0, answer);
        return true;
    }

    public static void reset() {
        requests.clear();
        ShadowUsbManager.reset();
    }
}
