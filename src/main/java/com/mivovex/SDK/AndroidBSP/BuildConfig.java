package com.mivovex.SDK.AndroidBSP;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
