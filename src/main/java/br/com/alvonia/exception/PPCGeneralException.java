/*
 * Checked exception whose whole message is the code after "PPC error ", e.g. -5 gives "PPC error
 * -5".
 */
package br.com.alvonia.exception;

/**
 * Base of the PPC exceptions, built from the library's return code.
 */
public class PPCGeneralException extends Exception {

    public PPCGeneralException(long errorCode) {
        super("PPC error " + errorCode);
    }

}
