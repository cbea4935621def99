/*
 * PPCGeneralException subclass; its constructor just forwards the supplied error code.
 */
package br.com.alvonia.exception;

public class PPCParameterNullPointerException extends PPCGeneralException {

    public PPCParameterNullPointerException(long errorCode) {
        super(errorCode);
    }
}
