/*
 * Holds a fixed 20-byte little-endian packet header in a ByteBuffer and reads and writes each
 * field at an offset built from the SIZE_ constants. A packet is either built zeroed and filled
 * through the setters, or copied from the first 20 bytes of received data and read through the
 * getters. Most accessors use absolute indexes, which leave the buffer position alone, while
 * setBytes and setErrorCode write relatively from a position they set first. The header checksum
 * is an 8-bit sum over the whole backing array, computed by getCheckSum.
 */
package com.mivovex.SDK.AndroidBSP;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class HeaderPacket {
    static final int SIZE_START = 1;
    static final int SIZE_COMMAND = 1;
    static final int SIZE_WPARAM = 2;
    static final int SIZE_PARAM1 = 4;
    static final int SIZE_PARAM2 = 4;
    static final int SIZE_EXTRA_DATA_LEN = 4;
    static final int SIZE_ERROR_CODE = 2;
    static final int SIZE_HEADER_CHECKSUM = 1;
    static final int SIZE_EXTRA_DATA_CHECKSUM = 1;

    protected static final int IDX_START = 0;
    /**
     * Each offset is the previous one plus that field's size, giving start 0, command 1, wParam 2,
     * param1 4, param2 8, extra-data length 12, error code 16, header checksum 18 and extra
     * checksum 19.
     */
    protected static final int IDX_COMMAND = IDX_START + 1;
    protected static final int IDX_WPARAM = IDX_COMMAND + 1;
    protected static final int IDX_PARAM1 = IDX_WPARAM + SIZE_WPARAM;
    protected static final int IDX_PARAM2 = IDX_PARAM1 + SIZE_PARAM1;
    protected static final int IDX_EXTRA_DATA_LEN = IDX_PARAM2 + SIZE_PARAM2;
    protected static final int IDX_ERROR_CODE = IDX_EXTRA_DATA_LEN + SIZE_EXTRA_DATA_LEN;
    protected static final int IDX_HEADER_CHECKSUM = IDX_ERROR_CODE + SIZE_ERROR_CODE;
    protected static final int IDX_EXTRA_CHECKSUM = IDX_HEADER_CHECKSUM + SIZE_HEADER_CHECKSUM;

    // width and height are two shorts stored in the param1 field
    protected static final int IDX_WIDTH = IDX_PARAM1;
    protected static final int IDX_HEIGHT = IDX_WIDTH + SIZE_WPARAM;

    /**
     * The doubled error-code size covers the error code's two bytes plus the two one-byte
     * checksums, so the total is 1+1+2+4+4+4+4 = 20, one past IDX_EXTRA_CHECKSUM.
     */
    protected static final int PACKET_SIZE = (
                            SIZE_START
                            + SIZE_COMMAND
                            + SIZE_WPARAM
                            + SIZE_PARAM1
                            + SIZE_PARAM2
                            + SIZE_EXTRA_DATA_LEN
                            + (SIZE_ERROR_CODE * 2));

    ByteBuffer byteBuffer = null;

    protected HeaderPacket(){
        byte[] _bytes = new byte[PACKET_SIZE];

        byteBuffer = ByteBuffer.allocate(PACKET_SIZE);

        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);      //little endian
        byteBuffer.put(_bytes);
    }

    protected HeaderPacket(byte[] _bytes){
        byteBuffer = ByteBuffer.allocate(PACKET_SIZE);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);      //little endian
        // Copies only the first 20 bytes of the source and ignores anything after them; a shorter
        // array throws IndexOutOfBoundsException.
        byteBuffer.put(_bytes, 0, PACKET_SIZE);
    }

    protected byte[] getBytes(){
        byteBuffer.position(0);
        // Returns the backing array itself, so later setter calls change what the caller holds,
        // and the reverse.
        return byteBuffer.array();
    }

    protected void setBytes(byte[] _bytes){
        byteBuffer.position(0);
        // Relative put from offset 0: a shorter array overwrites only its own length, and one
        // longer than 20 bytes throws BufferOverflowException.
        byteBuffer.put(_bytes);
    }

    protected int getStart() {
        // Masking yields the unsigned value 0 to 255 instead of a negative byte.
        return byteBuffer.get(IDX_START) & 0xff;
    }

    protected void setStart(int _start) {
        byteBuffer.put(IDX_START, (byte)_start);
    }

    protected int getCommand() {
        return byteBuffer.get(IDX_COMMAND) & 0xff;
    }

    protected void setCommand(int _command) {
        byteBuffer.put(IDX_COMMAND, (byte)_command);
    }

    protected int getwParam() {
        // Read as a signed short, so a stored 0xFFFF comes back as -1, not 65535.
        return byteBuffer.getShort(IDX_WPARAM);
    }

    protected void setwParam(int wParam) {
        byteBuffer.position(0);
        byteBuffer.putShort(IDX_WPARAM, (short) wParam);
    }

    protected int getParam1() {
        return byteBuffer.getInt(IDX_PARAM1);
    }

    protected byte[] getParam1byteArray() {
        // Reverses the four little-endian bytes into big-endian order: param1 0x11223344 is stored
        // as 44 33 22 11 and returned as 11 22 33 44.
        byte[] param1 = new byte[4];
        param1[0] = byteBuffer.get(IDX_PARAM1 + 3);
        param1[1] = byteBuffer.get(IDX_PARAM1 + 2);
        param1[2] = byteBuffer.get(IDX_PARAM1 + 1);
        param1[3] = byteBuffer.get(IDX_PARAM1);
        return param1;
    }

    protected short getWidth() {
        // Width is the low half of param1 and height the high half: param1 0x00F00140 gives width
        // 0x0140 (320) and height 0x00F0 (240).
        return byteBuffer.getShort(IDX_WIDTH);
    }

    protected short getHeight() {
        return byteBuffer.getShort(IDX_HEIGHT);
    }

    protected void setParam1(int param1){
        byteBuffer.position(0);
        byteBuffer.putInt(IDX_PARAM1, param1);
    }

    protected void setParam1(byte[] param1){
        // Inverse of getParam1byteArray; the array is read as big-endian and needs at least four
        // elements.
        byteBuffer.position(0);
        byteBuffer.put(IDX_PARAM1, param1[3]);
        byteBuffer.put(IDX_PARAM1 + 1, param1[2]);
        byteBuffer.put(IDX_PARAM1 + 2, param1[1]);
        byteBuffer.put(IDX_PARAM1 + 3, param1[0]);
    }

    protected int getParam2() {
        return byteBuffer.getInt(IDX_PARAM2);
    }

    protected void setParam2(int param2) {
        byteBuffer.position(0);
        byteBuffer.putInt(IDX_PARAM2, param2);
    }

    protected void setParam2(byte[] param2) {
        byteBuffer.position(0);
        byteBuffer.put(IDX_PARAM2, param2[3]);
        byteBuffer.put(IDX_PARAM2 + 1, param2[2]);
        byteBuffer.put(IDX_PARAM2 + 2, param2[1]);
        byteBuffer.put(IDX_PARAM2 + 3, param2[0]);
    }

    protected int getExtraDataLen(){
        return byteBuffer.getShort(IDX_EXTRA_DATA_LEN);
    }

    protected void setExtraDataLen(int extraDataLen){
        byteBuffer.position(0);
        byteBuffer.putShort(IDX_EXTRA_DATA_LEN, (short) 0);
        // Both writes cover only offsets 12 and 13 of the four-byte length field, the same two
        // bytes getExtraDataLen reads; offsets 14 and 15 keep what they held.
        byteBuffer.putShort(IDX_EXTRA_DATA_LEN, (short) extraDataLen);
    }

    protected short getErrorCode() {
        return byteBuffer.getShort(IDX_ERROR_CODE);
    }

    protected void setErrorCode(String _errorCode) {
        byte[] errorCodeByte = new byte[_errorCode.length()];

        for(int i=0; i<_errorCode.length(); i++){
            errorCodeByte[i] = (byte)_errorCode.charAt(i);
        }

        byteBuffer.position(IDX_ERROR_CODE);
        // Each char keeps only its low eight bits and is written relatively from offset 16, so a
        // two-character code fills the error field, a longer one runs into the checksum bytes, and
        // more than four characters throws BufferOverflowException.
        byteBuffer.put(errorCodeByte, 0, errorCodeByte.length);
    }

    protected int getHeaderCheckSum() {
        return byteBuffer.get(IDX_HEADER_CHECKSUM) &0xff;
    }

    protected void setHeaderCheckSum() {
        // The sum runs over all 20 bytes, including this checksum byte and the extra checksum, so
        // their contents at call time change the result.
        byteBuffer.put(IDX_HEADER_CHECKSUM, (byte)getCheckSum(byteBuffer.array()));
    }

    protected int getExtraCheckSum() {
        return byteBuffer.get(IDX_EXTRA_CHECKSUM) &0xff;
    }

    protected void setExtraCheckSum(int _checkSum) {
        byteBuffer.put(IDX_EXTRA_CHECKSUM, (byte)_checkSum);
    }


    private String convertHexToString(String hex){

        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        for( int i=0; i<hex.length()-1; i+=2 ){
            String output = hex.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);

            sb.append((char)decimal);
            temp.append(decimal);
        }

        return sb.toString();
    }

    /**
     * Adds each byte as unsigned and keeps the low eight bits: 0xF0 + 0x20 = 0x110 becomes 0x10. A
     * null or empty array gives 0.
     */
    public int getCheckSum(byte[] surce) {
        int sum = 0x00;

        if (surce != null) {
            for (int i=0; i<surce.length; i++)	{
                sum += surce[i] & 0xFF;
                sum &= 0xFF;
            }
        }
        return sum;
    }
}
