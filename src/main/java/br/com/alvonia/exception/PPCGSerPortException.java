/*
 * PPCGeneralException subclass that stores nothing itself; errorCode goes to the parent.
 */
package br.com.alvonia.exception;

public class PPCGSerPortException extends PPCGeneralException {

    public PPCGSerPortException(long errorCode) {
        super(errorCode);
    }

}
