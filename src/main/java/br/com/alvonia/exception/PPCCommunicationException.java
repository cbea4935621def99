/*
 * Subclass of PPCGeneralException that forwards its numeric error code unchanged.
 */
package br.com.alvonia.exception;

public class PPCCommunicationException extends PPCGeneralException {

    public PPCCommunicationException(long errorCode) {
        super(errorCode);
    }

}
