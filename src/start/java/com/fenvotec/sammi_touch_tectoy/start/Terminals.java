/*
 * Works the host end of two USB devices. pinTerminal() and icodPrinter() build their descriptors,
 * and the first icodPrinter() call also starts a daemon thread that runs drain() every 5 ms.
 * drain() copies the bytes from the outgoing streams of claimed connections that match either of
 * two vendor/product pairs into the shared printed buffer. printedBytes(), printed() and reset()
 * each drain first so nothing already sent is missed, and all access goes through static
 * synchronized methods, so the thread and callers never interleave.
 */
package com.fenvotec.sammi_touch_tectoy.start;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

import com.fenvotec.sammi_touch_tectoy.shadows.ShadowPinTerminal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The host's side of the till's USB devices: the direct-PIN terminal (answered by
 * ShadowPinTerminal, which the test or runner registers with @Config(shadows = ...)) and the ICOD
 * printer, whose received bytes are drained from Robolectric's outgoing data stream as it prints
 * (a full pipe would block the printer).
 */
public final class Terminals {
    /**
     * Grows until reset() is called; it is read and written only under the class lock.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Null until the first icodPrinter() call and never cleared, so later calls reuse the running
     * thread.
     */
    private static Thread drainer;

    private Terminals() {}

    /** The direct-PIN terminal: one CDC data interface, endpoint 0 IN, endpoint 1 OUT. */
    public static UsbDevice pinTerminal() {
        return Usb.device("/dev/bus/usb/001/030", 0x2FB8, 0x236E, "Terminal", "PIN USB",
                Usb.bulkInterface(0, UsbConstants.USB_CLASS_CDC_DATA));
    }

    /** The ICOD printer (1155/30016) with a bulk OUT endpoint; starts draining what it is sent. */
    public static synchronized UsbDevice icodPrinter() {
        if (drainer == null) {
            drainer = new Thread(() -> {
                // Runs for the life of the JVM; because the thread is a daemon, the JVM can still
                // exit.
                while (true) {
                    drain();
                    Dart.sleep(5);
                }
            }, "icod-printer");
            drainer.setDaemon(true);
            drainer.start();
        }
        return Usb.device("/dev/bus/usb/001/031", 1155, 30016, "ICOD", "Impressora USB",
                Usb.bulkInterface(0, UsbConstants.USB_CLASS_PRINTER));
    }

    /** Moves what the app has sent the ICOD printer so far out of the outgoing streams. */
    private static synchronized void drain() {
        byte[] buffer = new byte[4096];
        for (ShadowPinTerminal connection : ShadowPinTerminal.claimed()) {
            UsbDevice device = connection.device();
            // Skips every claimed connection except those matching the two vendor/product pairs,
            // so the PIN terminal's outgoing stream is left untouched.
            if (!(device.getVendorId() == 1155 && device.getProductId() == 30016)
                    && !(device.getVendorId() == 1137 && device.getProductId() == 85)) continue;
            try {
                InputStream in = connection.getOutgoingDataStream();
                // Reads only as much as available() reports, so the loop never blocks on an empty
                // stream; each read takes at most 4096 bytes, and the count it returns is what
                // gets written.
                for (int n = in.available(); n > 0; n = in.available()) {
                    printed.write(buffer, 0, in.read(buffer, 0, Math.min(n, buffer.length)));
                }
            } catch (IOException e) {
                // Rethrown unchecked; if this happens in the drainer thread, the exception ends
                // that thread.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The bytes the ICOD printer has received since the last reset. */
    public static synchronized byte[] printedBytes() {
        drain();
        return printed.toByteArray();
    }

    /** What the ICOD printer received, one char per byte, control bytes as <1B>. */
    public static String printed() {
        StringBuilder text = new StringBuilder();
        for (byte b : printedBytes()) {
            int c = b & 0xFF;
            // Keeps newlines and printable bytes, including 0xA0 to 0xFF, and hex-escapes the
            // rest. For example, ESC (0x1B) becomes <1B> and 0x85 becomes <85>, while 0xE1 is kept
            // as á.
            if (c == '\n' || (c >= 0x20 && c != 0x7F && (c < 0x80 || c >= 0xA0))) text.append((char) c);
            else text.append(String.format("<%02X>", c));
        }
        return text.toString();
    }

    /** The JSON of the terminal's last answer, null before any. */
    public static String terminalAnswer() {
        return ShadowPinTerminal.lastAnswer();
    }

    /** Forgets the devices' connections, what the printer received and the terminal's last answer. */
    public static synchronized void reset() {
        // Drains before clearing, so bytes already sent do not show up in the next printed().
        drain();
        ShadowPinTerminal.reset();
        printed.reset();
    }
}
