/*
 * A single constant, RAW_PTR; the type carries nothing beyond being passed.
 */
package br.com.altania;

/**
 * Marks the constructors that adopt an existing native handle instead of creating one.
 */
enum InternalPointerMarker {
  RAW_PTR
}
