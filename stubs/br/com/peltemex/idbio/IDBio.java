// Stand-in for the Control iD fingerprint reader (iDBio) and its SDK. It is connected once started
// while Android's USB device list holds a device made by "Control iD" whose product name contains
// "iDBio", with permission; it keeps its templates in memory by user id. The finger on its sensor
// is whatever template text the host placed with placeFinger (null lifts it).
package br.com.peltemex.idbio;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import br.com.peltemex.idbio.objects.BaseReturn;
import br.com.peltemex.idbio.objects.IdentifyBioData;
import br.com.peltemex.idbio.objects.TemplateData;

import java.util.Map;
import java.util.TreeMap;

public class IDBio {
    private static final IDBio instance = new IDBio();
    private static String finger;

    private final Map<Long, String> templates = new TreeMap<>();
    private UsbManager usbManager;
    private UsbDevice device;

    public static IDBio getInstance() {
        return instance;
    }

    /** The stand-in reader has no settings to load. */
    public static void config() {
    }

    /** Connects to the first attached reader the app may use; none found leaves it disconnected. */
    public void startConnection(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        device = null;
        for (UsbDevice candidate : usbManager.getDeviceList().values()) {
            if (clean(candidate.getManufacturerName()).equals("controlid")
                    && clean(candidate.getProductName()).contains("idbio")
                    && usbManager.hasPermission(candidate)) {
                device = candidate;
                break;
            }
        }
    }

    /** A reader pulled out stays disconnected until the next startConnection. */
    public boolean isConnected() {
        if (device != null && !usbManager.getDeviceList().containsKey(device.getDeviceName())) {
            device = null;
        }
        return device != null;
    }

    /** The id whose template is the finger on the sensor; null when none matches or no finger comes. */
    public IdentifyBioData CIDBIO_CaptureAndIdentify() {
        String captured = capture();
        if (captured == null) return null;
        for (Map.Entry<Long, String> entry : templates.entrySet()) {
            if (entry.getValue().equals(captured)) return new IdentifyBioData(entry.getKey());
        }
        return null;
    }

    /** Stores the finger on the sensor under id; null when no finger comes. */
    public BaseReturn CIDBIO_CaptureAndEnroll(long id) {
        String captured = capture();
        if (captured == null) return null;
        templates.put(id, captured);
        return new BaseReturn();
    }

    public TemplateData CIDBIO_GetTemplate(long id) {
        if (!isConnected() || !templates.containsKey(id)) return null;
        return new TemplateData(templates.get(id));
    }

    public BaseReturn CIDBIO_SaveTemplate(long id, String template) {
        if (!isConnected()) return null;
        templates.put(id, template);
        return new BaseReturn();
    }

    /** The finger on the sensor; with none, the capture times out at once. */
    private String capture() {
        return isConnected() ? finger : null;
    }

    private static String clean(String name) {
        return name == null ? "" : name.replaceAll("[\\s-]", "").toLowerCase();
    }

    // Host side: the hand on the sensor, what the reader holds, and a fresh reader between runs.

    public static void placeFinger(String template) {
        finger = template;
    }

    public static String describe() {
        return "Control iD reader: connected=" + instance.isConnected() + ", finger=" + finger
                + ", templates=" + instance.templates;
    }

    public static void reset() {
        finger = null;
        instance.templates.clear();
        instance.usbManager = null;
        instance.device = null;
    }
}
