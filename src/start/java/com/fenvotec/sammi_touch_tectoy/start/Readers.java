/*
 * Builds each reader's UsbDevice from fixed values through Usb.device, with the interface
 * Usb.bulkInterface gives for number 0 and the reader's class, and passes describe and reset on to
 * IDBio and NBioBSPJNI.
 */
package com.fenvotec.sammi_touch_tectoy.start;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

import br.com.peltemex.idbio.IDBio;

import com.mivovex.SDK.AndroidBSP.NBioBSPJNI;

/**
 * The two fingerprint readers a till may have, as USB devices to attach with Usb.attach. A finger is
 * placed with IDBio.placeFinger / NBioBSPJNI.placeFinger (null lifts it).
 */
public final class Readers {
    private Readers() {}

    public static UsbDevice controlId() {
        // The two readers differ in device path, ids, names and interface class, so each can be
        // told apart once attached.
        return device("/dev/bus/usb/001/021", 0x1234, 0x0021, "Control iD", "iDBio",
                UsbConstants.USB_CLASS_CDC_DATA);
    }

    public static UsbDevice nitgen() {
        return device("/dev/bus/usb/001/022", NBioBSPJNI.VENDOR_ID, 0x0022, "Nitgen", "Fingerprint reader",
                UsbConstants.USB_CLASS_VENDOR_SPEC);
    }

    private static UsbDevice device(String name, int vendorId, int productId, String manufacturer,
                                    String product, int interfaceClass) {
        return Usb.device(name, vendorId, productId, manufacturer, product, Usb.bulkInterface(0, interfaceClass));
    }

    /** What each reader holds: connection, finger on the sensor, stored templates. */
    public static String describe() {
        // The Control iD reader's text comes first, and the Nitgen's follows after a newline.
        return IDBio.describe() + "\n" + NBioBSPJNI.describe();
    }

    /** Both readers as new: no finger, no templates, not connected. */
    public static void reset() {
        IDBio.reset();
        NBioBSPJNI.reset();
    }
}
