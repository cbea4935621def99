// SKELETON
package com.fenvotec.sammi_touch_tectoy.SecondScreen;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

public class QRCodeDisplay extends Presentation {
    public QRCodeDisplay(Context context, Display display, String code, String total) { super(context, display); }
}
