// SKELETON
package com.android.sublcdlibrary;

public class SubLcdException extends Exception {
    public SubLcdException(String message) { super(message); }
}
