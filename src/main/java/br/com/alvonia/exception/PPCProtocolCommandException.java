/*
 * Separate PPCGeneralException type that hands its error code to the parent.
 */
package br.com.alvonia.exception;

public class PPCProtocolCommandException extends PPCGeneralException {

    public PPCProtocolCommandException(long errorCode) {
        super(errorCode);
    }
}
