// SKELETON
package com.mivovex.SDK.AndroidBSP;

public class NBioBSPJNI {
    public static boolean isConnected = false;
}
