// Stand-in for the TecToy device SDK's device enum (vendor SDK, not had): the constant the app names.
package br.com.brirelor.tectoy;

public enum Dispositivo {
    T2_MINI
}
