// SKELETON
package br.com.peltemex.idbio.objects;

public class BaseReturn {}
