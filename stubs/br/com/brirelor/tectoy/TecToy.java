// SKELETON
package br.com.brirelor.tectoy;

import android.content.Context;

public class TecToy {
    public TecToy(Dispositivo dispositivo, Context context) {}
}
