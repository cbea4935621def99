// SKELETON
package com.elotouch.AP80.sdkhelper;

import android.content.Context;

public class AP80PrintHelper {
    public void initPrint(Context context) {}
    public void printStart() {}
    public void printData(String text, int size, int textType, boolean underline, int align, int paperWidth, int lineSpace) {}
    public void printQRCode(String text, int size, int align) {}
    public void cutPaper(int mode) {}
}
