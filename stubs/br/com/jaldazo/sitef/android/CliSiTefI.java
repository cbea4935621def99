// Stand-in for the SiTef client library's identified finish (CliSiTefI): it confirms or undoes the
// transaction left pending on the stand-in server (CliSiTef's shared state) whose tax document and
// NSU (the key) match.
package br.com.jaldazo.sitef.android;

import android.content.Context;
import android.os.Handler;

public class CliSiTefI {
    public CliSiTefI(Context context) {}

    /** Nothing is posted: the finish is answered at once. */
    public void setMessageHandler(Handler handler) {}

    /** Returns 0 when a pending transaction matched, -1 otherwise; conf, date and time are not checked. */
    public int finalizaTransacaoIdentificadaSiTef(int confirm, int conf, String taxDoc, String date, String time, String key) {
        for (CliSiTef.Sale sale : CliSiTef.sales) {
            if (sale.taxDoc.equals(taxDoc) && sale.nsu.equals(key) && sale.finish(confirm)) return 0;
        }
        return -1;
    }
}
