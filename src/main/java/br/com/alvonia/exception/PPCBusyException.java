/*
 * Error type extending PPCGeneralException; passes its long error code upward.
 */
package br.com.alvonia.exception;

public class PPCBusyException extends PPCGeneralException {

    public PPCBusyException(long errorCode) {
        super(errorCode);
    }

}
