/*
 * Distinct PPCGeneralException subtype; the constructor only hands errorCode to super.
 */
package br.com.alvonia.exception;

public class PPCEMVException extends PPCGeneralException {

    public PPCEMVException(long errorCode) {
        super(errorCode);
    }

}
