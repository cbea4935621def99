// Stand-in for the GS300 sub-LCD SDK's helper and the small second screen behind it (vendor SDK
// and device, not had): it keeps the last bitmap sent and counts the sends, so a test or the
// start's runner can look at the screen. failNextSend() makes the next send fail, as a
// disconnected panel would.
package com.android.sublcdlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class SubLcdHelper {
    private static final SubLcdHelper instance = new SubLcdHelper();

    private static Bitmap screen;
    private static int sends;
    private static boolean failNext;

    public SubLcdHelper() {
    }

    public static SubLcdHelper getInstance() {
        return instance;
    }

    /** The stand-in panel needs no setup. */
    public void init(Context context) {
    }

    public void sendBitmap(Bitmap bitmap) throws SubLcdException {
        if (failNext) {
            failNext = false;
            throw new SubLcdException("sub-LCD not connected");
        }
        screen = bitmap;
        sends++;
    }

    public Bitmap doRotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture on the screen (the last one sent), or null. */
    public static Bitmap screen() {
        return screen;
    }

    public static int sends() {
        return sends;
    }

    public static void failNextSend() {
        failNext = true;
    }

    public static void reset() {
        screen = null;
        sends = 0;
        failNext = false;
    }

    public static String shown() {
        return "sub-LCD: " + sends + " screen(s) sent"
                + (screen == null ? "" : ", last " + screen.getWidth() + "x" + screen.getHeight());
    }
}
