/*
 * Declares the PIX operations: start a payment from an order and amount, and query its status.
 */
package br.com.tellevia.framework.mobile.pix;

public interface IPixBRIRELOR {
    // Metodo principal para uso do Pagamento PIX.
    String PagamentoPix(String OrderId, String Reference, int Value);
    ReturnPixBRIRELOR StatusPix(String Reference, String Tid, String Txid);
}
