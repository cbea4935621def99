/*
 * Fields are private with no setters or getters: Gson fills them by reflection, and toString is
 * the only reader here.
 */
package com.fenvotec.sammi_touch_tectoy.directPin.model;

/**
 * A payment request for the direct-PIN terminal, read by Gson from the JSON that sendTransaction
 * receives from Flutter. The text fields carry the TefEnums labels: acao ("venda",
 * "cancelamento", "configuracao"), formaPagamento ("credito", "debito", "todos", "pix"),
 * formaFinanciamento ("loja", "adm", "a_vista") and tef ("pay_go", "m_sitef", "altania_tef").
 * valor is the amount as Flutter writes it, e.g. "10,00".
 */
public class TransactionRequest {
    private String acao;
    /**
     * Kept as text, so no number parsing happens in this class.
     */
    private String valor;
    private String formaPagamento;
    private String formaFinanciamento;
    /**
     * A JSON message without parcelas leaves it 0.
     */
    private int parcelas;
    private String tef;

    @Override
    public String toString() {
        return "TransactionRequest{acao=" + acao + ", valor=" + valor + ", formaPagamento=" + formaPagamento
                + ", formaFinanciamento=" + formaFinanciamento + ", parcelas=" + parcelas + ", tef=" + tef + "}";
    }
}
