/*
 * Connects the app to two barcode scanner stacks and forwards each scanned code to a callback. The
 * constructor starts and binds the scanner service, whose connection callbacks keep scanInterface
 * set while bound and null otherwise, and registers a receiver for two broadcast actions. The
 * receiver passes each scanned text to scanCallback and then asks the service to stop scanning.
 * iniciarScan stores the callback and starts a service scan. configLeitor sets up the other
 * stack's profile so it broadcasts ACTION_DATAWEDGE, and modeloScanner and pararScan query and
 * stop the bound service.
 */
package br.com.brirelor.tectoy.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.sunmi.scanner.IScanInterface;

import br.com.brirelor.tectoy.Dispositivo;
import br.com.brirelor.tectoy.TecToyScannerCallback;

class TecToyServiceScan {

    TecToyScannerCallback scanCallback;

    private static final String ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";
    private static final String DATA = "data";
    private static final String ACTION_DATAWEDGE = "com.zebra.datacapture1.ACTION";
    private Context ctx;
    private IScanInterface scanInterface;
    /**
     * Binding completes asynchronously, so scanInterface is null right after construction. Each
     * method that needs it throws a ScannerError until onServiceConnected runs.
     */
    private ServiceConnection connService = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            scanInterface = service == null ? null : IScanInterface.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName name) {
            scanInterface = null;
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Checks the "data" extra first and falls back to the data_string extra, so broadcasts
            // of either action are read the same way. Null or empty text is ignored.
            String result = intent.getStringExtra("data");
            if (result == null)
                result = intent.getStringExtra("com.symbol.datawedge.data_string");


            if (result != null && !result.isEmpty()) {
                if (scanCallback != null) {
                    scanCallback.retornarCodigo(result);
                }
                // Scanning stops after each delivered code. A RemoteException here is only
                // printed, since the code has already reached the callback.
                try {
                    if (scanInterface != null)
                        scanInterface.stopScan();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    public void iniciarScan(TecToyScannerCallback callback, Dispositivo d) {

        try {
            setScanCallback(callback);

            // For K2 and K2_MINI only the callback is stored and no service scan starts, so codes
            // for those devices reach the callback only through the receiver.
            if (d != Dispositivo.K2 && d != Dispositivo.K2_MINI) {
                if (scanInterface == null)
                    throw new RemoteException("Serviço do scanner não conectado");
                scanInterface.startScan();
            }

        } catch (RemoteException e) {
            throw ScannerError.create(e, "TECTOY", -531, "Erro ao iniciar scanner");
        }
    }

    public String modeloScanner(){
        try {
            if (scanInterface == null)
                throw new RemoteException("Serviço do scanner não conectado");
            // Maps the service's model numbers 101 to 122 to fixed names. Any other number returns
            // NAO IDENTIFICADO rather than throwing.
            switch (scanInterface.getModel()) {
                case 101:
                    return "super_n1365_y1825";
                case 102:
                    return "newland-2096";
                case 103:
                    return "zebra-4710";
                case 104:
                    return "honeywell-3601";
                case 105:
                    return "honeywell-6603";
                case 106:
                    return "zebra-4750";
                case 107:
                    return "zebra-1350";
                case 108:
                    return "honeywell-6703";
                case 109:
                    return "honeywell-3603";
                case 110:
                    return "newland-cm47";
                case 111:
                    return "newland-3108";
                case 112:
                    return "zebra_965";
                case 113:
                    return "sm_ss_1100";
                case 114:
                    return "newland-cm30";
                case 115:
                    return "honeywell-4603";
                case 116:
                    return "zebra_4770";
                case 117:
                    return "newland_2596";
                case 118:
                    return "sm_ss_1103";
                case 119:
                    return "sm_ss_1101";
                case 120:
                    return "honeywell-5703";
                case 121:
                    return "sm_ss_1100_2";
                case 122:
                    return "sm_ss_1104";
                default:
                    return "NAO IDENTIFICADO";
            }
        } catch (RemoteException e) {
            throw ScannerError.create(e, "TECTOY", -532, "Erro ao consultar modelo leitor");
        }
    }

    public void pararScan() {
        try {
            if (scanInterface == null)
                throw new RemoteException("Serviço do scanner não conectado");
            scanInterface.stopScan();
        } catch (RemoteException e) {
            // Uses the same error code, -532, as modeloScanner.
            throw ScannerError.create(e, "TECTOY", -532, "Erro ao parar");
        }
    }

    public TecToyServiceScan(Context ctx) {
        this.ctx = ctx;

        Intent intent = new Intent();
        intent.setPackage("com.sunmi.scanner");
        intent.setAction("com.sunmi.scanner.IScanInterface");
        // Starting the service as well as binding it with BIND_AUTO_CREATE keeps it running apart
        // from this binding.
        this.ctx.startService(intent);
        this.ctx.bindService(intent, connService, Context.BIND_AUTO_CREATE);

        // Registered right after binding, so broadcasts can arrive before the service connects.
        // The receiver checks scanInterface for null before stopping a scan.
        registerReceiver();

    } // Construtor

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DATA_CODE_RECEIVED);
        filter.addAction(ACTION_DATAWEDGE);
        ctx.registerReceiver(this.receiver, filter);
    }

    /**
     * Both overloads send a broadcast with no target package and a single extra, a string in this
     * one and a Bundle in the other.
     */
    private void sendDataWedgeIntentWithExtra(String action, String extraKey, String extraValue)
    {
        Intent dwIntent = new Intent();
        dwIntent.setAction(action);
        dwIntent.putExtra(extraKey, extraValue);
        ctx.sendBroadcast(dwIntent);
    } // sendDataWedgeIntentWithExtra

    private void sendDataWedgeIntentWithExtra(String action, String extraKey, Bundle extras)
    {
        Intent dwIntent = new Intent();
        dwIntent.setAction(action);
        dwIntent.putExtra(extraKey, extras);
        ctx.sendBroadcast(dwIntent);
    } // sendDataWedgeIntentWithExtra


    private void setScanCallback(TecToyScannerCallback callbackhandler) {
        scanCallback = callbackhandler;
    }

    public void configLeitor() {
        // Sends three broadcasts in order: create the profile, attach this package with all its
        // activities to it, then enable intent output on it. Both SET_CONFIG calls name the same
        // profile.
        sendDataWedgeIntentWithExtra("com.symbol.datawedge.api.ACTION", "com.symbol.datawedge.api.CREATE_PROFILE", "DWDataCapture1");

        Bundle bMain = new Bundle();
        bMain.putString("PROFILE_NAME", "DWDataCapture1");
        bMain.putString("PROFILE_ENABLED", "true");
        bMain.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");

        Bundle bConfig = new Bundle();
        bConfig.putString("PLUGIN_NAME", "BARCODE");
        bConfig.putString("RESET_CONFIG", "true");

        Bundle bundleParam = new Bundle();
        bConfig.putBundle("PARAM_LIST", bundleParam);

        bMain.putBundle("PLUGIN_CONFIG", bConfig);

        Bundle bApp = new Bundle();
        bApp.putString("PACKAGE_NAME", ctx.getPackageName());
        bApp.putStringArray("ACTIVITY_LIST", new String[]{"*"});

        bMain.putParcelableArray("APP_LIST", new Bundle[]{bApp});

        // The BARCODE plugin config is removed before sending, so this first SET_CONFIG carries
        // only the profile settings and the app list.
        bMain.remove("PLUGIN_CONFIG");

        this.sendDataWedgeIntentWithExtra("com.symbol.datawedge.api.ACTION", "com.symbol.datawedge.api.SET_CONFIG", bMain);

        Bundle bPluginConfig = new Bundle();
        bPluginConfig.putString("PLUGIN_NAME", "INTENT");
        bPluginConfig.putString("RESET_CONFIG", "true");

        Bundle bParamList = new Bundle();
        bParamList.putString("intent_output_enabled", "true");
        // Output uses ACTION_DATAWEDGE, the action registerReceiver listens for, which is how
        // scans from this stack reach the receiver.
        bParamList.putString("intent_action", ACTION_DATAWEDGE);
        bParamList.putString("intent_delivery", "2");
        bPluginConfig.putBundle("PARAM_LIST", bParamList);

        // bMain is reused, so the second SET_CONFIG repeats the profile settings and app list
        // alongside the INTENT plugin config.
        bMain.putBundle("PLUGIN_CONFIG", bPluginConfig);

        this.sendDataWedgeIntentWithExtra("com.symbol.datawedge.api.ACTION", "com.symbol.datawedge.api.SET_CONFIG", bMain);
    }


}
