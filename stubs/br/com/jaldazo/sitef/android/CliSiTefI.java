// SKELETON
package br.com.jaldazo.sitef.android;

import android.content.Context;
import android.os.Handler;

public class CliSiTefI {
    public CliSiTefI(Context context) {}
    public void setMessageHandler(Handler handler) {}
    public int finalizaTransacaoIdentificadaSiTef(int confirm, int conf, String taxDoc, String date, String time, String key) { return 0; }
}
