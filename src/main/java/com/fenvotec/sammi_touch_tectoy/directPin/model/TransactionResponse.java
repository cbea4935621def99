/*
 * Only fields: Gson sets them by reflection, and transacao is filled as a nested
 * TransactionRequest.
 */
package com.fenvotec.sammi_touch_tectoy.directPin.model;

/**
 * The terminal's answer to a TransactionRequest, read by Gson from the answer frame and handed to
 * Flutter as JSON by getResponse: status ("aprovada" or "negada"), the terminal's message, and the
 * transaction it ran.
 */
public class TransactionResponse {
    private String status;
    private String mensagem;
    private TransactionRequest transacao;
}
