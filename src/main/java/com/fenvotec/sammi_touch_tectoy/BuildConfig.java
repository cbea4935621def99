package com.fenvotec.sammi_touch_tectoy;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.fenvotec.sammi_touch_tectoy";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "1.0.0";
  public static final String SITEF_AMBIENTE = "homologacao";
}
