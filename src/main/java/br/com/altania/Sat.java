/*
 * Exposes the native SAT library to Java. Most operations are static native calls that take ints
 * and strings and return a string or an int. An instance owns a native handle with the same
 * once-only release scheme as DeviceInfo. SatInitializer loads the library and builds the
 * instance, and it feeds USB file descriptors in through pushDeviceDescriptor. getDeviceInfo is
 * the one call that wraps its native result in Java: it turns a handle into an optional
 * DeviceInfo.
 */
package br.com.altania;

import java.util.Optional;

public final class Sat {
  public static Optional<DeviceInfo> getDeviceInfo() {
    // A zero result maps to Optional.empty(). Any other value is adopted by the new DeviceInfo,
    // whose delete or finalize then releases it.
    long __ret = do_getDeviceInfo();
    return __ret != 0 ? Optional.of(new DeviceInfo(InternalPointerMarker.RAW_PTR,  __ret)) : Optional.empty();
  }

  public static native String consultarSat(int arg0);

  public static native String trocarCodigoDeAtivacao(int arg0,String arg1,int arg2,String arg3,String arg4);

  public static native String ativarSat(int arg0,int arg1,String arg2,String arg3,int arg4);

  public static native String comunicarCertificadoIcpbrasil(int arg0,String arg1,String arg2);

  public static native String associarAssinatura(int arg0,String arg1,String arg2,String arg3);

  public static native String atualizarSoftwareSat(int arg0,String arg1);

  public static native String bloquearSat(int arg0,String arg1);

  public static native String desbloquearSat(int arg0,String arg1);

  public static native String testeFimAFim(int arg0,String arg1,String arg2);

  public static native String consultarStatusOperacional(int arg0,String arg1);

  public static native String consultarNumeroSessao(int arg0,String arg1,int arg2);

  public static native String consultarUltimaSessaoFiscal(int arg0,String arg1);

  public static native String configurarInterfaceDeRede(int arg0,String arg1,String arg2);

  public static native String enviarDadosVenda(int arg0,String arg1,String arg2);

  public static native String cancelarUltimaVenda(int arg0,String arg1,String arg2,String arg3);

  /**
   * Unlike getDeviceInfo, this one returns DeviceInfo objects built directly by native code.
   */
  public static native DeviceInfo[] listAvailableSat();

  public static native int filterSatUsb(long arg0,long arg1);

  public static native int filterSatSerialNumber(String arg0);

  public static native int clearFiltersSat();

  public static native String extrairLogs(int arg0,String arg1);

  public static native int gerarNumeroSessao();

  /**
   * SatInitializer calls this with the descriptor of a USB connection it opened right after
   * permission for a known device was granted.
   */
  public static native void pushDeviceDescriptor(int arg0);

  public static native void enableContinuousConnection();

  public static native void disableContinuousConnection();

  /**
   * Calls native init, so the androidsat library must already be loaded; SatInitializer.create
   * only reaches this after System.loadLibrary succeeds.
   */
  protected Sat() {
    mNativeObj = init();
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
   * The check and reset of mNativeObj happen under the instance lock, so concurrent or repeated
   * calls free the native object at most once.
   */
  public synchronized void delete() {
    if (mNativeObj != 0) {
      do_delete(mNativeObj);
      mNativeObj = 0;
    }
  }
  long mNativeObj;
  /**
   * Takes ownership of an existing native handle without calling init.
   */
  Sat(InternalPointerMarker marker, long ptr) {
    mNativeObj = ptr;
  }

  private static native long init();
  private static native long do_getDeviceInfo();
  private static native void do_delete(long self);
}
