// SKELETON
package br.com.jaldazo.sitef.android;

public interface ICliSiTefListener {
    void onData(int stage, int command, int fieldId, int minLength, int maxLength, byte[] input);

    void onTransactionResult(int stage, int resultCode);
}
