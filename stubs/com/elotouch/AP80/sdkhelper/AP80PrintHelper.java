// Stand-in for the AP80 built-in printer's SDK helper and the printer behind it (vendor SDK and
// device, not had): it keeps the job it was given, one line per text line, QR code and cut, and
// starts a new job on printStart. job() and printed() let a test or the start's runner read it.
package com.elotouch.AP80.sdkhelper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AP80PrintHelper {
    private static final List<String> job = new ArrayList<>();

    /** Opens the printer: it starts with an empty job. */
    public void initPrint(Context context) {
        job.clear();
    }

    public void printStart() {
        job.clear();
    }

    public void printData(String text, int size, int textType, boolean underline, int align, int paperWidth, int lineSpace) {
        job.add("text size=" + size + " type=" + textType + " underline=" + underline + " align=" + align
                + " width=" + paperWidth + " space=" + lineSpace + " \"" + text + "\"");
    }

    public void printQRCode(String text, int size, int align) {
        job.add("qr size=" + size + " align=" + align + " \"" + text + "\"");
    }

    public void cutPaper(int mode) {
        job.add("cut mode=" + mode);
    }

    /** The current job's lines, in the order they were printed. */
    public static List<String> job() {
        return new ArrayList<>(job);
    }

    public static String printed() {
        return "AP80 printer job:\n" + String.join("\n", job);
    }
}
