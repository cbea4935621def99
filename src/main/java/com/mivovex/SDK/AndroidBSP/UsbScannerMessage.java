/*
 * Holds the buffers for one USB exchange with a scanner: an 8-byte control setup block, a 4-byte
 * control data block, and a bulk buffer of 16384 bytes or a caller-chosen size. A setCommand
 * overload fills the setup block and optionally the data block, then sendCommand issues a control
 * transfer from them. For bulk traffic, setBulkData fills the bulk buffer and sendBulk or
 * sendBulkQueue sends it directly or through a queued UsbRequest. The same little-endian buffers
 * are reused across calls, and responses are read back through getCommandData and getBulkData.
 */
package com.mivovex.SDK.AndroidBSP;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UsbScannerMessage {
    private static final byte COMMAND_REQ_VAL_LEN = 8;
    private static final byte COMMAND_DATA_VAL_LEN = 4;
    private static final int BULK_VAL_LEN = 0x4000;
    /**
     * Timeout in milliseconds used by the overloads without a timeout argument.
     */
    private static final int TIMEOUT_DEFAULT = 10000;

    private final ByteBuffer mCommandReqBuffer;
    private final ByteBuffer mCommandDataBuffer;
    private final ByteBuffer mBulkBuffer;

    public UsbScannerMessage(){
        mCommandReqBuffer = ByteBuffer.allocate(COMMAND_REQ_VAL_LEN);
        mCommandReqBuffer.order(ByteOrder.LITTLE_ENDIAN);

        mCommandDataBuffer = ByteBuffer.allocate(COMMAND_DATA_VAL_LEN);
        mCommandDataBuffer.order(ByteOrder.LITTLE_ENDIAN);

        mBulkBuffer = ByteBuffer.allocate(BULK_VAL_LEN);
        mBulkBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public UsbScannerMessage(int bulkLen){
        mCommandReqBuffer = ByteBuffer.allocate(COMMAND_REQ_VAL_LEN);
        mCommandReqBuffer.order(ByteOrder.LITTLE_ENDIAN);

        mCommandDataBuffer = ByteBuffer.allocate(COMMAND_DATA_VAL_LEN);
        mCommandDataBuffer.order(ByteOrder.LITTLE_ENDIAN);

        mBulkBuffer = ByteBuffer.allocate(bulkLen);
        mBulkBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    protected void setCommand(byte requestType, byte controlCommand, short value, short index){
        // Lays out a standard setup packet: request type, request, little-endian value and index,
        // then a length of 4 written as a low byte and a zero high byte.
        mCommandReqBuffer.position(0);
        mCommandReqBuffer.put(requestType);
        mCommandReqBuffer.put(controlCommand);
        mCommandReqBuffer.putShort(value);
        mCommandReqBuffer.putShort(index);
        mCommandReqBuffer.put(COMMAND_DATA_VAL_LEN);
        mCommandReqBuffer.put((byte)0);
    }

    protected void setCommand(byte requestType, byte controlCommand, byte value1, byte value2, byte index1, byte index2){
        mCommandReqBuffer.position(0);
        mCommandReqBuffer.put(requestType);
        mCommandReqBuffer.put(controlCommand);
        // value1 and value2 become the low and high bytes of the value word, so 0x01 then 0x02
        // reads back as 0x0201.
        mCommandReqBuffer.put(value1);
        mCommandReqBuffer.put(value2);
        mCommandReqBuffer.put(index1);
        mCommandReqBuffer.put(index2);
        mCommandReqBuffer.put(COMMAND_DATA_VAL_LEN);
        mCommandReqBuffer.put((byte)0);
    }

    protected void setCommand(byte requestType, byte controlCommand, short value, short index, byte[] data, byte dataLen){
        mCommandReqBuffer.position(0);
        mCommandReqBuffer.put(requestType);
        mCommandReqBuffer.put(controlCommand);
        mCommandReqBuffer.putShort(value);
        mCommandReqBuffer.putShort(index);
        mCommandReqBuffer.put(dataLen);
        mCommandReqBuffer.put((byte)0);

        // Written from the start each call, like the request buffer.
        mCommandDataBuffer.position(0);
        // Data longer than four bytes throws BufferOverflowException; shorter data leaves bytes
        // from earlier calls in the rest of the block.
        mCommandDataBuffer.put(data);
    }

    protected void setCommand(byte requestType, byte controlCommand, byte value1, byte value2, byte index1, byte index2, byte[] data, byte dataLen){
        mCommandReqBuffer.position(0);
        mCommandReqBuffer.put(requestType);
        mCommandReqBuffer.put(controlCommand);
        mCommandReqBuffer.put(value1);
        mCommandReqBuffer.put(value2);
        mCommandReqBuffer.put(index1);
        mCommandReqBuffer.put(index2);
        mCommandReqBuffer.put(dataLen);
        mCommandReqBuffer.put((byte)0);

        mCommandDataBuffer.position(0);
        mCommandDataBuffer.put(data);
    }

    protected boolean sendCommand(UsbDeviceConnection usbDeviceConnection, int timeout){
        int ret = -1;
        if (mCommandReqBuffer != null) {
            // Only bytes 0 to 5 of the setup block are read; the transfer length is always the
            // data array's 4 bytes, not the length byte at offset 6. For device-to-host requests
            // the response lands in that same array.
            ret = usbDeviceConnection.controlTransfer(mCommandReqBuffer.get(0), mCommandReqBuffer.get(1), mCommandReqBuffer.getShort(2),
                    mCommandReqBuffer.getShort(4), mCommandDataBuffer.array(), mCommandDataBuffer.array().length, timeout);
        }
        else {
            return false;
        }

        // controlTransfer returns the byte count or a negative value on failure, so a zero-byte
        // transfer still counts as success.
        if(ret >= 0){
            return true;
        }
        return false;
    }

    protected boolean sendCommand(UsbDeviceConnection usbDeviceConnection){
        return sendCommand(usbDeviceConnection, TIMEOUT_DEFAULT);
    }

    protected ByteBuffer getCommandData(){
        return mCommandDataBuffer;
    }

    protected void setBulkData(byte[] data){
        // Relative put with no position reset, so successive calls append, and writing past the
        // capacity throws BufferOverflowException.
        mBulkBuffer.put(data);
    }

    protected boolean sendBulk(UsbDeviceConnection usbDeviceConnection, UsbEndpoint usbEndpoint, int timeout){
        int ret = -1;

        if (mBulkBuffer != null) {
            // Transfers the full backing array in the endpoint's direction, regardless of how much
            // setBulkData wrote.
            ret = usbDeviceConnection.bulkTransfer(usbEndpoint, mBulkBuffer.array(), mBulkBuffer.array().length, timeout);
        }
        else {
            return false;
        }

        if(ret >= 0){
            return true;
        }
        return false;
    }

    protected boolean sendBulk(UsbDeviceConnection usbDeviceConnection, UsbEndpoint usbEndpoint){
        return sendBulk(usbDeviceConnection, usbEndpoint, TIMEOUT_DEFAULT);
    }

    protected boolean sendBulkQueue(UsbRequest usbRequest, int length){
        // Attaching this message lets whoever retrieves the completed request recover it through
        // getClientData.
        usbRequest.setClientData(this);
        return usbRequest.queue(mBulkBuffer, length);
    }

    protected boolean sendBulkQueue(UsbRequest usbRequest){
        usbRequest.setClientData(this);
        // Queues the whole buffer, whichever constructor sized it.
        return usbRequest.queue(mBulkBuffer, mBulkBuffer.capacity());
    }

    protected byte[] getBulkData(){
        // Returns the backing array, which after an inbound bulk transfer holds the received
        // bytes.
        return mBulkBuffer.array();
    }
}
