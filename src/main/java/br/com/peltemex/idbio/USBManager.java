/*
 * Finds an attached USB device whose normalized manufacturer name is "controlid" and whose product
 * name contains "idbio" or "idproxusb", then asks the user for permission. On a granted broadcast
 * it opens the device as a 115200 8N1 serial port on a background thread. Bytes read arrive in
 * mCallback and go to the USBHandler as MESSAGE_FROM_SERIAL_PORT messages. The device, connection
 * and serialPort fields are shared by the scan, the receiver, the connection thread and
 * unregister, which closes them and unregisters the receiver. A detach broadcast or an empty read
 * tears everything down, and an empty read then re-registers and rescans.
 */
package br.com.peltemex.idbio;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import br.com.peltemex.idbio.enums.EnumStatus;

import com.felhr.usbserial.CDCSerialDevice;
import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class USBManager {
    private static final String ACTION_USB_PERMISSION = "br.com.peltemex.idbio.usb.USB_PERMISSION";
    private static final String MANUFACTURER_NAME = "controlid";
    private static final String[] PRODUCT_NAMES = new String[]{"idbio", "idproxusb"};
    private static final int BAUD_RATE = 115200;
    private final Context context;

    private UsbDevice device;
    private UsbManager usbManager;
    private UsbDeviceConnection connection;
    private UsbSerialDevice serialPort;

    protected static final int MESSAGE_FROM_SERIAL_PORT = 100001;

    private USBHandler mHandler;

    /**
     * Plain substring test in array order: a product name "idbiov2" matches "idbio" and returns
     * true at once.
     */
    private static boolean hasMatchingSubstring(String input, String[] substrings) {
        for (String substring : substrings) {
            if (input.contains(substring)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The receiver is registered before the scan so the permission reply requested during
     * configUSB can reach usbReceiver.
     */
    protected USBManager(Context context) {
        this.context = context;
        setFilter();
        configUSB();
    }

    private void configUSB() {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
        Log.d(IDBio.TAG, usbDevices.size() + " devices conectados.");

        // device keeps the first matching entry because the loop breaks right after it. Each
        // non-matching entry resets device and connection to null.
        if (!usbDevices.isEmpty()) {
            boolean keep = true;
            for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
                device = entry.getValue();
                String devManufacturerName = this.clearStringDevice(device.getManufacturerName());
                String devProductName = this.clearStringDevice(device.getProductName());
                Log.d(IDBio.TAG, "getManufacturerName: " + device.getManufacturerName() + " | getProductName: " + device.getProductName());
                Log.d(IDBio.TAG, "ProductID: " + device.getProductId() + " | VendorID: " + device.getVendorId());
                if (devManufacturerName.equals(MANUFACTURER_NAME) && hasMatchingSubstring(devProductName, PRODUCT_NAMES)) {
                    Log.d(IDBio.TAG, "Conectando ao dispositivo: " + device.getProductName());
                    requestUserPermission();
                    keep = false;
                } else {
                    connection = null;
                    device = null;
                }

                if (!keep)
                    break;
            }

            // With no match, or no devices at all, the status goes to DISCONNECTED and the
            // receiver registered in the constructor is unregistered.
            if (keep) {
                unregister();
            }
        } else {
            unregister();
        }
    }

    /**
     * Removes all whitespace and hyphens and lowercases, so "Control iD" becomes "controlid" and
     * "iD-Bio" becomes "idbio". Null maps to an empty string.
     */
    private String clearStringDevice(String string){
        if(string == null)
            return "";
        return string.replaceAll("\\s+","").replaceAll("-","").toLowerCase();
    }

    private class ConnectionThread extends Thread {
        @Override
        public void run() {
            // An existing port is reused. Otherwise one is built from the device and the
            // connection opened in usbReceiver.
            if (serialPort == null)
                serialPort = UsbSerialDevice.createUsbSerialDevice(device, connection);
            if (serialPort != null) {
                // CONNECTED is reported only after the port is open, has its line settings and has
                // its read callback attached.
                if (serialPort.open()) {
                    serialPort.setBaudRate(BAUD_RATE);
                    serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8);
                    serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1);
                    serialPort.setParity(UsbSerialInterface.PARITY_NONE);
                    serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
                    serialPort.read(mCallback);
                    IDBio.getInstance().setConnected(EnumStatus.CONNECTED);
                    Log.d(IDBio.TAG, "Lendo USB");
                } else {
                    if (serialPort instanceof CDCSerialDevice) {
                        Log.d(IDBio.TAG, "USB driver não reconhecido");
                    } else {
                        Log.d(IDBio.TAG, "USB driver não reconhecido");
                    }
                }
            } else {
                Log.d(IDBio.TAG, "USB driver não reconhecido (CDC)");
            }
        }
    }

    private final UsbSerialInterface.UsbReadCallback mCallback = new UsbSerialInterface.UsbReadCallback() {

        @Override
        public void onReceivedData(byte[] arg0) {
            try {
                if (mHandler != null) {
                    // The data is forwarded even when empty, so the handler also receives the
                    // zero-length read that triggers the reconnect below.
                    mHandler.obtainMessage(MESSAGE_FROM_SERIAL_PORT, arg0).sendToTarget();
                    // A zero-length read is treated as a lost link. Everything is closed, and
                    // after a two-second pause the receiver is registered again and the device
                    // list is rescanned, which requests permission anew.
                    if (arg0.length == 0) {
                        Log.d(IDBio.TAG, "Erro ao ler o dado da porta serial. Tentando reconectar");
                        unregister();
                        Thread.sleep(2000);
                        setFilter();
                        configUSB();
                    }
                }
            } catch (Exception ex) {
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                Log.e(IDBio.TAG, sw.toString());
            }
        }
    };

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context arg0, Intent arg1) {
            // Broadcasts without an action or without extras are ignored.
            if (arg1.getAction() != null && arg1.getExtras() != null) {
                if (arg1.getAction().equals(ACTION_USB_PERMISSION)) {
                    boolean granted = arg1.getExtras().getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
                    if (granted) {
                        Log.d(IDBio.TAG, "Uso Autorizado");
                        // The null checks make a repeated grant a no-op while a connection is
                        // open, and skip opening when the scan found no device.
                        if (connection == null && device != null) {
                            connection = usbManager.openDevice(device);
                            new ConnectionThread().start();
                        }
                    } else {
                        Log.d(IDBio.TAG, "Uso não autorizado");
                    }
                } else if (arg1.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                    Log.d(IDBio.TAG, "Seu receptor foi removido!");
                    unregister();
                }
            }
        }
    };

    public void unregister() {
        // The status goes to DISCONNECTED first, then the port is closed before its underlying
        // connection.
        IDBio.getInstance().setConnected(EnumStatus.DISCONNECTED);
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
        // Closed and cleared so a later grant (e.g. the reconnect) opens the device again.
        if (connection != null) {
            connection.close();
            connection = null;
        }

        context.unregisterReceiver(usbReceiver);
    }

    public USBHandler getHandler() {
        return mHandler;
    }

    public void setHandler(USBHandler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Exceptions from registration are swallowed. If registration fails, permission and detach
     * broadcasts never reach usbReceiver.
     */
    private void setFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        try {
            context.registerReceiver(usbReceiver, filter);
        } catch (Exception ignored){}
    }

    private void requestUserPermission() {
        // FLAG_MUTABLE lets the system add the device and EXTRA_PERMISSION_GRANTED extras to this
        // intent. Without them usbReceiver's extras check would drop the reply. The package makes
        // it explicit, so only this app can receive it.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
        // The result comes back asynchronously as a broadcast handled by usbReceiver.
        usbManager.requestPermission(device, mPendingIntent);
    }

    /**
     * Asynchronous write gated on the status kept by IDBio. Replies come back through mCallback
     * rather than from this call.
     */
    public void sendData(byte[] buffer) {
        if (IDBio.getInstance().isConnected())
            serialPort.write(buffer);
        else
            Log.d(IDBio.TAG, "Command not send device disconnect");
    }

    /**
     * Synchronous round trip: opens the port in sync mode, writes the buffer, reads at most 100
     * bytes and closes again. The bytes read are only logged as a string in the platform default
     * charset and are not returned.
     */
    public void receiveData(byte[] buffer) {
        if (IDBio.getInstance().isConnected()) {
            serialPort.syncOpen();
            serialPort.syncWrite(buffer, 0);

            byte[] bufferRead = new byte[100];
            int bytesRead = serialPort.syncRead(bufferRead, 0);
            if (bytesRead > 0) {
                byte[] data = new byte[bytesRead];
                System.arraycopy(bufferRead, 0, data, 0, bytesRead);

                String dataStr = new String(data);
                Log.d(IDBio.TAG, "SYNC ---- " + dataStr);
            }
            serialPort.syncClose();
        } else {
            Log.d(IDBio.TAG, "Command not send, iDBio disconnect");
        }
    }
}
