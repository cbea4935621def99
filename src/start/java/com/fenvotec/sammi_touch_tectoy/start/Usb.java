/*
 * Builds UsbDevice objects from configurations made here, and adds or removes them through the
 * shadow of the application's UsbManager. device() wraps the given interfaces into one
 * configuration, and bulkInterface() supplies an interface with two bulk endpoints for it.
 * attach() and detach() only change the device list the app sees when it queries UsbManager; they
 * send no broadcast themselves.
 */
package com.fenvotec.sammi_touch_tectoy.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's side of USB: builds the devices a till has and plugs them into Robolectric's
 * UsbManager, as a user would plug them in.
 */
public final class Usb {
    private Usb() {}

    /** An interface of the given class with a bulk IN endpoint first and a bulk OUT one second. */
    public static UsbInterface bulkInterface(int id, int interfaceClass) {
        // Uses alternate setting 0, no name, and subclass and protocol 0; only the id and class
        // vary.
        UsbInterface iface = new UsbInterface(id, 0, null, interfaceClass, 0, 0);
        // 0x81 has the direction bit set, making it IN endpoint 1, and 0x01 is OUT endpoint 1;
        // both use 64-byte packets and interval 0.
        iface.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)
        });
        return iface;
    }

    public static UsbDevice device(String name, int vendorId, int productId, String manufacturer,
                                   String product, UsbInterface... interfaces) {
        // Configuration id 1, with no name, no attributes and max power 0.
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(interfaces);
        // Every device built here shares version "1.0", serial "0001" and the same five false
        // flags, and its serial reader returns "0001" for any package.
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, manufacturer, product, "1.0",
                new UsbConfiguration[] {configuration}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    public static UsbManager manager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /**
     * With permission true, access is granted up front; with false, the app has to request it.
     */
    public static void attach(UsbDevice device, boolean permission) {
        shadowOf(manager()).addOrUpdateUsbDevice(device, permission);
    }

    public static void detach(UsbDevice device) {
        shadowOf(manager()).removeUsbDevice(device);
    }
}
