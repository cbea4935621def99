/*
 * Registered as an androidx.startup initializer that loads the androidsat native library and
 * connects supported USB SAT devices to it. create registers two receivers. It then requests
 * permission for each already-attached device whose vendor/product pair is in the known list, and
 * it returns a new Sat. Devices attached later go through the same check in satUsbConnected. When
 * permission is granted, satUsbPermissionResponse opens the device and passes its file descriptor
 * to Sat.pushDeviceDescriptor.
 */
package br.com.altania;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import androidx.startup.Initializer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class SatInitializer implements Initializer<Sat> {
  private static final String TAG = SatInitializer.class.getName();
  /**
   * Used both for the PendingIntent handed to requestPermission and for the filter of
   * satUsbPermissionResponse, so a permission result only reaches the receiver while the two
   * strings match.
   */
  private static final String ACTION_USB_PERMISSION = "br.com.altania.Sat.USB_PERMISSION";

  /**
   * Pair of vendor and product ids, compared against the known list.
   */
  private static class Tuple {
    int fst;
    int snd;
    Tuple(int fst, int snd) {
      this.fst = fst;
      this.snd = snd;
    }

    /**
     * Takes a Tuple, so the p::equals references in the anyMatch checks resolve to this
     * field-by-field comparison. For example, device 0x0525:0xA4A7 builds (0x0525, 0xA4A7), which
     * matches the third entry.
     */
    Boolean equals(Tuple other) {
      return (fst == other.fst) && (snd == other.snd);
    }
  }

  /**
   * Only devices whose vendor/product pair appears here get a permission request; any other device
   * is logged as skipped.
   */
  private static final Tuple[] KOWN_DEVICES_VID_PID = {
      new Tuple(0x2FE7, 0x0001),
      new Tuple(0x0525, 0xA4A6),
      new Tuple(0x0525, 0xA4A7),
      new Tuple(0x0B1B, 0x0110),
      new Tuple(0x0B1B, 0x0109),
      new Tuple(0x0B1B, 0x0108),
  };

  /**
   * Handles the result of every requestPermission call made with ACTION_USB_PERMISSION.
   */
  private final BroadcastReceiver satUsbPermissionResponse = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.i(TAG, "Handling permission response: " + action);
      synchronized (this) {
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // The default of false means a missing grant extra is treated as a denial.
        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
          if (usbDevice != null) {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            // openDevice can return null, for example when the device can't be opened; then only a
            // log line is written and no descriptor is pushed.
            UsbDeviceConnection connection = manager.openDevice(usbDevice);
            if (connection != null) {
              int fd = connection.getFileDescriptor();
              Log.i(TAG, "Pushing fd: " + fd);
              Sat.pushDeviceDescriptor(fd);
            } else {
              Log.i(TAG, String.format("Unable to open connection to device: 0x%04x:0x%04x", usbDevice.getVendorId(),
                  usbDevice.getProductId()));
            }
          }
        }
        else if (usbDevice != null) {
          Log.i(TAG, String.format("Permission denied for device: 0x%04x:0x%04x", usbDevice.getVendorId(),
              usbDevice.getProductId()));
        }
      }
    }
  };

  /**
   * Runs for USB_DEVICE_ATTACHED broadcasts, applying the same filtering as create's startup loop
   * to devices plugged in later.
   */
  private final BroadcastReceiver satUsbConnected = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.i(TAG, "Handling SAT connected: " + action);
      synchronized (this) {
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The same action as in create, so the grant is delivered to satUsbPermissionResponse.
        PendingIntent permissionIntent =
            PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        Tuple p = new Tuple(usbDevice.getVendorId(), usbDevice.getProductId());
        if (!Arrays.stream(KOWN_DEVICES_VID_PID).anyMatch(p::equals)) {
          Log.i(TAG, String.format("Skiping device: 0x%04x:0x%04x", usbDevice.getVendorId(), usbDevice.getProductId()));
        } else {
          Log.i(TAG, String.format("Requesting permission for device: 0x%04x:0x%04x", usbDevice.getVendorId(),
              usbDevice.getProductId()));
          manager.requestPermission(usbDevice, permissionIntent);
        }
      }
    }
  };

  @Override
  public Sat create(Context context) {
    try {
      // Done first, because Sat's native methods need the library. If it fails, create returns
      // null before any receiver is registered.
      System.loadLibrary("androidsat");
      Log.i(TAG, "Loaded native library!");
    } catch (UnsatisfiedLinkError e) {
      Log.e(TAG, "Failed to load native library!" + e);
      return null;
    }
    UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
    PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
    IntentFilter permissionFilter = new IntentFilter(ACTION_USB_PERMISSION);
    // Both receivers are registered before the loop sends any permission request, so an answer or
    // a new attachment isn't missed while startup is still running.
    context.registerReceiver(satUsbPermissionResponse, permissionFilter);
    IntentFilter attachedFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
    context.registerReceiver(satUsbConnected, attachedFilter);
    // Covers devices already attached at startup, which produce no ATTACHED broadcast to the
    // receiver registered above.
    for (UsbDevice usbDevice : deviceList.values()) {
      Tuple p = new Tuple(usbDevice.getVendorId(), usbDevice.getProductId());
      if (!Arrays.stream(KOWN_DEVICES_VID_PID).anyMatch(p::equals)) {
        Log.i(TAG, String.format("Skiping device: 0x%04x:0x%04x", usbDevice.getVendorId(), usbDevice.getProductId()));
      }
      else {
        Log.i(TAG, String.format("Requesting permission for device: 0x%04x:0x%04x", usbDevice.getVendorId(),
            usbDevice.getProductId()));
        manager.requestPermission(usbDevice, permissionIntent);
      }
    }
    // Built last, so native init runs only after the library has loaded.
    return new Sat();
  }

  @Override
  public List<Class<? extends Initializer<?>>> dependencies() {
    // No other initializer has to run before this one.
    return Collections.emptyList();
  }
}
