/*
 * Financing modes, each bound to a label ("loja", "adm", "a_vista") that fromRotulo turns back
 * into its constant.
 */
package com.fenvotec.sammi_touch_tectoy.TefEnums;

public enum FormaFinanciamento {
    LOJA("loja"),
    ADM("adm"),
    A_VISTA("a_vista");

    private final String rotulo;

    FormaFinanciamento(String rotulo) {
        this.rotulo = rotulo;
    }

    /**
     * Case-sensitive linear search: "a_vista" returns A_VISTA, while "A_VISTA" or null finds
     * nothing and throws IllegalArgumentException.
     */
    public static FormaFinanciamento fromRotulo(String rotulo) {
        for (FormaFinanciamento formaFinanciamento : values()) {
            if (formaFinanciamento.rotulo.equals(rotulo)) {
                return formaFinanciamento;
            }
        }
        throw new IllegalArgumentException("Nenhuma forma de financiamento válida enviada!");
    }
}
