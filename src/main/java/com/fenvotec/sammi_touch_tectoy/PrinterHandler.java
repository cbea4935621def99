/*
 * Sends print jobs to a USB printer, chosen by vendor and product ID, for calls that arrive
 * through a Flutter method channel. Both public methods hand their work to one single-thread
 * executor, so jobs run one after another off the UI thread. Every reply is posted back with
 * runOnUiThread, because Flutter expects channel results on the main thread. Each job finds the
 * device, checks permission, opens it, takes the first bulk-out endpoint, claims its interface,
 * writes in 512-byte pieces with a 3000 ms timeout, then releases and closes before replying. The
 * raw-bytes method writes the data unchanged, while the text method wraps the text in a reset
 * command before it and closing command bytes after it.
 */
package com.fenvotec.sammi_touch_tectoy;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrinterHandler {

    private final Activity activity;
    /**
     * With a single worker thread, two print calls never use the USB connection at the same time;
     * a second call waits until the first job's runnable returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    public PrinterHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Imprime bytes brutos (ESC/POS binário) via ICOD USB com chunks de 512 bytes.
     * NÃO injeta ESC @ prefix nem cut command.
     */
    public void imprimirBytesViaICOD(byte[] data, MethodChannel.Result result) {
        executor.execute(() -> {
            try {
                UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
                UsbDevice device = null;
                // Takes the first attached device that matches either ID pair. The device map has
                // no fixed order, so if both printers are attached, either one may be chosen.
                for (UsbDevice d : usbManager.getDeviceList().values()) {
                    if ((d.getVendorId() == 1155 && d.getProductId() == 30016)
                            || (d.getVendorId() == 1137 && d.getProductId() == 85)) {
                        device = d;
                        break;
                    }
                }
                if (device == null) {
                    // Each failure path replies once and then returns, so the Result is answered
                    // only once on that path.
                    activity.runOnUiThread(() -> result.error("NOT_FOUND", "Impressora ICOD não encontrada", null));
                    return;
                }
                if (!usbManager.hasPermission(device)) {
                    // Names this app's package, so no other app can receive or fill the request.
                    Intent permIntent = new Intent("com.fenvotec.sammi_touch_tectoy.USB_PERMISSION")
                            .setPackage(activity.getPackageName());
                    // From API 31 a PendingIntent must declare its mutability explicitly; older
                    // versions take FLAG_UPDATE_CURRENT. It stays mutable so that the USB service
                    // can add the device and the user's answer.
                    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? PendingIntent.FLAG_MUTABLE
                            : PendingIntent.FLAG_UPDATE_CURRENT;
                    PendingIntent pi = PendingIntent.getBroadcast(activity, 0, permIntent, flags);
                    // requestPermission only shows the system dialog and returns. The job does not
                    // wait for the user's answer: it fails at once with NO_PERMISSION, so the
                    // caller must call again after the user accepts.
                    usbManager.requestPermission(device, pi);
                    activity.runOnUiThread(() -> result.error("NO_PERMISSION", "Permissão USB necessária — aceite e tente novamente", null));
                    return;
                }
                UsbDeviceConnection conn = usbManager.openDevice(device);
                if (conn == null) {
                    activity.runOnUiThread(() -> result.error("OPEN_FAILED", "Falha ao abrir USB", null));
                    return;
                }
                UsbEndpoint out = null;
                UsbInterface iface = null;
                // Scans interfaces in order and keeps the first endpoint that is both OUT and
                // bulk. The inner break leaves only the endpoint loop, and the check after it
                // stops the interface scan.
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    UsbInterface candidate = device.getInterface(i);
                    for (int j = 0; j < candidate.getEndpointCount(); j++) {
                        UsbEndpoint ep = candidate.getEndpoint(j);
                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT && ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            out = ep; iface = candidate; break;
                        }
                    }
                    if (out != null) break;
                }
                // Only the connection needs closing here, because no interface has been claimed
                // yet.
                if (iface == null || out == null) {
                    conn.close();
                    activity.runOnUiThread(() -> result.error("NO_ENDPOINT", "Endpoint bulk-out não encontrado", null));
                    return;
                }
                // Passing true asks Android to detach any kernel driver that holds the interface,
                // so that this app can write to it.
                conn.claimInterface(iface, true);
                int CHUNK = 512;
                // Sends the data in 512-byte pieces, each waiting up to 3000 ms; for example, 1300
                // bytes go as 512, 512 and 276. Empty data sends nothing and still replies with
                // success. A failed piece (a negative count) ends the job with an error.
                int sent = 0;
                for (int offset = 0; sent >= 0 && offset < data.length; offset += CHUNK) {
                    int len = Math.min(CHUNK, data.length - offset);
                    byte[] chunkData = Arrays.copyOfRange(data, offset, offset + len);
                    sent = conn.bulkTransfer(out, chunkData, len, 3000);
                }
                // Release and close happen before sent is checked, so the device is freed both on
                // success and after a failed transfer.
                conn.releaseInterface(iface);
                conn.close();
                if (sent < 0) {
                    activity.runOnUiThread(() -> result.error("ERRO", "Falha ao enviar para a impressora", null));
                    return;
                }
                // A successful job replies with the integer 0.
                activity.runOnUiThread(() -> result.success(0));

            } catch (Exception e) {
                // Any exception, including one thrown during a transfer, is logged and returned to
                // Flutter as ERRO with the exception's message.
                android.util.Log.e("PrinterHandler", "Erro ICOD bytes: " + e.getMessage(), e);
                activity.runOnUiThread(() -> result.error("ERRO", e.getMessage(), null));
            }
        });
    }

    /**
     * Prints a string as text over the same claimed interface: ESC @ first, then the text encoded
     * as ISO-8859-1 in 512-byte pieces, then the closing command bytes. Device lookup, permission,
     * opening and endpoint search follow the same steps and error codes as imprimirBytesViaICOD.
     */
    public void imprimirViaICOD(String texto, MethodChannel.Result result) {
        executor.execute(() -> {
            try {
                UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
                UsbDevice device = null;
                for (UsbDevice d : usbManager.getDeviceList().values()) {
                    if ((d.getVendorId() == 1155 && d.getProductId() == 30016)
                            || (d.getVendorId() == 1137 && d.getProductId() == 85)) {
                        device = d; break;
                    }
                }
                if (device == null) {
                    activity.runOnUiThread(() -> result.error("NOT_FOUND", "Impressora ICOD não encontrada", null));
                    return;
                }
                if (!usbManager.hasPermission(device)) {
                    Intent permIntent = new Intent("com.fenvotec.sammi_touch_tectoy.USB_PERMISSION")
                            .setPackage(activity.getPackageName());
                    int pflags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
                    PendingIntent pi = PendingIntent.getBroadcast(activity, 0, permIntent, pflags);
                    usbManager.requestPermission(device, pi);
                    activity.runOnUiThread(() -> result.error("NO_PERMISSION", "Permissão USB necessária — aceite e tente novamente", null));
                    return;
                }
                UsbDeviceConnection conn = usbManager.openDevice(device);
                if (conn == null) {
                    activity.runOnUiThread(() -> result.error("OPEN_FAILED", "Falha ao abrir USB", null));
                    return;
                }
                UsbEndpoint out = null; UsbInterface iface = null;
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    UsbInterface ifa = device.getInterface(i);
                    for (int j = 0; j < ifa.getEndpointCount(); j++) {
                        UsbEndpoint ep = ifa.getEndpoint(j);
                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT && ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            out = ep; iface = ifa; break;
                        }
                    }
                    if (out != null) break;
                }
                if (iface == null || out == null) {
                    conn.close();
                    activity.runOnUiThread(() -> result.error("NO_ENDPOINT", "Endpoint bulk-out não encontrado", null));
                    return;
                }
                conn.claimInterface(iface, true);
                // ESC/POS: reset + texto + corte
                byte[] initCmd = {0x1B, 0x40};
                // ESC @ goes in its own transfer before any text, so the printer starts from its
                // default state.
                // A failed transfer (a negative count) stops the job and ends it with an error.
                int sent = conn.bulkTransfer(out, initCmd, initCmd.length, 3000);
                // ISO-8859-1 gives one byte per character, so a 600-character text goes out as 512
                // and 88 bytes. getBytes replaces any character outside that set with '?'.
                byte[] txtBytes = texto.getBytes("ISO-8859-1");
                int CHUNK = 512;
                // The sent >= 0 condition skips all the text if the reset failed and stops at the
                // first failed piece. Empty text sends no pieces.
                for (int offset = 0; sent >= 0 && offset < txtBytes.length; offset += CHUNK) {
                    int len = Math.min(CHUNK, txtBytes.length - offset);
                    byte[] chunkData = Arrays.copyOfRange(txtBytes, offset, offset + len);
                    sent = conn.bulkTransfer(out, chunkData, len, 3000);
                }
                byte[] cutCmd = {0x1B, 0x64, 0x05, 0x1D, 0x56, 0x41, 0x05};
                // The closing bytes are sent only when every earlier transfer succeeded, so they
                // never follow a partly written job.
                if (sent >= 0) sent = conn.bulkTransfer(out, cutCmd, cutCmd.length, 3000);
                conn.releaseInterface(iface);
                conn.close();
                if (sent < 0) {
                    activity.runOnUiThread(() -> result.error("ERRO", "Falha ao enviar para a impressora", null));
                    return;
                }
                activity.runOnUiThread(() -> result.success(0));
            } catch (Exception e) {
                android.util.Log.e("PrinterHandler", "Erro ICOD: " + e.getMessage(), e);
                activity.runOnUiThread(() -> result.error("ERRO", e.getMessage(), null));
            }
        });
    }
}
