/*
 * Wraps a native object held through a long handle. Each getter passes that handle to a static
 * native call. delete frees the native side once, and finalize calls delete in case it was never
 * called.
 */
package br.com.altania;

public final class DeviceInfo {
  protected DeviceInfo() {
    mNativeObj = init();
  }

  public final String getDeviceModel() {
    return do_getDeviceModel(mNativeObj);
  }

  public final short getBus() {
    return do_getBus(mNativeObj);
  }

  public final short getPort() {
    return do_getPort(mNativeObj);
  }

  public final String getSerial() {
    return do_getSerial(mNativeObj);
  }

  public final String asJson() {
    return do_asJson(mNativeObj);
  }

  public final String toString() {
    return do_toString(mNativeObj);
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      delete();
    }
    finally {
      super.finalize();
    }
  }

  /**
   * Synchronized, and the handle is zeroed after do_delete, so a second call, such as the one from
   * finalize after an explicit delete, finds 0 and frees nothing.
   */
  public synchronized void delete() {
    if (mNativeObj != 0) {
      do_delete(mNativeObj);
      mNativeObj = 0;
    }
  }
  long mNativeObj;
  /**
   * Adopts a handle that native code already created, such as the value Sat.getDeviceInfo
   * receives; the marker only sets this signature apart from the no-argument constructor.
   */
  DeviceInfo(InternalPointerMarker marker, long ptr) {
    mNativeObj = ptr;
  }

  private static native long init();
  private static native String do_getDeviceModel(long self);
  private static native short do_getBus(long self);
  private static native short do_getPort(long self);
  private static native String do_getSerial(long self);
  private static native String do_asJson(long self);
  private static native String do_toString(long self);
  private static native void do_delete(long self);
}
