/*
 * PPCGeneralException subtype whose constructor passes the long errorCode to super.
 */
package br.com.alvonia.exception;

public class PPCSerialPortException extends PPCGeneralException {

    public PPCSerialPortException(long errorCode) {
        super(errorCode);
    }
}
