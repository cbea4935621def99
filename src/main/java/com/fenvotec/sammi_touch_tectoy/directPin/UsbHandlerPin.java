/*
 * Drives a USB PIN terminal through static, process-wide state: one manager, one device, one open
 * connection and one pair of bulk endpoints. init must run first; it finds the device by vendor
 * and product id, and connects at once only if permission is already held. sendTransaction turns a
 * JSON object into a TransactionRequest, frames it through TreatmentData and writes it. A
 * background reader then collects and parses the reply. Results are never returned directly:
 * callers poll getLastResponse, which shows the reset marker, the reply as JSON, or an error or
 * timeout text.
 */
package com.fenvotec.sammi_touch_tectoy.directPin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.google.gson.Gson;
import com.fenvotec.sammi_touch_tectoy.directPin.model.TransactionRequest;
import com.fenvotec.sammi_touch_tectoy.directPin.model.TransactionResponse;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class UsbHandlerPin {

    /**
     * Vendor and product id pair matched by detectUsbDevice; the first listed device with both
     * values is used.
     */
    private static final int VENDOR_ID = 0x2FB8;
    private static final int PRODUCT_ID = 0x236E;
    /**
     * Set only by connectUsbDevice once an interface is claimed; sendTransaction will not send
     * while it is false.
     */
    private static boolean isConnected = false;

    private static UsbDevice usbDevice;
    private static UsbManager usbManager;
    private static UsbInterface usbInterface;
    private static UsbDeviceConnection usbConnection;
    private static UsbEndpoint readEndpoint;
    private static UsbEndpoint writeEndpoint;


    /**
     * Read by callers polling getLastResponse while the reader thread replaces it, hence volatile.
     */
    private static volatile String lastMessage = "Sem resposta";

    /** The thread reading the last transaction's reply, if any. */
    private static Thread reader;

    /**
     * Must run before sendTransaction; it stores the UsbManager, then looks for the terminal and
     * connects to it if permission allows.
     */
    public static void init(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        detectUsbDevice(context);
        System.out.println(usbManager.toString());
    }

    /**
     * Scans the attached devices; when none matches, usbDevice keeps its previous value and
     * nothing is connected.
     */
    private static void detectUsbDevice(Context context) {
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            if (device.getVendorId() == VENDOR_ID && device.getProductId() == PRODUCT_ID) {
                usbDevice = device;
                requestUsbPermission(context, device);
                return;
            }
        }
        Log.d("USB", "Dispositivo não encontrado");
    }

    /**
     * When permission is already granted it connects immediately. Otherwise it only asks for
     * permission, whose answer arrives as a broadcast, so isConnected stays false until
     * connectUsbDevice runs on a later call such as another init.
     */
    private static void requestUsbPermission(Context context, UsbDevice device) {
        if (usbManager.hasPermission(device)) {
            connectUsbDevice(device);
        } else {
            PendingIntent permissionIntent = PendingIntent.getBroadcast(
                    context, 0, new Intent("ACTION_USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
            usbManager.requestPermission(device, permissionIntent);
        }
    }

    /**
     * Opens the device and claims the first interface of class CDC data. If openDevice returns
     * null or no such interface exists, it logs and returns with isConnected unchanged.
     */
    private static void connectUsbDevice(UsbDevice device) {
        usbConnection = usbManager.openDevice(device);
        if (usbConnection == null) {
            Log.e("USB", "Não foi possível abrir a conexão USB");
            return;
        }

        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                usbInterface = intf;
                // The true argument forces the claim, detaching any kernel driver bound to the
                // interface.
                usbConnection.claimInterface(usbInterface, true);

                // Endpoints are taken by position, not by checking their direction: index 0 is
                // used for reading and index 1 for writing.
                readEndpoint = usbInterface.getEndpoint(0);  // IN (leitura)
                writeEndpoint = usbInterface.getEndpoint(1); // OUT (escrita)

                isConnected = true;
                Log.d("USB", "Conexão estabelecida com interface de comunicação");
                return;
            }
        }

        Log.e("USB", "Interface de comunicação não encontrada");
    }

    /**
     * Returns right after starting the reader, and the reply appears later through
     * getLastResponse. Any Gson, framing or write exception is caught and recorded in lastMessage.
     */
    public static void sendTransaction(JSONObject jsonTransaction) {
        if (!isConnected || usbConnection == null || writeEndpoint == null) {
            Log.e("USB", "Conexão USB não está pronta");
            return;
        }

        // One reader at a time: a reader still waiting for the previous transaction's reply is
        // stopped, and what that reply left unread is dropped, before this request goes out. So
        // the two replies are neither split between readers nor taken for one another, and no
        // late timeout overwrites this one.
        if (reader != null && reader.isAlive()) {
            reader.interrupt();
            try {
                // Waits until the old reader reaches its sleep, where the pending interrupt ends
                // it, or until it finishes on its own.
                reader.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Drains stale bytes with 50 ms reads until one returns nothing (0 or a negative
            // error), so leftovers of the abandoned reply are not read as the new one.
            byte[] unread = new byte[1024];
            while (usbConnection.bulkTransfer(readEndpoint, unread, unread.length, 50) > 0) {
                // descartado
            }
        }

        // Reset before sending, so a poll never shows the previous transaction's outcome as this
        // one's.
        lastMessage = "sem resposta";

        try {
            Gson gson = new Gson();
            // Round-trips through the JSON text so Gson maps the org.json object onto
            // TransactionRequest fields.
            TransactionRequest transactionRequest = gson.fromJson(jsonTransaction.toString(), TransactionRequest.class);
            byte[] dataToSend = TreatmentData.sendMsgDirectPin(transactionRequest);
            // Uses a one-second write timeout, and any positive byte count is taken as success.
            int sent = usbConnection.bulkTransfer(writeEndpoint, dataToSend, dataToSend.length, 1000);
            if (sent > 0) {
                Log.d("USB", "Transação enviada com sucesso");
                receiveResponse();

            } else {
                Log.e("USB", "Erro ao enviar transação para o terminal");
                lastMessage = "Erro ao enviar transação para o terminal";
            }
        } catch (Exception e) {
            Log.e("USB", "Erro ao montar transação: " + e.getMessage());
            lastMessage = "Erro ao montar transação";
        }
    }

    /**
     * Reads on a new thread with a fresh buffer each call, so partial data from an earlier
     * transaction is not reused. The thread ends when interrupted, at its next pause.
     */
    private static void receiveResponse() {
        final ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
        reader = new Thread(() -> {
            byte[] readBuffer = new byte[1024];
            long timeoutStart = System.currentTimeMillis();
            // Sets a 60-second overall budget. Each round is up to a 500 ms read plus a 500 ms
            // sleep, so about 60 rounds pass when nothing arrives.
            long timeoutDuration = 60000;

            while (System.currentTimeMillis() - timeoutStart < timeoutDuration) {
                try {
                    int received = usbConnection.bulkTransfer(readEndpoint, readBuffer, readBuffer.length, 500);

                    if (received > 0) {
                        Log.d("USB", "Bytes recebidos: " + received);
                        // A lone 0x15 byte is treated as a waiting-for-card notice and is not
                        // buffered; the continue also skips the sleep, so the next read starts at
                        // once.
                        if (received == 1 && readBuffer[0] == 0x15) {
                            Log.d("USB", "Aguardando cartão...");
                            continue;
                        }

                        // Bytes accumulate across reads, so a frame split over several transfers
                        // is parsed once its end byte arrives. A frame that fails its CRC is
                        // consumed, and reading goes on.
                        responseBuffer.write(readBuffer, 0, received);
                        TransactionResponse response = TreatmentData.findAndProcessPacket(responseBuffer);
                        if (response != null) {
                            // The parsed response is re-serialized to JSON for callers, and the
                            // thread then ends.
                            lastMessage = new Gson().toJson(response);
                            Log.d("USB", "Resposta recebida: " + lastMessage);
                            return;
                        }
                    }

                } catch (Exception e) {
                    // Any exception during a read ends the reader with a generic error text.
                    Log.e("USB", "Erro durante a leitura USB: " + e.getMessage());
                    lastMessage = "Erro na comunicação USB";
                    return;
                }

                try {
                    Thread.sleep(500); // evita loop agressivo
                } catch (InterruptedException e) {
                    // Interruption by a newer sendTransaction ends the thread without touching
                    // lastMessage, which that call resets itself.
                    Log.e("USB", "Thread interrompida: " + e.getMessage());
                    return;
                }
            }

            // Reached only when 60 seconds pass without a valid frame.
            lastMessage = "Timeout ao aguardar resposta do terminal";
        });
        reader.start();
    }

    /**
     * Non-blocking poll that returns whatever the reader or sendTransaction stored last; it starts
     * as "Sem resposta".
     */
    public static String getLastResponse() {
        return lastMessage;
    }

}
