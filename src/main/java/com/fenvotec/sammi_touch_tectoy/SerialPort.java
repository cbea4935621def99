// SKELETON
package com.fenvotec.sammi_touch_tectoy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    public SerialPort(File device, int baudRate, int flags) throws SecurityException, IOException { throw new IOException("skeleton"); }
    public InputStream getInputStream() { return null; }
    public OutputStream getOutputStream() { return null; }
    public void close() {}
}
