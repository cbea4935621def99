/*
 * Checked exception for player failures, thrown by IMPlayer's setSource and play; the constructors
 * pass a message, a cause, or both to Exception.
 */
package com.fenvotec.sammi_touch_tectoy.SecondScreen.utils;

public class MPlayerException extends Exception {

    public MPlayerException(String message) {
        super(message);
    }

    public MPlayerException(String message, Throwable cause) {
        super(message, cause);
    }

    public MPlayerException(Throwable cause) {
        super(cause);
    }
}
