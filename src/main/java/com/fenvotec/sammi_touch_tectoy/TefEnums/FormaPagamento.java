package com.fenvotec.sammi_touch_tectoy.TefEnums;

public enum FormaPagamento {
    CREDITO("credito"),
    DEBITO("debito"),
    TODOS("todos"),
    PIX("pix");

    private final String rotulo;

    FormaPagamento(String rotulo) {
        this.rotulo = rotulo;
    }

    /**
     * Walks values() in order comparing labels exactly, so "pix" gives PIX, while "Pix" or null
     * throws IllegalArgumentException.
     */
    public static FormaPagamento fromRotulo(String rotulo) {
        for (FormaPagamento formaPagamento : values()) {
            if (formaPagamento.rotulo.equals(rotulo)) {
                return formaPagamento;
            }
        }
        throw new IllegalArgumentException("Nenhuma forma de pagamento válida enviada!");
    }
}
