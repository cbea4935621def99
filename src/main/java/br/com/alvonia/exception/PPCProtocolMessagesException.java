/*
 * Extends PPCGeneralException with no added state, only forwarding errorCode.
 */
package br.com.alvonia.exception;

public class PPCProtocolMessagesException extends PPCGeneralException {

    public PPCProtocolMessagesException(long errorCode) {
        super(errorCode);
    }
}
