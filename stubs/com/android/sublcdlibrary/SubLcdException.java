// Stand-in for the GS300 sub-LCD SDK's exception (vendor SDK, not had): what sendBitmap throws
// when the panel does not take a picture.
package com.android.sublcdlibrary;

public class SubLcdException extends Exception {
    public SubLcdException(String message) {
        super(message);
    }
}
