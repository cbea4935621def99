/*
 * Transaction actions, each bound to a lowercase label that fromRotulo maps back to its constant.
 */
package com.fenvotec.sammi_touch_tectoy.TefEnums;

public enum Acao {
    VENDA("venda"),
    CANCELAMENTO("cancelamento"),
    CONFIGURACAO("configuracao");

    private final String rotulo;

    Acao(String rotulo) {
        this.rotulo = rotulo;
    }

    /**
     * Exact, case-sensitive match against each label; an unknown or null label finds nothing and
     * throws IllegalArgumentException.
     */
    public static Acao fromRotulo(String rotulo) {
        for (Acao acao : values()) {
            if (acao.rotulo.equals(rotulo)) {
                return acao;
            }
        }
        throw new IllegalArgumentException("Nenhuma ação válida enviada!");
    }
}
