/*
 * Runs printer requests from a Flutter method channel against an internal printer service reached
 * through an AIDL binding, and answers each request with an integer code. Each call is read on the
 * caller's thread and then run on one background thread. Every printing branch first calls
 * ensureConnected, which binds on demand and blocks until the ServiceConnection callback stores
 * the service proxy in a shared field. Results always go back to the UI thread, and printerStop
 * drops the proxy so the next request binds again.
 */
package com.fenvotec.sammi_touch_tectoy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.nyx.printerservice.print.IPrinterService;
import net.nyx.printerservice.print.PrintTextFormat;

public class NyxPrinterHandler {
    private static final String TAG = "NyxPrinterHandler";
    private static final String NYX_PACKAGE = "net.nyx.printerservice";
    private static final String NYX_ACTION = "net.nyx.printerservice.IPrinterService";
    private static final int PRINT_WIDTH_PX = 384;

    private final Activity activity;
    /**
     * A single-thread executor runs requests one at a time in arrival order, and it keeps the
     * blocking five-second connection wait off the UI thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because the ServiceConnection callbacks write it on the main thread while the
     * executor thread reads it.
     */
    private volatile IPrinterService printerService;
    private volatile CountDownLatch connectLatch;

    public NyxPrinterHandler(Activity activity) {
        this.activity = activity;
    }

    public void handle(Map<String, Object> map, MethodChannel.Result result) {
        // A null map or a missing key gives an empty string, which matches no case and falls
        // through to notImplemented.
        final String typeName = map != null && map.get("typePrinter") != null
                ? map.get("typePrinter").toString()
                : "";

        executor.execute(() -> {
            try {
                switch (typeName) {
                    case "printerConnectInternal":
                        // Replies 0 when connected and -1 otherwise; -1 is the failure code that
                        // every branch here sends as a success value.
                        success(result, ensureConnected() ? 0 : -1);
                        return;

                    case "printerText": {
                        if (!ensureConnected()) {
                            success(result, -1);
                            return;
                        }

                        // String.valueOf turns a missing text key into the literal string "null",
                        // which is then printed.
                        String text = String.valueOf(map.get("text"));
                        boolean isBold = Boolean.TRUE.equals(map.get("isBold"));

                        PrintTextFormat format = new PrintTextFormat();
                        // The align value is cast to String, so a non-string value throws
                        // ClassCastException and ends in the generic NYX_ERROR reply.
                        format.setAli(mapAlign((String) map.get("align")));
                        format.setStyle(isBold ? 1 : 0);
                        // With no fontSize given, the fallback 4 becomes a text size of 20 + 4*4 =
                        // 36.
                        format.setTextSize(mapFontSize(toInt(map.get("fontSize"), 4)));

                        int retCode = printerService.printText(text, format);
                        // The reply carries the printText code, not the code returned by this
                        // paper feed.
                        printerService.paperOut(10);
                        success(result, retCode);
                        return;
                    }

                    case "printerBarCode": {
                        if (!ensureConnected()) {
                            success(result, -1);
                            return;
                        }

                        String content = String.valueOf(map.get("text"));
                        int barHeight = toInt(map.get("height"), 120);

                        // The barcode width is fixed at 384 - 40 = 344 pixels, and only the height
                        // comes from the request (default 120).
                        int retCode = printerService.printBarcode(
                                content,
                                PRINT_WIDTH_PX - 40,
                                barHeight,
                                2,
                                mapAlign((String) map.get("align")));

                        printerService.paperOut(10);
                        success(result, retCode);
                        return;
                    }

                    case "printerQrCode": {
                        if (!ensureConnected()) {
                            success(result, -1);
                            return;
                        }

                        String content = String.valueOf(map.get("text"));
                        int qrCellSize = toInt(map.get("qrSize"), 4);
                        // Each QR size unit is 40 pixels, clamped to between 120 and 384: qrSize 4
                        // gives 160, 1 gives 40 raised to 120, and 10 gives 400 lowered to 384.
                        int pixelSize = Math.max(120, Math.min(PRINT_WIDTH_PX, qrCellSize * 40));

                        int retCode = printerService.printQrCode(
                                content,
                                pixelSize,
                                pixelSize,
                                mapAlign((String) map.get("align")));

                        printerService.paperOut(10);
                        success(result, retCode);
                        return;
                    }

                    case "printerImage": {
                        if (!ensureConnected()) {
                            success(result, -1);
                            return;
                        }

                        String imagePath = String.valueOf(map.get("pathImage"));
                        // decodeFile yields null for a missing or undecodable file, which is
                        // answered with -1 before anything is printed.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        if (bitmap == null) {
                            success(result, -1);
                            return;
                        }

                        int retCode = printerService.printBitmap(
                                bitmap,
                                0,
                                1);

                        printerService.paperOut(10);
                        success(result, retCode);
                        return;
                    }

                    case "printerStatus":
                        if (!ensureConnected()) {
                            success(result, -1);
                            return;
                        }
                        success(result, printerService.getPrinterStatus());
                        return;

                    case "jumpLine": {
                        if (!ensureConnected()) {
                            success(result, -1);
                            return;
                        }

                        // At least one unit is fed, 30 per unit: quant 3 feeds 90, while 0, a
                        // negative value or a non-number feeds 30.
                        int quant = Math.max(toInt(map.get("quant"), 1), 1);
                        int retCode = printerService.paperOut(quant * 30);
                        success(result, retCode);
                        return;
                    }

                    case "cutPaper": {
                        if (!ensureConnected()) {
                            success(result, -1);
                            return;
                        }
                        // This branch only feeds 60 through paperOut and replies with that call's
                        // code.
                        success(result, printerService.paperOut(60));
                        return;
                    }

                    case "printerStop":
                        // Clearing the proxy means the next printing request goes through a fresh
                        // bind in ensureConnected.
                        unbind();
                        success(result, 0);
                        return;

                    case "abrirGaveta":
                    case "gavetaStatus":
                        // Drawer requests are logged and answered with -1 without touching the
                        // service.
                        Log.w(TAG, "Gaveta não suportada pela impressora interna NYX");
                        success(result, -1);
                        return;

                    default:
                        activity.runOnUiThread(result::notImplemented);
                        return;
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Erro AIDL NYX: " + e.getMessage(), e);
                success(result, -1);
            } catch (Exception e) {
                Log.e(TAG, "Erro inesperado no handler NYX: " + e.getMessage(), e);
                activity.runOnUiThread(() -> result.error("NYX_ERROR", e.getMessage(), null));
            }
        });
    }

