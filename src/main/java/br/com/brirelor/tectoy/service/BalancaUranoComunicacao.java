/*
 * Talks to a scale over a USB serial adapter through the USB serial library. open probes the
 * attached devices and opens the first port of a recognised driver at 9600 baud, 8 data bits, 2
 * stop bits and no parity. It then starts a SerialInputOutputManager on its own thread with this
 * object as listener. The reader thread appends each chunk to incomingData, and read drains that
 * list on the caller's thread until a three-byte trailer arrives or ten seconds pass. write sends
 * directly on the port, and a reader or write error disconnects.
 */
package br.com.brirelor.tectoy.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class BalancaUranoComunicacao implements ICommunicationDevice, SerialInputOutputManager.Listener {

    private UsbSerialPort usbSerialPort;

    public enum UsbPermission { Unknown, Requested, Granted, Denied }
    private static final String INTENT_ACTION_GRANT_USB = "tellevia.com.br.darumamobilesat.GRANT_USB";
    private static final int WRITE_WAIT_MILLIS = 1000;
    private UsbPermission usbPermission = UsbPermission.Unknown;
    private final static int LVL_MAIN = 2;
    private final static int LVL_FUNC = 3;

    private SerialInputOutputManager usbIoManager;
    /**
     * Shared between the reader thread, which appends in onNewData, and read, which drains it.
     * Both sides lock on the list itself.
     */
    private final List<byte[]> incomingData = new LinkedList<>();

    public BalancaUranoComunicacao() {}

    private void disconnect() {
        // The manager is stopped before the port closes so the reader thread is not left reading a
        // closed port. Both fields end null so a later open starts fresh.
        if (usbIoManager != null)
            usbIoManager.stop();
        usbIoManager = null;

        try {
            if(usbSerialPort != null && usbSerialPort.isOpen())
                usbSerialPort.close();
        } catch (IOException ignored) {}
        usbSerialPort = null;
    }

    public void close() {
        disconnect();
    }

    @Override
    public void onNewData(byte[] data) {
        synchronized (incomingData) {
            if (data != null) {
                incomingData.add(data);
            }
        }
    }

    @Override
    public void onRunError(Exception e) {
        // With a port, the error is printed and the link torn down. Without one, it is rethrown as
        // a RuntimeException on the calling thread, which for write is the caller's thread.
        if(this.usbSerialPort != null) {
            e.printStackTrace();
            this.disconnect();
        } else {
            try {
                throw new Exception("Porta comunicação balança não detectada");
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            }
        }
    }

    public void open(Context context) {

        Log.i("Read data WILL", "Entrada do OPEN");

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbSerialProber prober = UsbSerialProber.getDefaultProber();
        UsbDeviceConnection usbConnection = null;

        Log.i("Read data", "ANTES DO FOR");


                // Each device with a recognised driver is handled in turn, so a later device
                // replaces the usbSerialPort taken from an earlier one.
                for (final UsbDevice device : usbManager.getDeviceList().values()) {
                    UsbSerialDriver driver = prober.probeDevice(device);

                    if (driver != null) {
                        Log.i("Read data", "Driver não é NULLO");

                        this.usbSerialPort = driver.getPorts().get(0);

                        Log.i("Read data", "OPEN DEVICE");

                        usbConnection = usbManager.openDevice(driver.getDevice());

                        Log.i("Read data", "IF PERMISSÃO");

                        // With no connection and no granted permission, a permission request is
                        // sent with INTENT_ACTION_GRANT_USB and open stops by throwing. The caller
                        // must call open again once permission is granted.
                        if(usbConnection == null &&
                            usbPermission == UsbPermission.Unknown && !usbManager.hasPermission(driver.getDevice())) {

                            PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(INTENT_ACTION_GRANT_USB).setPackage(context.getPackageName()), 0);
                            usbManager.requestPermission(driver.getDevice(), usbPermissionIntent);
                            throw new SecurityException("Usuário não tem permissão para acessar dispositivo");


                        } else {

                    try {
                        Log.i("Read data", "TRRY .....");
                        this.usbSerialPort.open(usbConnection);
                        this.usbSerialPort.setParameters(9600, 8, UsbSerialPort.STOPBITS_2, UsbSerialPort.PARITY_NONE);
                        this.usbSerialPort.purgeHwBuffers(true, true);

                        this.usbIoManager = new SerialInputOutputManager(this.usbSerialPort, this);

                        // Each successful open starts a new thread to run the reader; it ends when
                        // the reader stops.
                        new Thread(this.usbIoManager).start();

                    } catch (Exception e) {
                        // Any failure while opening, configuring or starting the reader closes the
                        // port and leaves usbSerialPort null. The exception is only printed, so
                        // open itself returns normally.
                        this.disconnect();
                        e.printStackTrace();
                    }

                } // if
            }
            Log.i("Read data", "Driver NULLO");
        } // for

    } // Open

    @Override
    public byte[] read(int p) {
        byte[] rByte = null;

        try {

            boolean foundEnd = false;
            long timeOut = (System.currentTimeMillis() + 10000);
            ArrayList<Byte> bytes = new ArrayList<>();
            bytes.clear();

            synchronized (incomingData) {
                // Chunks that arrived before this call are discarded, so only bytes received
                // afterwards count toward the reply.
                incomingData.clear();
            }

            while (!foundEnd && timeOut > System.currentTimeMillis()) {
                if (incomingData.size() > 0) {
                    synchronized (incomingData) {
                        do {
                            byte[] msg = incomingData.remove(0);
                            for(byte b : msg) {
                                bytes.add(b);
                            }

                        } while (incomingData.size() > 0);

                        // The reply is complete when its last three bytes are 80, 48 and 49 in
                        // that order. Bytes accumulate across polls, so the trailer may span
                        // chunks.
                        if ((bytes.get(bytes.size() - 1) == 49) && (bytes.size() > 2) ) {
                            Byte cara1 = bytes.get(bytes.size() - 2);
                            Byte cara2 = bytes.get(bytes.size() - 3);
                            if (cara1 == 48 && cara2 == 80) {
                                foundEnd = true;
                            } // if
                        } // if

                        incomingData.clear();
                    }

                    if (foundEnd){

                        // converte a lista de Byte para byte[]
                        rByte = new byte[bytes.size()];
                        for (int i = 0; i < rByte.length; i++) {
                            rByte[i] = bytes.get(i);
                        }

                        return rByte;
                    } // if

                } else {
                    // p divides the poll interval: p=1 waits 150 ms, p=3 waits 50 ms, and p above
                    // 150 gives no wait. p=0 throws ArithmeticException, which the outer catch
                    // rewraps.
                    Thread.sleep(150 / p);
                } // if
            } // while
        }catch (InterruptedException e) {
            e.printStackTrace();
            throw new RuntimeException(new Exception("Erro ao ler porta balança"));
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        // Reached only after the 10000 ms deadline passes without the trailer arriving.
        throw new RuntimeException(new Exception("Erro ao ler porta balança"));
    } // Read


    @Override
    public void write(byte[] bytes) {
        try {
            this.usbSerialPort.write(bytes, WRITE_WAIT_MILLIS);
        }catch (Exception e){
            // A failed write goes through onRunError. With an open port it disconnects and returns
            // silently; before open, the failure surfaces as a RuntimeException.
            onRunError(e);
        }
    }
}
