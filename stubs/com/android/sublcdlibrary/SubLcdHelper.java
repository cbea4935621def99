// SKELETON
package com.android.sublcdlibrary;

import android.content.Context;
import android.graphics.Bitmap;

public class SubLcdHelper {
    private static final SubLcdHelper instance = new SubLcdHelper();
    public SubLcdHelper() {}
    public static SubLcdHelper getInstance() { return instance; }
    public void init(Context context) {}
    public void sendBitmap(Bitmap bitmap) throws SubLcdException {}
    public Bitmap doRotateBitmap(Bitmap bitmap, int degrees) { return bitmap; }
}
