// Stand-in for the SiTef client library's listener interface: the two callbacks through which a
// session asks for data (onData) and reports its end (onTransactionResult).
package br.com.jaldazo.sitef.android;

public interface ICliSiTefListener {
    void onData(int stage, int command, int fieldId, int minLength, int maxLength, byte[] input);

    void onTransactionResult(int stage, int resultCode);
}