    // Binds to the NYX printer service and waits up to 5 seconds for the connection.
    private boolean ensureConnected() {
        // Fast path: once the proxy is stored, no bind or wait happens.
        if (printerService != null) {
            return true;
        }

        // A new latch for each attempt, so the countDown in onServiceConnected releases this wait.
        connectLatch = new CountDownLatch(1);
        Intent intent = new Intent();
        intent.setPackage(NYX_PACKAGE);
        intent.setAction(NYX_ACTION);

        // Binds through the application context, and unbind uses the same context so that
        // unbindService is given the same connection and context.
        boolean started = activity.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!started) {
            Log.e(TAG, "Não foi possível iniciar bind com " + NYX_PACKAGE);
            return false;
        }

        try {
            // False on timeout, or when the service disconnected and cleared the proxy before this
            // check.
            return connectLatch.await(5, TimeUnit.SECONDS) && printerService != null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private void unbind() {
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, for
            // example printerStop before any request; that is ignored so the proxy is still
            // cleared.
            activity.getApplicationContext().unbindService(connection);
        } catch (IllegalArgumentException ignored) {
        }
        printerService = null;
    }

    private void success(MethodChannel.Result result, int code) {
        // Flutter expects a Result to be answered on the platform main thread, so replies are
        // posted there from the executor.
        activity.runOnUiThread(() -> result.success(code));
    }

    /**
     * Maps the labels Centro to 1 and Direita to 2; Esquerda, null and any other text map to 0.
     */
    private int mapAlign(String align) {
        if (align == null) return 0;
        switch (align) {
            case "Centro":
                return 1;
            case "Direita":
                return 2;
            case "Esquerda":
            default:
                return 0;
        }
    }

    private int mapFontSize(int sizeByte) {
        // Each size step adds 4 to a base of 20, clamped to 20..48: 0 gives 20, 4 gives 36, 8
        // gives 52 lowered to 48, and negatives become 20.
        int textSize = 20 + (sizeByte * 4);
        if (textSize < 20) textSize = 20;
        if (textSize > 48) textSize = 48;
        return textSize;
    }

    private int toInt(Object value, int fallback) {
        if (value instanceof Integer) return (Integer) value;
        // Other numeric types such as Long or Double are truncated by intValue; strings and null
        // return the fallback.
        if (value instanceof Number) return ((Number) value).intValue();
        return fallback;
    }

    /**
     * Android calls these methods on the main thread, separately from the executor thread that
     * waits on the latch.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            printerService = IPrinterService.Stub.asInterface(iBinder);
            Log.d(TAG, "Serviço NYX conectado");
            // The latch exists only after ensureConnected has run; with BIND_AUTO_CREATE the
            // service can also reconnect later without anyone waiting.
            if (connectLatch != null) {
                connectLatch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.w(TAG, "Serviço NYX desconectado");
            // A null proxy sends the next request back through ensureConnected.
            printerService = null;
        }
    };
}
