/*
 * Subtype of PPCGeneralException, built from a long error code passed straight up.
 */
package br.com.alvonia.exception;

public class PPCJNIException extends PPCGeneralException {

    public PPCJNIException(long errorCode) {
        super(errorCode);
    }
}
