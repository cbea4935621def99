/*
 * Extends PPCGeneralException, delegating the given long error code to its constructor.
 */
package br.com.alvonia.exception;

public class PPCHandleException extends PPCGeneralException {

    public PPCHandleException(long errorCode) {
        super(errorCode);
    }

}
