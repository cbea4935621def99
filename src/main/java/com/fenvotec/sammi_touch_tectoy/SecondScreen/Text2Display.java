// SKELETON
package com.fenvotec.sammi_touch_tectoy.SecondScreen;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

public class Text2Display extends Presentation {
    public boolean isShow;
    public Text2Display(Context context, Display display) { super(context, display); }
    public void update(String troco, String nota, int type) {}
}
