// Stand-in for the TecToy device SDK's entry class (vendor SDK, not had): the app only builds it
// at start for its device and calls nothing on it.
package br.com.brirelor.tectoy;

import android.content.Context;

public class TecToy {
    public TecToy(Dispositivo dispositivo, Context context) {
    }
}
