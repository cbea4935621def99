// SKELETON
package com.fenvotec.sammi_touch_tectoy.SecondScreen;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

public class TextDisplay extends Presentation {
    public boolean isShow;
    public TextDisplay(Context context, Display display) { super(context, display); }
    public void update(String text, String price, String qtd, int type) {}
    public void remProd(String text, String price, String qtd, int type) {}
    public void updateProd(String oldText, String text, String price, String qtd, int type) {}
}
