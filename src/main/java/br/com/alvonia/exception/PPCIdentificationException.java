/*
 * Specific PPCGeneralException type whose only state is the inherited error code.
 */
package br.com.alvonia.exception;

public class PPCIdentificationException extends PPCGeneralException {

    public PPCIdentificationException(long errorCode) {
        super(errorCode);
    }

}
