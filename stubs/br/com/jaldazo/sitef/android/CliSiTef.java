// SKELETON
package br.com.jaldazo.sitef.android;

import android.content.Context;
import android.os.Handler;

public class CliSiTef {
    public final PinPad pinpad = new PinPad();

    public CliSiTef(Context context) {}
    public void setMessageHandler(Handler handler) {}
    public void setDebug(boolean debug) {}
    public int configure(String address, String store, String terminal, String params) { return 0; }
    public int startTransaction(ICliSiTefListener listener, int modality, String value, String taxDoc, String date, String time, String operator, String restrictions) { return 0; }
    public int continueTransaction(String answer) { return 0; }
    public String getBuffer() { return ""; }
    public int abortTransaction(int continua) { return 0; }
    public int finishTransaction(int confirm) { return 0; }

    public static class PinPad {
        public void setDisplayMessage(String message, boolean persistent) {}
    }
}
