/*
 * Backs Flutter method-channel calls for a serial device file: opening it, writing, reading,
 * closing, and listing candidate ports under /dev. openSerialPort stores the port and its two
 * streams in fields that the write, read and close calls then use, so a port must be opened first.
 * Replies go through the Result, either as success text or as an ERROR code with the exception
 * message.
 */
package com.fenvotec.sammi_touch_tectoy;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one port at a time; opening again closes the previous port before replacing the fields.
 */
public class SerialPortHandler {

    private SerialPort serialPort;
    private FileInputStream fileInputStream;
    private FileOutputStream fileOutputStream;

    // Método para abrir a porta serial
    public void openSerialPort(String path, int baudRate, int flags, MethodChannel.Result result) {
        try {
            if (serialPort != null) serialPort.close();
            File device = new File(path);
            serialPort = new SerialPort(device, baudRate, flags);
            // The casts require SerialPort to return file-based input and output streams.
            fileInputStream = (FileInputStream) serialPort.getInputStream();
            fileOutputStream = (FileOutputStream) serialPort.getOutputStream();
            result.success("Serial port opened successfully");
        } catch (SecurityException e) {
            result.error("ERROR", "SecurityException: " + e.getMessage(), null);
        } catch (IOException e) {
            result.error("ERROR", "IOException: " + e.getMessage(), null);
        }
    }

    // Método para escrever dados na porta serial
    public void writeData(String data, MethodChannel.Result result) {
        try {
            if (fileOutputStream != null) {
                // getBytes uses the platform default charset, which is UTF-8 on Android, so a
                // non-ASCII character may take more than one byte. flush pushes the bytes out
                // before success is reported.
                fileOutputStream.write(data.getBytes());
                fileOutputStream.flush();
                result.success("Data written successfully");
            } else {
                result.error("ERROR", "Serial port not open", null);
            }
        } catch (IOException e) {
            result.error("ERROR", "Failed to write data: " + e.getMessage(), null);
        }
    }

    // Método para ler dados da porta serial
    public void readData(MethodChannel.Result result) {
        try {
            // Reads only what available() reports as already buffered, so it does not wait for
            // data and returns an empty string when nothing has arrived. The bytes are decoded
            // with the default charset.
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            result.success(new String(buffer));
        } catch (IOException e) {
            result.error("ERROR", "Failed to read data: " + e.getMessage(), null);
        }
    }

    // Método para fechar a porta serial
    public void closeSerialPort(MethodChannel.Result result) {
        try {
            // The fields keep their values after closing, so a later close call reaches
            // serialPort.close() again instead of the not-open error.
            if (serialPort != null) {
                serialPort.close();
                result.success("Serial port closed successfully");
            } else {
                result.error("ERROR", "Serial port not open", null);
            }
        } catch (Exception e) {
            result.error("ERROR", "Failed to close serial port: " + e.getMessage(), null);
        }
    }

    // Método para listar portas seriais disponíveis
    public void listAvailablePorts(MethodChannel.Result result) {
        try {
            File devDir = new File("/dev");
            File[] files = devDir.listFiles();
            List<String> availablePorts = new ArrayList<>();
            if (files != null) {
                for (File file : files) {
                    // An entry is listed when its name starts with tty, so names such as ttyS0 and
                    // ttyUSB0 both qualify. If /dev cannot be listed, listFiles gives null and the
                    // reply is an empty list.
                    if (file.getName().startsWith("tty") || file.getName().startsWith("ttyUSB")) {
                        availablePorts.add(file.getAbsolutePath());
                    }
                }
            }
            result.success(availablePorts);
        } catch (Exception e) {
            result.error("ERROR", "Failed to list available ports: " + e.getMessage(), null);
        }
    }

}
