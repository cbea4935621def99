// SKELETON
package br.com.brirelor.tectoy;

public enum Dispositivo { T2_MINI }
