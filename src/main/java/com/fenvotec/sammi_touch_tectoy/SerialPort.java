/*
 * The constructor configures the line before opening it: it checks read and write access, runs
 * stty and waits for it, and only then opens one input and one output stream on the same file,
 * which close shuts in that order.
 */
package com.fenvotec.sammi_touch_tectoy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serial line on a tty device file. The line is set through the system's stty (Linux and
 * Android both have it) to the baud rate given, raw, without echo. flags is taken for the
 * callers' sake: plain file streams take no open flags.
 */
public class SerialPort {

    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    public SerialPort(File device, int baudRate, int flags) throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("Sem permissão de leitura e escrita em " + device.getPath());
        }
        // For baud 9600 on /dev/ttyS1 this runs "stty -F /dev/ttyS1 9600 raw -echo", with stderr
        // merged so failure text is captured.
        Process stty = new ProcessBuilder("stty", "-F", device.getPath(), String.valueOf(baudRate), "raw", "-echo")
                .redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        // The output is drained before waitFor so stty cannot stall on a full pipe; read returns
        // -1 at the end of the output.
        for (int n; (n = stty.getInputStream().read(buffer)) > 0; ) {
            output.write(buffer, 0, n);
        }
        try {
            if (stty.waitFor() != 0) {
                // A non-zero exit turns stty's own output into the message.
                throw new IOException(output.toString().trim());
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
            throw new IOException("stty interrompido", e);
        }
        inputStream = new FileInputStream(device);
        outputStream = new FileOutputStream(device);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() throws IOException {
        inputStream.close();
        outputStream.close();
    }
}
