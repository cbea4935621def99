// Stand-in for the Control iD SDK's answer to a command: an instance means the reader did it.
package br.com.peltemex.idbio.objects;

public class BaseReturn {}
