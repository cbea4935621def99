/*
 * Writes Android log messages under one fixed tag, prefixed with the source file and line of the
 * call, and only when BuildConfig.DEBUG is true; otherwise every method returns without logging.
 */
package com.mivovex.SDK.AndroidBSP;

import android.util.Log;

public class Trace
{
    private static final String TAG = "NBioBSPJNI";
    /**
     * Taken from the generated build configuration, so a non-debug build logs nothing.
     */
    private static final boolean isUserBuild = BuildConfig.DEBUG;

    public static void e(String msg)
    {
        if(isUserBuild)
        {
            // A fresh exception's stack trace has this method at index 0, so index 1 is the code
            // that called it and index 2 is that caller's own caller; e and w put both locations
            // in the prefix.
            Exception e = new Exception();
            StackTraceElement element = e.getStackTrace()[1];
            StackTraceElement elementChange = e.getStackTrace()[2];
            String strLog = String.format("[%s : %s] %s %s %s", element.getFileName(), element.getLineNumber(), elementChange.getFileName(), elementChange.getLineNumber(), msg);
            Log.e(TAG, strLog);
        }
    }

    public static void w(String msg)
    {
        if(isUserBuild)
        {
            Exception e = new Exception();
            StackTraceElement element = e.getStackTrace()[1];
            StackTraceElement elementChange = e.getStackTrace()[2];
            String strLog = String.format("[%s : %s] %s %s %s", element.getFileName(), element.getLineNumber(), elementChange.getFileName(), elementChange.getLineNumber(), msg);
            Log.w(TAG, strLog);
        }
    }

    public static void i(String msg)
    {
        if(isUserBuild)
        {
            Exception e = new Exception();
            StackTraceElement element = e.getStackTrace()[1];
            // Only the direct caller's file and line are shown, as in "[Foo.java : 42] msg".
            String strLog = String.format("[%s : %d] %s", element.getFileName(), element.getLineNumber(), msg);
            Log.i(TAG, strLog);
        }
    }

    public static void d(String msg)
    {
        if(isUserBuild)
        {
            Exception e = new Exception();
            StackTraceElement element = e.getStackTrace()[1];
            String strLog = String.format("[%s : %d] %s", element.getFileName(), element.getLineNumber(), msg);
            Log.d(TAG, strLog);
        }
    }

    public static void v(String msg)
    {
        if(isUserBuild)
        {
            Exception e = new Exception();
            StackTraceElement element = e.getStackTrace()[1];
            String strLog = String.format("[%s : %d] %s", element.getFileName(), element.getLineNumber(), msg);
            Log.v(TAG, strLog);
        }
    }
}
