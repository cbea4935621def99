/*
 * Empty final class in this package, declaring no fields or methods.
 */
package br.com.peltemex.idbio;

public final class Utils$$ExternalSyntheticBackport0 {

}
